/*
 * Shows one notice built from intent extras: a title, a description and an optional image file
 * name. If a file name is given, the image frame is shown and an ImageLoadTask downloads the
 * bitmap from the url string resource plus that name, away from the main thread. Tapping the image
 * sends the same URL to an outside viewer. findViewCached remembers view lookups by id, and any
 * exception during binding is printed, leaving the screen only partly filled.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public final class ParentNoticeView extends AppCompatActivity {
    private String fileName = "";
    /**
     * Maps a boxed view id to its View. It is created on first use.
     */
    private HashMap viewCache;

    public View findViewCached(int id) {
        if (viewCache == null)
            viewCache = new HashMap();
        // A null result is stored too, but it reads back as a miss, so an id that finds no view is
        // looked up again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final String getFileName() {
        return fileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_notice_view);
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            Object target = (TextView) findViewCached(R.id.noticeTitleText);
            String text;
            if (extras != null)
                text = extras.getString("notice_title");
            else
                text = null;
            ((TextView) target).setText(text);
            // String.valueOf keeps text non-null, so the equals check below cannot throw. Only an
            // empty string hides the image frame.
            text = String.valueOf(extras != null ? extras.getString("file") : null);
            fileName = text;
            if (!text.equals("")) {
                target = (FrameLayout) findViewCached(R.id.imageLayout);
                ((FrameLayout) target).setVisibility(View.VISIBLE);
                target = (ImageView) findViewCached(R.id.noticeImage);
                text = fileName;
                // The image URL is the url string resource followed by the file name. It is loaded
                // on an AsyncTask so the network read stays off the main thread.
                new ParentNoticeView.ImageLoadTask(((ImageView) target)).execute(new String[]{getResources().getString(R.string.url) + text});
            } else {
                target = (FrameLayout) findViewCached(R.id.imageLayout);
                ((FrameLayout) target).setVisibility(View.GONE);
            }
            ((TextView) findViewCached(R.id.noticeDescriptionText)).setText(extras != null ? extras.getString("description") : null);
            ((ImageView) findViewCached(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ParentNoticeView.super.onBackPressed();
                }
            });
            ((ImageView) findViewCached(R.id.noticeImage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    Uri imageUri = Uri.parse(getResources().getString(R.string.url) + getFileName());
                    viewIntent.setDataAndType(imageUri, "image/*");
                    startActivity(viewIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static nested class, so it holds only the ImageView and not the activity.
     */
    public static final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream stream = new URL(url).openStream();
                // Gives null if the data can't be decoded. On any exception bitmap also stays
                // null.
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result leaves the view with no image, but it is
            // still made visible.
            imageView.setImageBitmap(result);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
