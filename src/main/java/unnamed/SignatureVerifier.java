/*
 * Checks whether an installed package is signed with one of a fixed set of known certificates.
 * getInstance lazily creates a shared instance and initializes the certificate registry first.
 * isGoogleSigned tries the first known certificate, then the full set, and accepts the full set
 * only when the build allows test keys. matchSignature wraps the package's single signature and
 * tests it for equality against each allowed entry.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SignatureVerifier
{
  public static SignatureVerifier instance;
  public final Context context;
  
  public SignatureVerifier(Context context)
  {
    // Keeps the application context, so the shared instance does not hold a shorter-lived context.
    this.context = context.getApplicationContext();
  }
  
  public static SignatureVerifier getInstance(Context context)
  {
    Preconditions.checkNotNull(context);
    // Locking on the class makes concurrent first calls create one instance and initialize the
    // registry only once.
    synchronized (SignatureVerifier.class)
    {
      if (instance == null)
      {
        CertificateRegistry.init(context);
        instance = new SignatureVerifier(context);
      }
    }
    return instance;
  }
  
  public CertificateRegistry.CertificateData matchSignature(PackageInfo packageInfo, CertificateRegistry.CertificateData... allowedSignatures)
  {
    if (packageInfo.signatures == null) {
      return null;
    }
    // A package with zero or several signatures matches nothing; the same warning is logged for
    // both counts.
    if (packageInfo.signatures.length != 1) {
      Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
      return null;
    }
    CertificateRegistry.ByteArrayCertificate packageCertificate = new CertificateRegistry.ByteArrayCertificate(packageInfo.signatures[0].toByteArray());
    for (int i = 0; i < allowedSignatures.length; i++) {
      if (allowedSignatures[i].equals(packageCertificate)) {
        return allowedSignatures[i];
      }
    }
    return null;
  }
  
  public boolean hasValidSignature(PackageInfo packageInfo, boolean forTest)
  {
    if (packageInfo == null || packageInfo.signatures == null) {
      return false;
    }
    boolean ret;
	if (forTest) {
      CertificateRegistry.CertificateData[] allowed = CertificateRegistry.KnownCertificates.certificates;
      CertificateRegistry.CertificateData match = matchSignature(packageInfo, allowed);
      ret = match != null;
	}
	else {
      // Only the first known certificate is accepted outside of test mode.
      CertificateRegistry.CertificateData[] allowed = new CertificateRegistry.CertificateData[1];
      allowed[0] = CertificateRegistry.KnownCertificates.certificates[0];
      CertificateRegistry.CertificateData match = matchSignature(packageInfo, allowed);
      ret = match != null;
	}
    return ret;
  }
  
  public boolean isGoogleSigned(PackageManager packageManager, PackageInfo packageInfo)
  {
    if (packageInfo == null) {
      return false;
    }
    if (hasValidSignature(packageInfo, false)) {
      return true;
    }
    // The full set includes the first certificate, so this branch only adds the others, and those
    // pass only when BuildChecks allows test keys.
    if (hasValidSignature(packageInfo, true)) {
      if (BuildChecks.acceptsTestKeys(context)) {
        return true;
      }
      Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.");
    }
    return false;
  }
  
}
