/*
 * Shows one homework entry from the extras set by the list screen: subject, label, academic info,
 * remarks and teacher name. When a file path is present, the image is loaded from the base URL
 * plus that path. Tapping the image opens the same address in an external image viewer. Views are
 * looked up through a small id cache.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.HashMap;

public final class HomeworkView extends AppCompatActivity {

    private String fileUrl = "";

    /**
     * Keys are boxed view ids; the map is created on the first lookup.
     */
    private HashMap viewCache;

    // Looks up a view by id, caching the result
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup result is stored too, but get returns null for it, so the view is searched
        // for again on the next call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_homework_view);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        ((TextView) getCachedView(R.id.subjectName)).setText(extras != null ? extras.getString("subject_name") : null);
        // A missing file extra leaves fileUrl empty, so the image card is hidden below.
        this.fileUrl = extras != null ? extras.getString("file", "") : "";
        ((TextView) getCachedView(R.id.labelText)).setText(extras != null ? extras.getString("label") : null);
        ((TextView) getCachedView(R.id.academic)).setText(extras != null ? extras.getString("academic_info") : null);
        if ("PARENT".equals(new TeacherPreferences(this).getUserRole())) {
            // Only the PARENT role sees the teacher section.
            getCachedView(R.id.teacherLayout).setVisibility(View.VISIBLE);
        }
        if (!this.fileUrl.equals("")) {
            // The image is fetched into homeworkImage through ParentNoticeView.ImageLoadTask, with
            // the base URL resource prefixed to the relative file path.
            new ParentNoticeView.ImageLoadTask((ImageView) getCachedView(R.id.homeworkImage)).execute(new String[]{getResources().getString(R.string.url) + this.fileUrl});
        } else {
            // With no file, the image card is removed from the layout.
            getCachedView(R.id.card_view).setVisibility(View.GONE);
        }
        ((TextView) getCachedView(R.id.remarksTextHomework)).setText(extras != null ? extras.getString("remarks") : null);
        ((TextView) getCachedView(R.id.teacherName)).setText(extras != null ? extras.getString("user_name") : null);
        ((ImageView) getCachedView(R.id.homeworkImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(HomeworkView.this.getResources().getString(R.string.url) + HomeworkView.this.getFileUrl()), "image/*");
                HomeworkView.this.startActivity(intent);
            }
        });
        ((ImageView) getCachedView(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back runs the normal back handling and then applies the reverse slide animation.
                HomeworkView.this.onBackPressed();
                HomeworkView.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }
}
