package unnamed;

import android.content.Context;

import java.util.Arrays;

/**
 * The signing certificates that SignatureVerifier compares packages with.
 */
public final class CertificateRegistry {

    public static Context context;

    public static synchronized void init(Context context) {
        if (CertificateRegistry.context == null) {
            CertificateRegistry.context = context.getApplicationContext();
        }
    }

    /**
     * A certificate given by its encoded bytes; equal to another with the same bytes.
     */
    public static class CertificateData {
        public final byte[] bytes;

        public CertificateData(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CertificateData && Arrays.equals(bytes, ((CertificateData) o).bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }

    public static class ByteArrayCertificate extends CertificateData {
        public ByteArrayCertificate(byte[] bytes) {
            super(bytes);
        }
    }

    /**
     * The certificates that Play services is signed with, the release one first. None is known
     * here, so the one entry has no bytes and matches no package's signature.
     */
    public static class KnownCertificates {
        public static final CertificateData[] certificates = { new CertificateData(new byte[0]) };
    }
}
