package com.bralavo.progati.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bralavo.android.login.R;

import java.util.HashMap;

public final class HomeworkView extends AppCompatActivity {

    private String fileUrl = "";

    private HashMap _$_findViewCache;

    // Looks up a view by id, caching the result
    public View getCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A null lookup is stored but never returned as a hit, so a missing id is looked up again
        // on each call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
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
        TextView textView = (TextView) getCachedView(R.id.subjectName);
        textView.setText(extras != null ? extras.getString("subject_name") : null);
        // A missing file extra leaves fileUrl empty, so the image card is hidden below.
        this.fileUrl = extras != null ? extras.getString("file", "") : "";
        TextView textView2 = (TextView) getCachedView(R.id.labelText);
        textView2.setText(extras != null ? extras.getString("label") : null);
        TextView textView3 = (TextView) getCachedView(R.id.academic);
        textView3.setText(extras != null ? extras.getString("academic_info") : null);
        if ("PARENT".equals(new TeacherPreferences(this).getUserRole())) {
            LinearLayout linearLayout = (LinearLayout) getCachedView(R.id.teacherLayout);
            // 0 is View.VISIBLE; only the PARENT role sees the teacher section.
            linearLayout.setVisibility(0);
        }
        if (!this.fileUrl.equals("")) {
            ImageView imageView = (ImageView) getCachedView(R.id.homeworkImage);
            // fileUrl is a path relative to the base url resource.
            new ParentNoticeView.ImageLoadTask(imageView).execute(new String[]{getResources().getString(R.string.url) + this.fileUrl});
        } else {
            CardView cardView = (CardView) getCachedView(R.id.card_view);
            // 8 is View.GONE; with no file, the image card is removed from the layout.
            cardView.setVisibility(8);
        }
        TextView textView4 = (TextView) getCachedView(R.id.remarksTextHomework);
        textView4.setText(extras != null ? extras.getString("remarks") : null);
        TextView textView5 = (TextView) getCachedView(R.id.teacherName);
        textView5.setText(extras != null ? extras.getString("user_name") : null);
        ((ImageView) getCachedView(R.id.homeworkImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(HomeworkView.this.getResources().getString(R.string.url) + HomeworkView.this.getFileUrl()), "image/*");
                HomeworkView.this.startActivity(intent);
            }
        });
        ((ImageView) getCachedView(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeworkView.this.onBackPressed();
                HomeworkView.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }
}
