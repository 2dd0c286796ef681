package app.print

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import android.print.PrintJobInfo
import android.print.PrintManager
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Polls print jobs every 3 seconds on one background thread and stops itself once no job has been
 * active for a while.
 */
class PrintJobMonitorService : Service(), Runnable {

    /**
     * Starts at creation time, so the service gets a grace period before its first check.
     */
    private var lastActiveTime = SystemClock.elapsedRealtime()
    private lateinit var printManager: PrintManager
    private val intervalSeconds = 3 // Number of seconds between job status checks
    private val stopThresholdSeconds =
        intervalSeconds * 2 // Inactivity limit before stopping the service

    private val scheduler = Executors.newSingleThreadScheduledExecutor() // Scheduler for job status checks

    override fun onBind(intent: Intent?): IBinder? {
        // Not supporting binding to this service
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Get the PrintManager system service
        printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

        // Start job status checks
        scheduler.scheduleAtFixedRate(
            this,
            intervalSeconds.toLong(),
            intervalSeconds.toLong(),
            TimeUnit.SECONDS
        )
    }

    /**
     * shutdown lets a running check finish but schedules no further ones.
     */
    override fun onDestroy() {
        // Stop job status checks
        scheduler.shutdown()

        super.onDestroy()
    }

    override fun run() {
        // Check the status of all print jobs
        val printJobs = printManager.printJobs
        for (job in printJobs) {
            val info = job.info
            // Created, queued or started jobs count as active. Completed, failed, cancelled and
            // blocked jobs do not.
            if (info.state == PrintJobInfo.STATE_CREATED || job.isQueued || job.isStarted) {
                lastActiveTime = SystemClock.elapsedRealtime()
            }
        }

        // Stop the service if no active print jobs have been found recently
        val currentTime = SystemClock.elapsedRealtime()
        // elapsedRealtime counts milliseconds and keeps running during deep sleep.
        val inactiveDuration = currentTime - lastActiveTime
        if (inactiveDuration > TimeUnit.SECONDS.toMillis(stopThresholdSeconds.toLong())) {
            stopSelf()
        }


    }

}
