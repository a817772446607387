/*
 * A single shared receiver that reports changes of the active network to one ConnectivityListener.
 * find must come first to store a context, and then start records the current state and registers
 * for connectivity broadcasts. Each broadcast compares the fresh state with the stored one, so a
 * broadcast that brings no change is ignored.
 */
package com.bralavo.progati.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Watches the device's connection and tells its listener when it is lost or comes back. */
public class NetworkMonitor extends BroadcastReceiver {
    private static NetworkMonitor instance;
    private Context context;
    private ConnectivityListener listener;
    private boolean connected;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void find(Activity activity) {
        // start and isConnected use this context, so calling start before find throws a
        // NullPointerException.
        context = activity.getApplicationContext();
    }

    public void start() {
        connected = isConnected();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected();
        if (now == connected) {
            return;
        }
        connected = now;
        // The stored state is updated even when there is no listener. A listener set later
        // therefore hears only the changes that come after that point.
        if (listener == null) {
            return;
        }
        listener.onConnectionChanged();
        if (now) {
            listener.onConnectionEstablished();
        } else {
            listener.onConnectionLost();
        }
    }
}
