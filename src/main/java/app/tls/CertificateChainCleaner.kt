package app.tls

import java.security.cert.Certificate

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Turns the certificates presented by a peer into a certificate chain for the given host.
 */
abstract class CertificateChainCleaner {
    /**
     * Returns the cleaned certificate chain.
     *
     * @throws SSLPeerUnverifiedException if the peer's certificates couldn't be verified.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun cleanChain(hostname: String, chain: List<Certificate>): List<Certificate>

}
