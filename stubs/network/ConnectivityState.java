// Stands in for ReactiveNetwork's Connectivity: the device's connectivity read from a context.
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityState {
    /**
     * Keeps only the active NetworkInfo and exposes no accessors, unlike ReactiveNetwork's
     * Connectivity, which offers state and type.
     */
    private final NetworkInfo networkInfo;

    private ConnectivityState(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static ConnectivityState fromContext(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new ConnectivityState(manager == null ? null : manager.getActiveNetworkInfo());
    }
}
