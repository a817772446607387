/*
 * Application object that doubles as a process-wide holder of shared helpers: a lazily built
 * Volley request queue, image cache and image loader, one progress dialog, and a DownloadManager
 * helper. onCreate runs AppInitializer first and only then publishes the instance, so getInstance
 * returns null until the application has been created. The image loader depends on both the queue
 * and the cache, so getImageLoader builds those first.
 */
package com.bralavo.progati.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;

import support.startup.AppInitializer;

import com.bralavo.android.login.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class AppController extends Application {
    private static AppController instance;
    ImageCache imageCache;
    private ImageLoader imageLoader;
    Dialog progressDialog;
    private RequestQueue requestQueue;
    private Activity currentActivity;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @SuppressLint("ServiceCast")
    public long downloadFile(String url, String fileName) {
        // Creates a Progati folder under the external storage root if it is absent, without
        // checking the mkdir result. The download target itself is set separately, under the
        // public Downloads directory.
        File file = new File(Environment.getExternalStorageDirectory() + "/Progati");
        if (!file.exists()) {
            file.mkdir();
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Both mobile and Wi-Fi networks are allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle("Progati Downloading " + fileName + ".doc");
        request.setDescription("Downloading " + fileName + ".doc");
        request.setVisibleInDownloadsUi(true);
        request.setShowRunningNotification(true);
        // Only the last call counts: the notification stays visible during the download and
        // after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The ".doc" suffix is always appended to fileName. The returned value is the DownloadManager
        // id.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Progati//" + fileName + ".doc");
        return downloadManager.enqueue(request);
    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /** Drops the progress dialog left over from an earlier step. */
    public void resetState() {
        dismissProgress();
        // Clearing the reference makes later dismissProgress calls do nothing until showProgress
        // runs again.
        this.progressDialog = null;
    }

    public ImageLoader getImageLoader() {
        // The ImageLoader constructor below reads the fields directly, so the queue and cache
        // getters must run first to make them non-null.
        getRequestQueue();
        if (this.imageLoader == null) {
            getImageCache();
            this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
        }
        return this.imageLoader;
    }

    public ImageCache getImageCache() {
        if (this.imageCache == null) {
            this.imageCache = new ImageCache();
        }
        return this.imageCache;
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            // Built from the application context, so the queue is not tied to any one activity's
            // lifetime.
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return this.requestQueue;
    }

    public void showProgress(Context context) {
        // Each call builds a fresh dialog and replaces the field, so dismissProgress reaches only
        // the most recent one. The dialog cannot be cancelled with the back key, and the
        // transparent window background leaves only the layout's own content visible.
        this.progressDialog = new Dialog(context);
        this.progressDialog.setContentView(R.layout.progatilayout);
        this.progressDialog.setCancelable(false);
        Window window = this.progressDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.progressDialog.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this);
        instance = this;
    }
}
