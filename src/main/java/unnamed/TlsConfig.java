package unnamed;

import java.io.InputStream;

/**
 * The certificates that a TLS connection trusts: a key store and its password.
 */
public interface TlsConfig {
    InputStream getCertificates();

    String getOptions();
}
