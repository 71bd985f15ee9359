/*
 * Checks server certificate chains by passing them to the trust manager held inside a
 * CertificateTrustManager, and rejects every client chain with an exception.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the trust manager built from a TlsConfig; it trusts no client.
 */
public class ConfiguredTrustManager implements X509TrustManager {
    public final CertificateTrustManager trustManager;

    public ConfiguredTrustManager(CertificateTrustManager trustManager, TlsConfig config) {
        this.trustManager = trustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the inner manager propagates unchanged, so a chain is
        // rejected exactly when that manager rejects it.
        trustManager.trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The accepted issuers are those of the same inner manager.
        return trustManager.trustManager.getAcceptedIssuers();
    }
}
