/*
 * Builds an SSL socket factory from a TLS context whose single trust manager wraps a certificate
 * trust manager made from the config's certificates and options. The config is passed again to the
 * wrapper.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Creates a TLS socket factory whose server certificates are checked by a custom trust manager.
 */
public final class TlsSocketFactory
{

    public static final SSLSocketFactory createSocketFactory(TlsConfig builder)
            throws KeyManagementException, NoSuchAlgorithmException
    {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        CertificateTrustManager trustManager = new CertificateTrustManager(builder.getCertificates(),
                builder.getOptions());
        // Null key managers give no client certificate, and a null random source lets the context
        // pick its default.
        sslContext
                .init(null, new TrustManager[] { new ConfiguredTrustManager(trustManager, builder) }, null);
        return sslContext.getSocketFactory();
    }
}
