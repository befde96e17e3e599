/*
 * Client side of a Binder interface: getService packs a callback binder and an optional request
 * into a Parcel and sends it synchronously to the wrapped remote object as transaction 46, while
 * asBinder exposes that same remote object.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.GetServiceRequest;

public final class GmsServiceBrokerProxy implements GmsServiceBroker {
   public final IBinder remote;

   @Override
   public final void getService(ServiceCallback cb, @Nullable GetServiceRequest request) throws RemoteException 
   {
      Parcel _data = Parcel.obtain();
      Parcel _reply = Parcel.obtain();
      try {
         _data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
         _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
         // A leading 1 or 0 tells the receiver whether a request body follows.
         if (null != request) {
            _data.writeInt(1);
            ParcelWriter.write(request, _data, 0);
         } else {
            _data.writeInt(0);
         }

         this.remote.transact(46, _data, _reply, 0);
         // Rethrows any exception the remote side wrote into the reply.
         _reply.readException();
      } finally {
         // Both parcels go back to the pool even when the call throws.
         _reply.recycle();
         _data.recycle();
      }
   }

   /**
    * @param remote 远程binder
    */
   public GmsServiceBrokerProxy(IBinder remote) 
   {
      this.remote = remote;
   }

   @Override
   public final IBinder asBinder() 
   {
      return this.remote;
   }
}
