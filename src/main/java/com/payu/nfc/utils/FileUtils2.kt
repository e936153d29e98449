package com.payu.nfc.utils

import com.payu.nfc.tasks.FileDownloadTask
import java.io.File
import org.slf4j.LoggerFactory

/**
 * Utility class for file-related operations.
 */
object FileUtils2 {
    private val logger = LoggerFactory.getLogger(FileDownloadTask::class.java)

    /**
     * Deletes the specified file.
     *
     * @param file The file to be deleted. Can be `null`, in which case no action is performed.
     */
    fun deleteFile(file: File?) {
        // A null or absent file is a no-op; a failed delete is only logged and never thrown.
        if (file != null && file.exists()) {
            if (file.delete()) {
                logger.debug("File deleted successfully.")
            } else {
                logger.debug("Failed to delete the file.")
            }
        }
    }
}
