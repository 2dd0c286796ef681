/*
 * Sets up the app-wide environment when the activity is created. The default locale becomes
 * Persian (Iran), and the Java and Joda default time zones become GMT+3:30. A MainScreenCallback
 * is attached to the top-level navigation controller. If no rate_date is stored, one five days
 * ahead is stored. A numeric payment id from a payment deep link goes into the static paymentId.
 * Permission results are rebroadcast as PERMISSION_RECEIVER intents.
 */
package com.garvatia.aino.ui

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.R
import app.ui.ExportManager
import app.ui.PrefsStore
import app.ui.ViewUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.ui.listeners2.MainScreenCallback
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.android.ext.android.inject
import java.util.Locale
import java.util.TimeZone

class MainActivity : AppCompatActivity() {
    companion object {
        @JvmField var activityLauncher: AppCompatDialog? = null
        /**
         * Stays 0 until a payment link carries a numeric id; because it is static, it outlives
         * this activity instance.
         */
        @JvmField var paymentId = 0L
    }

    private val exportManager by inject<ExportManager>()
    private val preferencesLazy = inject<PrefsStore>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val locale = Locale("FA", "IR")
        Locale.setDefault(locale)

        val config = resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        createConfigurationContext(config)
        val timeZone = TimeZone.getTimeZone("GMT+3:30")
        TimeZone.setDefault(timeZone)
        // Joda keeps its own default zone, so it is set apart from java.util.TimeZone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(timeZone))
        (supportFragmentManager.findFragmentById(R.id.nav_host_activity) as NavHostFragment).navController.also { navController ->
            (navController).addOnDestinationChangedListener(
                MainScreenCallback(0, this)
            )
        }
        preferencesLazy.value.run {
            // Written only when absent, so later launches keep the first stored date.
            if (!prefs.contains("rate_date")) {
                putString("rate_date", ViewUtils.formatDbDateTime(DateTime().plusDays(5)))
            }
        }
        // A payment deep link is expected to carry the id as its second path segment. A missing or
        // non-numeric segment is ignored.
        if (intent?.data?.host == "payment") {
            val paymentStringId = intent.data?.pathSegments?.getOrNull(1)
            paymentStringId?.toLongOrNull()?.let { paymentId = it }
            // Cleared so that recreating the activity with the same intent does not read the id
            // again.
            intent?.data = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Intent("PERMISSION_RECEIVER").apply {
            putExtra("requestCode", requestCode)
            putExtra("permissions", permissions)
            putExtra("grantResults", grantResults)
        }.also { sendBroadcast(it) }
    }
}
