/*
 * Pins down small helpers of this package by direct input and expected output. It covers hostname
 * checks against a certificate, the HTTP request line, byte-order and bounds checks, null-tolerant
 * array equality and hashing, date reformatting and overflow-free comparison. No test needs
 * Android, so the class runs on the plain JUnit runner.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.Proxy;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.Test;

/** Rules that the library pieces in this package hold. */
public class LibraryPiecesTest {

    /** Self-signed, subject alternative names DNS *.example.com and IP 10.0.0.1. */
    private static final String CERTIFICATE = ""
            + "MIIBlDCCATugAwIBAgIUO6v2B9hLnY03Z6NQ8oUS3Epq1LkwCgYIKoZIzj0EAwIw"
            + "DzENMAsGA1UEAwwEdGVzdDAgFw0yNjEyMTcxMzI4MDJaGA8yMTI2MTEyMzEzMjgw"
            + "MlowDzENMAsGA1UEAwwEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNxt"
            + "E9e9AqCJW8g4GzLZxI5by9WCdAUtPdp2p3HzXcqzuDGNHrHwcJNBJHlJOuCqHcCa"
            + "07EkZ9KDe040QfdaDeejczBxMB0GA1UdDgQWBBRbnsL5COCkL57n7109n5wciQKS"
            + "AjAfBgNVHSMEGDAWgBRbnsL5COCkL57n7109n5wciQKSAjAPBgNVHRMBAf8EBTAD"
            + "AQH/MB4GA1UdEQQXMBWCDSouZXhhbXBsZS5jb22HBAoAAAEwCgYIKoZIzj0EAwID"
            + "RwAwRAIgf6oAGOi7fmvumtlQWyY5klFFL1t/0GDTaG88D6g+ZIcCICFw0Ex2H+fY"
            + "wVGw4zjtK+XevCYWNzbOXTOwKSzCA1sC";

