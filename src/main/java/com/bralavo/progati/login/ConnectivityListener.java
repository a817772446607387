package com.bralavo.progati.login;

/** Told by NetworkMonitor when the device's connection changes. */
public interface ConnectivityListener {
    void onConnectionChanged();

    void onConnectionLost();

    void onConnectionEstablished();
}
