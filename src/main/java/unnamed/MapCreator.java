/*
 * Defines the binder contract for creating map-related delegates in another process, along with
 * its stub and proxy. asInterface returns a same-process implementation when the binder has one
 * under the ICreator descriptor, and otherwise wraps the binder in a proxy. Each proxy method
 * writes the interface token and its arguments into pooled Parcels and makes a blocking transact
 * with a fixed code. It then rethrows any remote exception through readException and converts the
 * returned binder into the matching delegate interface. Both parcels are recycled in finally, so
 * they go back to the pool even when the call throws.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface MapCreator extends IInterface
{
  public abstract void initialize(RemoteObjectHandle context, int version)
    throws RemoteException;

  public abstract CameraUpdateFactoryDelegate getCameraUpdateFactory()
    throws RemoteException;

  public abstract MapFragmentDelegate newMapFragmentDelegate(RemoteObjectHandle context)
    throws RemoteException;

  public abstract MapViewDelegate newMapViewDelegate(RemoteObjectHandle context)
    throws RemoteException;

  public abstract MapDelegate newMapDelegate(RemoteObjectHandle context, GoogleMapOptions options)
    throws RemoteException;

  public abstract StreetViewDelegate newStreetViewDelegate(RemoteObjectHandle context, StreetViewPanoramaOptions options)
    throws RemoteException;

  public abstract MapsInitializerDelegate getMapsInitializer()
    throws RemoteException;

  public static abstract class MapCreatorStub extends Binder
    implements MapCreator
  {
    /**
     * Returns null for a null binder; the local lookup skips transact entirely when the
     * implementation lives in this process.
     */
    public static MapCreator asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");
      if ((localInterface != null) && ((localInterface instanceof MapCreator)))
        return (MapCreator)localInterface;
      return new MapCreatorProxy(binder);
    }

    public static class MapCreatorProxy
      implements MapCreator
    {
      /**
       * The binder that every transaction is sent to; asBinder returns it so the proxy can be
       * passed on unchanged.
       */
      public IBinder remote;

      public MapCreatorProxy(IBinder binder)
      {
        remote = binder;
      }

      @Override
      public IBinder asBinder()
      {
        return remote;
      }

      @Override
      public void initialize(RemoteObjectHandle context, int version)
        throws RemoteException
      {
        // Parcels come from a shared pool and must not be touched after recycle.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          // A null context is written as a null binder rather than failing here.
          data.writeStrongBinder(context != null ? context.asBinder() : null);
          data.writeInt(version);
          // Code 6; each transaction code must match the remote side's dispatch, or the call
          // reaches the wrong method.
          this.remote.transact(6, data, reply, 0);
          // Throws here if the remote side reported an exception, before anything is read from the
          // reply.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public CameraUpdateFactoryDelegate getCameraUpdateFactory()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          // Code 4 sends nothing beyond the token; the returned binder is converted by the
          // delegate stub's asInterface.
          return CameraUpdateFactoryDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public MapFragmentDelegate newMapFragmentDelegate(RemoteObjectHandle context)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          data.writeStrongBinder(context != null ? context.asBinder() : null);

          // Code 2 creates a fragment delegate for the given context.
          remote.transact(2, data, reply, 0);
          reply.readException();
          return MapFragmentDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public MapViewDelegate newMapViewDelegate(RemoteObjectHandle context)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          data.writeStrongBinder(context != null ? context.asBinder() : null);
          // Code 8 creates a view delegate; the parcel layout is the same as for code 2, and only
          // the code differs.
          remote.transact(8, data, reply, 0);
          reply.readException();
          return MapViewDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public MapDelegate newMapDelegate(RemoteObjectHandle context, GoogleMapOptions options)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          data.writeStrongBinder(context != null ? context.asBinder() : null);

          // An optional Parcelable is prefixed with a presence flag: 1 followed by the options'
          // fields, or 0 alone when options is null, so the reader knows whether to unparcel.
          if (options != null)
          {
            data.writeInt(1);
            options.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 3 sends the context followed by the flagged options.
          remote.transact(3, data, reply, 0);
          reply.readException();
          return MapDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public StreetViewDelegate newStreetViewDelegate(RemoteObjectHandle context, StreetViewPanoramaOptions options)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          data.writeStrongBinder(context != null ? context.asBinder() : null);
          // Uses the same presence-flag encoding as newMapDelegate, sent with code 7.
          if (options != null)
          {
            data.writeInt(1);
            options.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          remote.transact(7, data, reply, 0);
          reply.readException();
          return StreetViewDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public MapsInitializerDelegate getMapsInitializer()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
          // Code 5 returns the initializer delegate.
          remote.transact(5, data, reply, 0);
          reply.readException();
          return MapsInitializerDelegate.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
