package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS facilities of the running platform, as okhttp finds them.
 */
public class Platform {
    public static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    /**
     * Builds the chain from the peer's certificates up to one of the trust manager's roots.
     */
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        final okhttp3.internal.tls.CertificateChainCleaner cleaner =
                okhttp3.internal.tls.CertificateChainCleaner.get(trustManager);
        return new CertificateChainCleaner() {
            @Override
            public List<Certificate> clean(List<Certificate> chain, String hostname)
                    throws SSLPeerUnverifiedException {
                return cleaner.clean(chain, hostname);
            }
        };
    }
}
