/*
 * Hosts the user section's nested navigation and enforces an auto-lock. Each pause stores the
 * current time under last_auto_lock. Each resume recomputes is_lock from the passcode and the
 * chosen TimeOutAutoLock timeout, then navigates to the security lock screen when locked, unless
 * skipAutoLock is set. skipAutoLock is cleared after every resume, so it must be set again before
 * each resume that should skip the lock.
 */
package com.garvatia.aino.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentMainUserBinding
import com.garvatia.aino.model.TimeOutAutoLock
import app.ui.listeners2.MainScreenCallback

class MainUserFragment : BaseNetworkFragment() {
    companion object {
        /**
         * Static flag; when true, the next resume does not navigate to the lock screen even if
         * is_lock is true.
         */
        var skipAutoLock = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentMainUserBinding.inflate(inflater, container, false).root
    }

    override fun onPause() {
        super.onPause()
        // Start of the idle period that onResume compares against the timeout.
        prefs.putLong(
            "last_auto_lock",
            System.currentTimeMillis()
        )
    }

    override fun onResume() {
        super.onResume()
        // Lock once the configured timeout has passed since the last pause
        when {
            // Without a nonblank passcode, is_lock is forced to false.
            prefs.getString("passcode", "").isBlank().not() -> {
                // Reads the stored TimeOutAutoLock ordinal under auto_lock, with DISABLE as the
                // fallback. DISABLE and any unlisted value reach the empty else, which leaves
                // is_lock as it was stored before.
                when (TimeOutAutoLock.values()[prefs.getInt(
                    TimeOutAutoLock.DISABLE.ordinal,
                    "auto_lock"
                )]) {
                    // Example: paused at t and resumed at t+61000 ms, t+60000 is less than now, so
                    // is_lock becomes true. At exactly t+60000 it stays false, because the
                    // comparison is strict. With no stored time, the fallback 0 locks at any
                    // current time.
                    TimeOutAutoLock.AFTER_ONE_MINUTE -> {
                        val lastLockTime =
                            prefs.prefs.getLong("last_auto_lock", 0)
                        prefs.putBoolean(
                            "is_lock",
                            (lastLockTime + 60000) < System.currentTimeMillis()
                        )
                    }
                    // 300000 ms is five minutes.
                    TimeOutAutoLock.AFTER_FIVE_MINUTE -> {
                        val lastLockTime = prefs.prefs.getLong("last_auto_lock", 0)
                        prefs.putBoolean(
                            "is_lock",
                            (lastLockTime + 300000) < System.currentTimeMillis()
                        )
                    }
                    // 3600000 ms is one hour.
                    TimeOutAutoLock.AFTER_ONE_HOUR -> {
                        val lastLockTime = prefs.prefs.getLong("last_auto_lock", 0)
                        prefs.putBoolean(
                            "is_lock",
                            (lastLockTime + 3600000) < System.currentTimeMillis()
                        )
                    }
                    // 18000000 ms is five hours.
                    TimeOutAutoLock.AFTER_FIVE_HOUR -> {
                        val lastLockTime = prefs.prefs.getLong("last_auto_lock", 0)
                        prefs.putBoolean(
                            "is_lock",
                            (lastLockTime + 18000000) < System.currentTimeMillis()
                        )
                    }
                    TimeOutAutoLock.INSTANT -> {
                        prefs.putBoolean("is_lock", true)
                    }
                    else -> {

                    }
                }
            }
            else -> {
                prefs.putBoolean("is_lock", false)
            }
        }
        // Reads the stored flag rather than the value just computed, so a true kept through the
        // else branch also locks.
        if (prefs.prefs.getBoolean("is_lock", false)) {
            if (skipAutoLock.not()) {
                findNavController().currentDestination.also {
                    // Skips navigation when the lock screen is already current, so it is not
                    // pushed twice.
                    if (it == null || it.id != R.id.securityLockFragment) {
                        findNavController().navigate(R.id.action_mainUserFragment_to_securityLockFragment)
                    }
                }
            }
        }
        // Cleared whether or not it was used, so it applies to one resume only.
        skipAutoLock = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.nav_host_user) as NavHostFragment).navController.also {
            // Index 1 here, against 0 in MainActivity, tells the two MainScreenCallback hosts
            // apart.
            it.addOnDestinationChangedListener(
                MainScreenCallback(1, this)
            )
        }
    }
}
