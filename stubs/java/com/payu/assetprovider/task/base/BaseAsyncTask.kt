// Stand-in for the PayU asset library's BaseAsyncTask: the background-task base ImageFetchTask
// extends; only the work method is used.
package com.payu.assetprovider.task.base

abstract class BaseAsyncTask<Params, Progress, Result> {
    abstract fun doInBackground(vararg params: Params?): Result
}
