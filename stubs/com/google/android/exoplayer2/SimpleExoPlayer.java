// Stand-in for ExoPlayer's SimpleExoPlayer (a media renderer, not rebuilt). prepare() goes to
// STATE_BUFFERING and connects to the stream's address (RTMP port 1935 unless the URI names
// another), naming the stream in a first line "play <path>"; the stream's bytes arriving make it
// STATE_READY, none for STALL_MS STATE_BUFFERING again, a failed connection STATE_IDLE and the
// server closing the stream STATE_ENDED. Listeners hear each change on the main thread. No media
// is decoded.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int STALL_MS = 2000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile boolean released;
    private Socket socket;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        Uri uri = mediaSource.getUri();
        setState(STATE_BUFFERING);
        Thread connection = new Thread(() -> play(uri), "rtmp-player");
        connection.setDaemon(true);
        connection.start();
    }

    private void play(Uri uri) {
        Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 1935 : uri.getPort()), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                if (released) {
                    opened.close();
                    return;
                }
                socket = opened;
            }
            opened.getOutputStream().write(("play " + uri.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
            opened.setSoTimeout(STALL_MS);
            InputStream in = opened.getInputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                try {
                    if (in.read(buffer) == -1) break;
                    setState(STATE_READY); // the stream's bytes are received but not decoded
                } catch (SocketTimeoutException stalled) {
                    setState(STATE_BUFFERING);
                }
            }
            setState(STATE_ENDED);
        } catch (IOException | IllegalArgumentException e) {
            setState(STATE_IDLE);
        }
    }

    public void seekTo(long positionMs) {
    }

    public void release() {
        Socket open;
        synchronized (this) {
            released = true;
            open = socket;
            socket = null;
        }
        playbackState = STATE_IDLE;
        if (open != null) {
            try {
                open.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void setState(int state) {
        if (!released && playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        boolean ready = playWhenReady;
        int state = playbackState;
        mainHandler.post(() -> {
            if (!released) {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(ready, state);
                }
            }
        });
    }
}
