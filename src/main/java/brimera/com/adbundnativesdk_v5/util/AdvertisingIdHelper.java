/*
 * Reads the advertising identifier and the limit-ad-tracking flag by binding to the Google Play
 * services advertising-ID service and sending it raw Binder transactions. getAdInfo must run off
 * the main thread. It first checks that the Play Store package is installed and then binds with an
 * AdServiceConnection. It blocks in takeBinder until onServiceConnected hands over the binder
 * through a one-slot queue, wraps that binder in AdIdServiceProxy to run both queries, and unbinds
 * in a finally block. A missing Play Store gives null; every other failure is rethrown unchecked
 * through sneakyThrow.
 */
package brimera.com.adbundnativesdk_v5.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {
    public AdvertisingIdHelper() {
    }

    public static AdInfo getAdInfo(Context context) {
        try {
            // takeBinder blocks until onServiceConnected runs, and bindService delivers that
            // callback on the main thread, so waiting there would never finish.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            } else {
                try {
                    // getPackageInfo throws when the package is absent; that case returns null
                    // instead of throwing.
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                } catch (Exception e) {
                    Log.e("TAG", "用户没google adId,错误e : " + e);
                    return null;
                }

                AdServiceConnection connection = new AdServiceConnection();
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");

                // A false result means the service could not be bound; the checked IOException
                // escapes unchanged through the catch below.
                boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    throw new IOException("Google Play connection failed");
                }

                try {
                    // Blocks until the service connects; an interrupt surfaces as
                    // InterruptedException, rethrown as is.
                    AdIdServiceProxy service = new AdIdServiceProxy(connection.takeBinder());
                    return new AdInfo(service.getAdvertisingId(), service.isLimitAdTrackingEnabled(true));
                } finally {
                    // Runs even when a transaction throws, so the binding is released on every
                    // path after a successful bind.
                    context.unbindService(connection);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow always throws itself; the outer throw only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is erased at runtime,
        // so the original checked throwable is thrown without being wrapped.
        throw (T) thrown;
    }

    /**
     * Single-use connection: it hands exactly one binder from the binding callback to the waiting
     * caller thread.
     */
    private static final class AdServiceConnection implements ServiceConnection {
        /**
         * Set on the first takeBinder call so that a second call fails instead of blocking forever
         * on an empty queue.
         */
        boolean connectionUsed = false;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private AdServiceConnection() {
            // Capacity 1 because only one binder is ever expected per connection.
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits while the slot is full; if that wait is interrupted, the binder is
                // dropped silently.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder takeBinder() throws InterruptedException {
            if (this.connectionUsed) {
                throw new IllegalStateException();
            } else {
                this.connectionUsed = true;
                return this.binderQueue.take();
            }
        }
    }

    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Marshals the call by hand: interface token, transaction code 1, then any remote
         * exception is rethrown by readException before the string is read.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

        }

        /**
         * Sends the boolean as an int (1 or 0) with transaction code 2; any non-zero reply int
         * maps to true, for example a reply of 1 returns true.
         */
        public boolean isLimitAdTrackingEnabled(boolean limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean limited;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limit ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() == 0) {
                    return false;
                }

                limited = true;
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limited;
        }
    }

    /**
     * Immutable holder for the two values read in one bound session.
     */
    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }
}
