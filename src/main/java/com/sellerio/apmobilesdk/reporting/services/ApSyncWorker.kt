package com.sellerio.apmobilesdk.reporting.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.sellerio.apmobilesdk.reporting.ApReportSender
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a report that ApReportSender could not deliver ("data", the JSON text) to the log intake;
 * WorkManager retries it with backoff until it goes through.
 */
class ApSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // A missing payload is a permanent failure, so WorkManager never retries it.
        val data = inputData.getString("data") ?: return Result.failure()
        return try {
            // loggerUrl is read at run time, so a retried report goes to the URL set then.
            val conn = URL(ApReportSender.loggerUrl).openConnection() as HttpURLConnection
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
            conn.outputStream.use { it.write(data.toByteArray()) }
            // Any non-2xx status, or any exception below, asks for a retry under the request's
            // backoff.
            if (conn.responseCode in 200..299) Result.success() else Result.retry()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
