/*
 * Loads a key store from a stream and builds the platform's default trust manager over it. All of
 * the work happens in the constructor, and the result is kept in trustManager.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's trust manager for the certificates of a key store: it trusts them and the chains
 * that lead to them.
 */
public class CertificateTrustManager {
    public final X509TrustManager trustManager;

    public CertificateTrustManager(InputStream certificates, String password)
            throws KeyManagementException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // With a null password the store is loaded without checking its integrity.
            keyStore.load(certificates, password == null ? null : password.toCharArray());
            factory.init(keyStore);
        } catch (IOException | GeneralSecurityException e) {
            // Read and security failures are wrapped so that callers handle a single exception
            // type; NoSuchAlgorithmException from the factory lookup passes through unwrapped.
            throw new KeyManagementException("key store not loaded", e);
        }
        // The first trust manager the factory returns is taken.
        trustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }
}
