package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Cleans certificate chains against the roots of a trust manager.
 */
public abstract class CertificateChainCleaner {
    /**
     * The implementation is chosen by Platform.get(). This class only defines the contract of
     * clean.
     */
    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        return Platform.get().buildCertificateChainCleaner(trustManager);
    }

    /**
     * Returns a cleaned chain for {@code chain}. This method throws if the complete chain to a
     * trusted CA certificate cannot be established.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
