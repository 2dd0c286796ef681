/*
 * Indexes CA certificates by subject name so that OkHttp's TrustRootIndex lookup can find the
 * certificate that issued a given one.
 */
package app.tls

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex as CertificateIssuerLookup

class IssuerCertificateIndex(
    vararg caCerts: X509Certificate
) : CertificateIssuerLookup {
    /**
     * Maps each subject principal to every CA certificate with that subject, in the order passed.
     * Because the values are sets, a certificate passed twice is stored once.
     */
    val issuerCerts: LinkedHashMap<X500Principal, MutableSet<X509Certificate>>

    init {
        val baseIndex = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()
        for (cert in caCerts) {
            val subject = cert.subjectX500Principal
            baseIndex.getOrPut(subject) { LinkedHashSet() }.add(cert)
        }
        this.issuerCerts = baseIndex
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        val issuer = cert.issuerX500Principal
        // The certificate's issuer name is matched against CA subjects, so an unknown issuer
        // returns null without any signature check.
        val issuerCandidates = issuerCerts[issuer] ?: return null
        // The first candidate whose public key verifies the certificate's signature is its issuer.
        return issuerCandidates.firstOrNull {
            try {
                cert.verify(it.publicKey)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Two indexes are equal when their maps hold the same subjects and certificate sets,
     * regardless of the order in which the CAs were passed.
     */
    override fun equals(other: Any?): Boolean {
        return other === this ||
            (other is IssuerCertificateIndex && other.issuerCerts == issuerCerts)
    }

    override fun hashCode(): Int {
        return issuerCerts.hashCode()
    }
}
