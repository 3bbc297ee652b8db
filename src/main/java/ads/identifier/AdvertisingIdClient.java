/*
 * Fetches the advertising identifier and its limit-tracking flag by binding to a Google Play
 * services identifier service and calling it through raw Binder transactions. getAdvertisingIdInfo
 * returns null on the main thread. Otherwise it binds with an IdServiceConnection, whose callback
 * passes the IBinder through a one-slot queue to the waiting caller thread. The binder is wrapped
 * in AdvertisingIdServiceProxy, whose two calls each marshal an interface token into a Parcel,
 * transact and read the reply. The answers become an AdInfo and the service is unbound once bound;
 * a failed bind or any exception yields null.
 */
package ads.identifier;

import app.core.util.DebugLog;
import app.core.util.Logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class provides access to the advertising ID.
 *
 * Usage is simple:
 * I.e., a button click handler could be:
 *
 *  public void onClick(View v) {
 *          AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
 *         final String id = adInfo.getId();
 *  }
 *
 * getAdvertisingIdInfo() must be called from a background thread; on the main thread it returns null.
 * It blocks until the ad info is available, which may be a long process.
 **/
public final class AdvertisingIdClient {

    private static final Logger LOG_TAG = Logger.get("AdvertisingIdClient");

    /**
     * Immutable pair of the id and the limit-tracking flag as reported by the service.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdInfo(final String id, final boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public final String getId() {
            // With limit-ad-tracking on, callers get an empty string instead of the stored id, so
            // AdInfo("x", true).getId() returns "".
            if (limitAdTracking) return "";
            return id;
        }
    }

    final static class IdServiceConnection implements ServiceConnection {
        boolean connected = false;
        /**
         * Capacity of one: the single binder from onServiceConnected is the only element ever
         * expected here.
         */
        final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Runs on the main thread and hands the binder to the background thread blocked in
                // take().
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Get AdInfo from the Google Play Services. This method must be called from a background thread.
     * If the Google Play Services connection fails then null value is returned.
     * @param context Application context
     * @return current AdInfo
     */
    public static AdInfo getAdvertisingIdInfo(final Context context) {
        // The later take() waits for onServiceConnected, which is delivered on the main thread, so
        // the call is refused there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // The returned info is not used; a failed lookup is only printed and the method still
            // goes on to bind.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final IdServiceConnection connection = new IdServiceConnection();
        final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If binding is refused, control skips to the failure log and returns null.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                if (connection.connected) throw new IllegalStateException();
                connection.connected = true;
                // Blocks this background thread until onServiceConnected enqueues the binder.
                final android.os.IBinder binder = (IBinder) connection.binderQueue.take();
                final AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(binder);
                final String id = proxy.getId();
                final boolean limitAdTrackingEnabled = proxy.isLimitAdTrackingEnabled();
                return new AdInfo(id, limitAdTrackingEnabled);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                // Runs after the return value is built as well as after a failure, so a successful
                // bind is always released.
                context.unbindService(connection);
            }
        }

        if(DebugLog.enabled) {
            DebugLog.print("Google Play connection failed");
        }

        return null;
    }


    /**
     * Client-side stub that performs the service calls by hand with Parcels instead of a generated
     * AIDL proxy.
     */
    static final class AdvertisingIdServiceProxy implements IInterface {

        private android.os.IBinder remoteBinder;

        public AdvertisingIdServiceProxy(final android.os.IBinder binder) {
            this.remoteBinder = binder;
        }

        public final android.os.IBinder asBinder() {
            return this.remoteBinder;
        }

        public final String getId() throws android.os.RemoteException {
            android.os.Parcel data = android.os.Parcel.obtain();
            android.os.Parcel reply = android.os.Parcel.obtain();

            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 sends only the interface token; readException rethrows any
                // exception the remote side wrote before the string is read.
                this.remoteBinder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Both Parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 2 carries one int argument, 1, after the token.
                data.writeInt(1);
                this.remoteBinder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int means tracking is limited.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limitAdTracking;
        }
    }

}