    @Test
    public void hostnamesMatchWildcardsAndIpAddresses() throws Exception {
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERTIFICATE)));
        StrictHostnameVerifier verifier = StrictHostnameVerifier.INSTANCE;
        // A wildcard matches one whole label, case-insensitively: a.example.com passes, but
        // b.a.example.com, with two labels in its place, and the bare example.com do not.
        assertTrue(verifier.verifyHost("a.example.com", certificate));
        assertTrue(verifier.verifyHost("A.Example.COM", certificate));
        assertFalse(verifier.verifyHost("b.a.example.com", certificate));
        assertFalse(verifier.verifyHost("example.com", certificate));
        assertTrue(verifier.verifyHost("10.0.0.1", certificate));
        assertFalse(verifier.verifyHost("10.0.0.2", certificate));
        // One trailing dot on the host is ignored, but two are not. A wildcard must make up a
        // whole label and appear only once, so f*.com and *.*.com match nothing.
        assertTrue(verifier.matchesDomain("a.com.", "a.com"));
        assertFalse(verifier.matchesDomain("foo.com", "f*.com"));
        assertFalse(verifier.matchesDomain("a.b.com", "*.*.com"));
        assertFalse(verifier.matchesDomain("a.com..", "a.com"));
    }

    @Test
    public void requestLineHasTheFullUrlOnlyForPlainHttpThroughAProxy() {
        NetworkRequest http = new NetworkRequest("GET", new RequestUrl("http://example.com/foo?a=1"));
        // Only plain HTTP through an HTTP proxy gets the absolute URL. A direct connection, or
        // HTTPS, whose request travels through a tunnel, gets the path and query.
        assertEquals("GET http://example.com/foo?a=1 HTTP/1.1", RequestLine.get(http, Proxy.Type.HTTP));
        assertEquals("GET /foo?a=1 HTTP/1.1", RequestLine.get(http, Proxy.Type.DIRECT));
        NetworkRequest https = new NetworkRequest("POST", new RequestUrl("https://example.com/bar"));
        assertEquals("POST /bar HTTP/1.1", RequestLine.get(https, Proxy.Type.HTTP));
        // An empty path is sent as "/".
        assertEquals("GET / HTTP/1.1",
                RequestLine.get(new NetworkRequest("GET", new RequestUrl("http://example.com")), Proxy.Type.DIRECT));
    }

    @Test
    public void byteOrderAndBoundsHelpers() {
        // Swaps byte order: 12 34 56 78 becomes 78 56 34 12.
        assertEquals(0x78563412, Util.reverseBytesInt(0x12345678));
        assertEquals(0x000000ff, Util.reverseBytesInt(0xff000000));
        assertEquals((short) 0x3412, Util.reverseBytesShort((short) 0x1234));
        assertEquals((short) 0x00ff, Util.reverseBytesShort((short) 0xff00));
        // Size 10, offset 8, count 2 ends exactly at 10 and passes. Each bad triple breaks one
        // rule: 8 + 3 = 11 exceeds the size, the offset or the count is negative, or offset 11
        // lies beyond the size.
        Util.checkOffsetAndCount(10, 8, 2);
        for (long[] bad : new long[][] {{10, 8, 3}, {10, -1, 1}, {10, 0, -1}, {10, 11, 0}}) {
            try {
                Util.checkOffsetAndCount(bad[0], bad[1], bad[2]);
                fail();
            } catch (ArrayIndexOutOfBoundsException expected) {
            }
        }
        // Compares count bytes from each offset: from 1 both arrays hold 2, 3; from 0 they differ,
        // 1 against 9.
        assertTrue(Util.arrayRangeEquals(new byte[] {1, 2, 3}, 1, new byte[] {9, 2, 3}, 1, 2));
        assertFalse(Util.arrayRangeEquals(new byte[] {1, 2, 3}, 0, new byte[] {9, 2, 3}, 0, 2));
    }

    @Test
    public void arrayEqualitySkipsNulls() {
        // Nulls are skipped and the rest compared in order, so a, null, b equals a, b, null, and a
        // null array equals one holding only null; b, a still differs from a, b.
        assertTrue(ProtoUtil.equalsObjectArray(new Object[] {"a", null, "b"}, new Object[] {"a", "b", null}));
        assertTrue(ProtoUtil.equalsObjectArray(null, new Object[] {null}));
        assertFalse(ProtoUtil.equalsObjectArray(new Object[] {"a"}, new Object[] {"a", "b"}));
        assertFalse(ProtoUtil.equalsObjectArray(new Object[] {"b", "a"}, new Object[] {"a", "b"}));
        // Hashing skips nulls too, which keeps it consistent with the equality above.
        assertEquals(ProtoUtil.hashObjectArray(new Object[] {"a"}), ProtoUtil.hashObjectArray(new Object[] {null, "a"}));
        // A null int array counts as empty for both equality and hash.
        assertTrue(ProtoUtil.equalsIntArray(null, new int[0]));
        assertEquals(ProtoUtil.hashIntArray(null), ProtoUtil.hashIntArray(new int[0]));
        assertFalse(ProtoUtil.equalsIntArray(new int[] {1}, new int[] {1, 2}));
    }

    @Test
    public void dateTimeIsRewrittenToTheDisplayPattern() {
        // A date in the parsed pattern is rewritten with dots and without seconds; other text
        // comes back unchanged, and null gives null.
        assertEquals("2017.05.04. 13:45", DateFormatUtil.reformatDateTime("2017-05-04 13:45:10"));
        assertEquals("04/05/2017", DateFormatUtil.reformatDateTime("04/05/2017"));
        assertNull(DateFormatUtil.reformatDateTime(null));
    }

    @Test
    public void numericComparisonsDoNotOverflow() {
        // Ints and longs give -1 or 1, where subtracting would overflow (MIN_VALUE - 1 wraps to
        // MAX_VALUE). Bytes return their difference, -128 - 127 = -255, which fits in an int.
        assertEquals(-1, Compare.compare(Integer.MIN_VALUE, 1));
        assertEquals(1, Compare.compare(Long.MAX_VALUE, -1L));
        assertEquals(0, Compare.compare((short) 7, (short) 7));
        assertEquals(-255, Compare.compare((byte) -128, (byte) 127));
    }
}
