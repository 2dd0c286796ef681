/* Stands in for ir.cafebazaar.poolakey.exception (see ir/cafebazaar/poolakey/Payment.kt). */
package ir.cafebazaar.poolakey.exception

/** The store's app is not installed. */
class BazaarNotFoundException : IllegalStateException("Bazaar is not installed")
