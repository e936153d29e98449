package com.payu.nfc.tasks.base

import android.os.Binder
import android.os.Handler
import android.os.Looper
import com.payu.nfc.utils.AtrUtils
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

/**
 * An abstract class that executes tasks in background by implementing Callable interface which returns a Future object.
 *
 * @param Params the type of the parameters that will be passed to the doInBackground method
 * @param Result the type of the result that will be returned by the doInBackground
 */
abstract class BackgroundTask<Params, Progress, Result> protected constructor( callbackLooper: Looper? = null) {
    private val logger = LoggerFactory.getLogger(AtrUtils::class.java)
    @Volatile
    var status: TaskStatus = TaskStatus.PENDING
        protected set
    val cancelled = AtomicBoolean()
    private val taskInvoked = AtomicBoolean()
    /**
     * Each task owns a single-thread executor, so work for one instance never runs concurrently.
     */
    private var executor: Executor = Executors.newSingleThreadExecutor()
    private var handler: Handler
    private val worker: WorkerCallable<Params, Result>
    private val future: FutureTask<Result>
    // Enum representing the task status
    enum class TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    // Constructor
    init {
        // A null looper or the main looper both deliver results on the main thread.
        handler = if (callbackLooper == null || callbackLooper == Looper.getMainLooper()) {
            Handler(Looper.getMainLooper())
        } else {
            Handler(callbackLooper)
        }

        worker = object : WorkerCallable<Params, Result>() {

            override fun call(): Result {
                var result: Result? = null
                // Marks that call() started, so done() does not post a second result after the
                // finally block has already posted one.
                taskInvoked.set(true)
                if (Thread.currentThread().isAlive) {
                    try {
                        result = doInBackground(*mParams)
                        Binder.flushPendingCommands()
                    } catch (e: Throwable) {
                        // A throwing doInBackground marks the task cancelled and still posts the
                        // null result from the finally block.
                        cancelled.set(true)
                        throw e
                    } finally {
                        postResult(result)
                    }
                }
                // When call() never runs the body, result stays null and is returned through an
                // unchecked cast.
                @Suppress("UNCHECKED_CAST")
                return result as Result
            }

        }

        future = object : FutureTask<Result>(worker) {
            override fun done() {
                try {
                    // get() rethrows a doInBackground failure as ExecutionException and a cancel
                    // as CancellationException.
                    val result = get()
                    if (!taskInvoked.get()) {
                        postResult(result)
                    }
                } catch (e: InterruptedException) {
                    logger.error("Exception caught : ${e.message}")
                } catch (e: ExecutionException) {
                    throw RuntimeException("An error occurred while executing doInBackground()", e.cause)
                } catch (e: CancellationException) {
                    if (!taskInvoked.get()) {
                        // A task cancelled before it ran still gets exactly one onPostExecute,
                        // with null.
                        postResult(null)
                    }
                }
            }
        }
    }

    /**
     * Performs the work of the task on the background thread.
     */
    abstract fun doInBackground(vararg params: Params): Result

    /**
     * Receives the result of the background task on the callback handler's thread.
     *
     * @param result the result of the background task
     */

    protected open fun onPostExecute(result: Result?) {
        status = TaskStatus.FINISHED
    }

    private fun postResult(result: Result?) {
        handler.post { onPostExecute(result) }
    }

    /**
     * An abstract class representing a callable object that executes in background.
     *
     * @param Params the type of the parameters stored for the call method
     * @param Result the type of the result that will be returned by the call method
     */
    private abstract class WorkerCallable<Params, Result> : Callable<Result> {
        /**
         * Must be assigned before the future runs, or call() throws on first access.
         */
        lateinit var mParams: Array<out Params>
    }
}
