/*
 * Defines a binder interface that exposes a version number and a certificate handle, plus an
 * abstract stub that serves it in the receiving process. The stub registers itself under the
 * ICertData descriptor, and onTransact checks that descriptor before dispatching. Code 2 returns
 * the version, code 1 returns the certificate's binder, and any other code falls back to Binder's
 * own handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CertDataInterface extends IInterface
{
	public int getVersion();
	
	public RemoteObjectHandle getCertificate();
	

  public abstract class CertDataStub extends Binder implements CertDataInterface
  {
    public CertDataStub()
    {
      attachInterface(this, "com.google.android.gms.common.internal.ICertData");
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // The reply carries the descriptor so a caller can check which interface it reached.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.google.android.gms.common.internal.ICertData");
        return true;
      case 2: 
        data.enforceInterface("com.google.android.gms.common.internal.ICertData");
        int version = getVersion();
        reply.writeNoException();
        reply.writeInt(version);
        return true;
      case 1:
        data.enforceInterface("com.google.android.gms.common.internal.ICertData");
        IInterface certificate = getCertificate();
        reply.writeNoException();
        // A null certificate is sent as a null binder, so the caller can read it back as absent.
        reply.writeStrongBinder(certificate != null ? certificate.asBinder() : null);
        return true;
      }
    }
	}
}
