/*
 * On a successful biometric check, clears the stored "is_lock" flag in the lock fragment's prefs,
 * then navigates up from that fragment.
 */
package app.ui.base

import androidx.biometric.BiometricPrompt
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.ui.fragment.SecurityLockFragment

class BiometricAuthCallback(val lockFragment: SecurityLockFragment) :
    BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        lockFragment.prefs.putBoolean("is_lock", false)
        lockFragment.findNavController().navigateUp()
    }

}
