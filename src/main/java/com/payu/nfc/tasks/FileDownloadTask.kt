/*
 * Downloads a file from a URL into the app's internal files directory on the BackgroundTask
 * worker, and reuses that file if it already exists instead of downloading again. doInBackground
 * returns the existing file, the newly written file or null. onPostExecute then runs on the
 * callback handler's thread and reports a non-null result as onDownloadComplete and null as
 * onDownloadFailed. The inherited cancelled flag is checked between buffer chunks, and a partly
 * written file is deleted on cancellation or on any exception.
 */
package com.payu.nfc.tasks

import android.content.Context
import com.payu.nfc.tasks.base.BackgroundTask
import com.payu.nfc.utils.FileUtils2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.slf4j.LoggerFactory

/**
 * Background task to download a file from a given URL.
 * The downloaded file is saved in the app's internal storage using App Context.
 * An already downloaded file is returned without downloading it again.
 */
class FileDownloadTask(private val context: Context, private val listener: FileDownloadListener?) : BackgroundTask<String?, Int, File?>() {
    private var outputFile: File? = null
    private val logger = LoggerFactory.getLogger(FileDownloadTask::class.java)

    override fun doInBackground(vararg params: String?): File? {
        // The file name is fixed, so any file already at this path is returned without a network
        // request and without looking at params.
        val existingFile = File(context.filesDir, "smartcard_list.txt").takeIf { it.exists() }
        if (existingFile == null) {
            // Only the first parameter is read; a null URL returns null, which onPostExecute
            // reports as a failed download.
            val urlString = params[0] ?: return null
            var connection: HttpURLConnection? = null
            var inputStream: BufferedInputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                // Assigned before connecting so the catch block can delete it; deleteFile does
                // nothing if the file was never created.
                outputFile = File(context.filesDir, "smartcard_list.txt")

                val url = URL(urlString)
                connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // Check if the server returned HTTP OK
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    // Get the input stream to read the file
                    inputStream = BufferedInputStream(connection.inputStream)
                    // Creates the file or truncates an existing one, so a new download never
                    // appends to old content.
                    outputStream = FileOutputStream(outputFile!!)

                    val buffer = ByteArray(4096)
                    var bytesRead: Int

                    // Read data from input stream and write it to output stream
                    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                        // Checked after each read, so on cancellation the chunk just read is
                        // dropped and the partial file is removed.
                        if(cancelled.get()) {
                            inputStream.close()
                            outputStream.close()
                            FileUtils2.deleteFile(outputFile)
                            return null
                        } else {
                            // Only bytesRead bytes are written because the last read may fill only
                            // part of the buffer, e.g. 10000 bytes arrive as 4096, 4096 and 1808.
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                    outputStream.close()
                    inputStream.close()

                    return outputFile
                } else {
                    // Any non-200 status falls through to return existingFile, which is null on
                    // this path.
                    logger.debug("Server returned HTTP " + connection.responseCode + ": " + connection.responseMessage)
                }
            } catch (e: Exception) {
                // Any failure (bad URL, connect or stream error) closes both streams, deletes the
                // partial file and ends with a null result.
                logger.debug("Error: " + e.message)
                try { inputStream?.close() } catch (ignored: Exception) { }
                try { outputStream?.close() } catch (ignored: Exception) { }
                FileUtils2.deleteFile(outputFile)
            } finally {
                // Runs on every path out of the try, including the early returns inside the read
                // loop.
                connection?.disconnect()
            }
        }
        // Non-null only when the cached file existed; every failed download reaches here with
        // null.
        return existingFile
    }

    interface FileDownloadListener {
        fun onDownloadComplete(file: File?)
        fun onDownloadFailed(error: String?)
        fun onCancelled()
    }

    override fun onPostExecute(file: File?) {
        status = TaskStatus.FINISHED
        if (file != null && listener != null) {
            logger.debug("File downloaded successfully..")
            listener.onDownloadComplete(file)
        } else {
            logger.debug("File download failed...")
            listener?.onDownloadFailed("File download failed...")
        }
    }

}
