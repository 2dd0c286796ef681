/* Stands in for ir.cafebazaar.poolakey.config (see ir/cafebazaar/poolakey/Payment.kt). */
package ir.cafebazaar.poolakey.config

class PaymentConfiguration(val localSecurityCheck: SecurityCheck, val shouldSupportSubscription: Boolean = true)

sealed class SecurityCheck {
    object Disable : SecurityCheck()
    class Enable(val rsaPublicKey: String) : SecurityCheck()
}
