// Stand-in for the live broadcaster SDK's engine (a camera and an RTMP publisher, a device that is
// not rebuilt): it keeps which camera is open, the resolution and the display orientation, and
// startBroadcasting(url) connects to the RTMP address it is given (port 1935 unless the URL names
// another), names the stream in a first line "publish <path>" and then sends an empty frame every
// FRAME_MS. isConnected stays true until stopBroadcasting or until the server closes the
// connection. No video is captured or encoded.
package com.bralavo.progati.login.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.bralavo.progati.login.SDK.model.VideoResolution;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class BroadcastEngine {
    /** The request code the broadcaster activity handles in onRequestPermissionsResult. */
    private static final int PERMISSIONS_REQUEST = 8954;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int FRAME_MS = 200;
    private final ArrayList<VideoResolution> resolutions = new ArrayList<>(Arrays.asList(
            new VideoResolution(1280, 720), new VideoResolution(640, 480), new VideoResolution(320, 240)));
    private Activity activity;
    private GLSurfaceView preview;
    private boolean enabled;
    private int cameraId = -1;
    private int displayRotation;
    private VideoResolution currentResolution = resolutions.get(1);
    private volatile Socket socket;

    BroadcastEngine() {
    }

    public void init(Activity activity, GLSurfaceView preview) {
        this.activity = activity;
        this.preview = preview;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPermissionGranted() {
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission() {
        activity.requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST);
    }

    /** Opens camera 0 (back) or 1 (front) once the camera permission is granted. */
    public void openCamera(int cameraId) {
        if (enabled && isPermissionGranted()) {
            this.cameraId = cameraId;
            setDisplayOrientation();
        }
    }

    public void changeCamera() {
        if (cameraId != -1) {
            openCamera(cameraId == 0 ? 1 : 0);
        }
    }

    public void setDisplayOrientation() {
        displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /** Releases the camera while the activity is in the background. */
    public void pause() {
        cameraId = -1;
    }

    public ArrayList<VideoResolution> getResolutions() {
        return resolutions;
    }

    public VideoResolution getCurrentResolution() {
        return currentResolution;
    }

    public void setResolution(VideoResolution resolution) {
        if (resolutions.contains(resolution)) {
            currentResolution = resolution;
        }
    }

    /** Connects to the RTMP address; runs on a background thread. True once connected. */
    public boolean startBroadcasting(String url) {
        stopBroadcasting();
        Uri uri = Uri.parse(url);
        Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 1935 : uri.getPort()), CONNECT_TIMEOUT_MS);
            opened.getOutputStream().write(("publish " + uri.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        socket = opened;
        Thread watcher = new Thread(() -> watch(opened), "rtmp-broadcast");
        watcher.setDaemon(true);
        watcher.start();
        Thread sender = new Thread(() -> send(opened), "rtmp-frames");
        sender.setDaemon(true);
        sender.start();
        return true;
    }

    private void send(Socket opened) {
        byte[] frame = new byte[64];
        try {
            while (socket == opened) {
                opened.getOutputStream().write(frame);
                Thread.sleep(FRAME_MS);
            }
        } catch (IOException | InterruptedException e) {
            close(opened);
        }
    }

    private void watch(Socket opened) {
        try {
            InputStream in = opened.getInputStream();
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // the server's replies are received but not interpreted
            }
        } catch (IOException ignored) {
            // the connection was closed
        }
        close(opened);
    }

    public boolean isConnected() {
        Socket current = socket;
        return current != null && current.isConnected() && !current.isClosed();
    }

    public void stopBroadcasting() {
        Socket current = socket;
        if (current != null) {
            close(current);
        }
    }

    private void close(Socket opened) {
        if (socket == opened) {
            socket = null;
        }
        try {
            opened.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
