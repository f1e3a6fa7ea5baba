/*
 * Stand-in for the ad library's isConnection (videorecorder.ads.adsdemosp), not rebuilt here.
 * It calls onConnected once the device has a connected network: at once when it is online,
 * otherwise on the main thread when the default network becomes available.
 */
package videorecorder.ads.adsdemosp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class isConnection {

    public interface onConnectedListener {
        void onConnected();
    }

    public isConnection(Context context, final onConnectedListener listener) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            listener.onConnected();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            private boolean called = false;

            @Override
            public void onAvailable(Network network) {
                final ConnectivityManager.NetworkCallback callback = this;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!called) {
                            called = true;
                            cm.unregisterNetworkCallback(callback);
                            listener.onConnected();
                        }
                    }
                });
            }
        });
    }
}
