/*
 * Checks a host name against the subject alternative names of the peer certificate. verify takes
 * the first peer certificate and sends IP literals to matchesIpAddress, which reads type 7
 * entries, and other hosts to matchesDnsName, which tests type 2 entries with matchesDomain. An
 * unreadable peer or name list yields no match.
 */
package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * Verifies host names against the subject alternative names of the peer
 * certificate.
 */
public final class StrictHostnameVerifier implements HostnameVerifier {
  public static final StrictHostnameVerifier INSTANCE
      = new StrictHostnameVerifier();

  // Subject alternative name types: 7 is an IP address, 2 is a DNS name.
  public static List<String> allSubjectAltNames(X509Certificate certificate) {
    List<String> altIpaNames = getSubjectAltNames(certificate, 7);
    List<String> altDnsNames = getSubjectAltNames(certificate, 2);
    List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames
        .size());
    result.addAll(altIpaNames);
    result.addAll(altDnsNames);
    return result;
  }

  /**
   * Each entry is a list of type then value; entries shorter than two, with a null type or with a
   * null value are skipped, and a certificate without the extension or failing to parse gives an
   * empty list.
   */
  public static List<String> getSubjectAltNames(X509Certificate certificate,
      int type) {
    List<String> result = new ArrayList<>();
    try {
      Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
      if (subjectAltNames == null) {
        return Collections.emptyList();
      }
      for (Object subjectAltName : subjectAltNames) {
        List<?> entry = (List<?>) subjectAltName;
        if (entry == null || entry.size() < 2) continue;
        Integer altNameType = (Integer) entry.get(0);
        if (altNameType == null) continue;
        if (altNameType == type) {
          String altName = (String) entry.get(1);
          if (altName != null) result.add(altName);
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }

  @Override
  public boolean verify(String host, SSLSession session) {
    try {
      return verifyHost(host, (X509Certificate) session.getPeerCertificates()[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  public boolean verifyHost(String host, X509Certificate certificate) {
    return Util.verifyAsIpAddress(host)
        ? matchesIpAddress(host,
        certificate)
        : matchesDnsName(host, certificate);
  }

  public final boolean matchesDnsName(String host, X509Certificate certificate) {
    // Only lowercases the host; the trailing dot is added later, in matchesDomain.
    String hostWithTrailingDot = host.toLowerCase(Locale.US);
    List<String> altNames = getSubjectAltNames(certificate, 2);
    for (String altName : altNames) {
      if (matchesDomain(hostWithTrailingDot, altName)) return true;
    }
    return false;
  }

  /**
   * Returns true if the domain name {@code host} can be considered an alias for
   * {@code altName}.
   */
  public boolean matchesDomain(String host, String altName) {
    if (host == null || host.length() == 0 || host.startsWith(".")
        || host.endsWith("..")) {
      return false;
    }

    if (altName == null || altName.length() == 0 || altName.startsWith(".")
        || altName.endsWith("..")) {
      return false;
    }

    // Both names end with a dot after this, so example.com and example.com. compare as equal.
    if (!host.endsWith(".")) host += '.';
    if (!altName.endsWith(".")) altName += '.';

    altName = altName.toLowerCase(Locale.US);

    if (!altName.contains("*")) {
      return host.equals(altName);
    }

    // A wildcard is allowed only as the whole first label with no other asterisk, so
    // f*.example.com and *.*.com are refused.
    if (!altName.startsWith("*.") || altName.indexOf('*', 1) != -1) {
      return false;
    }

    if (host.length() < altName.length()) return false;

    // The bare *. would match every single-label name, so it is refused.
    if ("*.".equals(altName)) return false;

    String suffix = altName.substring(1);
    if (!host.endsWith(suffix)) return false;

    // The wildcard covers exactly one label: for a.example.com. the suffix starts at 1 with no dot
    // before it, giving true; for a.b.example.com. it starts at 3, with a dot at 1 before it,
    // giving false.
    int suffixStartIndexInHost = host.length() - suffix.length();
    return suffixStartIndexInHost <= 0 || host.lastIndexOf('.',
        suffixStartIndexInHost - 1) == -1;
  }

  public final boolean matchesIpAddress(String ipAddress,
      X509Certificate certificate) {
    List<String> altNames = getSubjectAltNames(certificate, 7);
    for (int i = 0, size = altNames.size(); i < size; i++) {
      // Exact text match ignoring case, so IPv6 hex digits may differ in case, but other spellings
      // of the same address do not match.
      if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
        return true;
      }
    }
    return false;
  }
}
