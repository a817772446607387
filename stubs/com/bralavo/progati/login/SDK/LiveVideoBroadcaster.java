// Stand-in for the live broadcaster SDK's service (the SDK is not served): a bound service whose
// LocalBinder hands out its BroadcastEngine; the broadcast stops when the service is destroyed.
package com.bralavo.progati.login.SDK;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LiveVideoBroadcaster extends Service {
    private final BroadcastEngine broadcastEngine = new BroadcastEngine();
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        broadcastEngine.stopBroadcasting();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public BroadcastEngine getBroadcastEngine() {
            return broadcastEngine;
        }
    }
}
