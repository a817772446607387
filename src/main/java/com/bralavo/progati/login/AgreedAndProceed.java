/*
 * Decides on launch whether to skip the agreement page. onCreate clears the session flag. If the
 * stored agreement status is "1", it sends a logged-in TEACHER or ADMIN to Dashboard, a logged-in
 * PARENT to ParentDashboard, and anyone not logged in to LoginUserList. Since finish() does not
 * end onCreate, every path still goes on to start MyService and to wire the link text and the
 * agree button, which opens MainActivity.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.HashMap;
import java.util.Objects;

public final class AgreedAndProceed extends AppCompatActivity {
    private TeacherPreferences sessionPrefs;
    private Intent serviceIntent;
    private HashMap viewCache;

    /**
     * Looks each view up once and keeps it in a map keyed by id, created on first use. A null
     * result is stored but still reads as a miss, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agreed_and__proceed);
        this.sessionPrefs = new TeacherPreferences(this);
        this.sessionPrefs.setSessionFlag(Boolean.FALSE);
        Intent intent;
        // Objects.equals makes a null status compare as not equal to "1" instead of throwing.
        if (Objects.equals(this.sessionPrefs.getAgreementStatus(), "1")) {
            if (Objects.equals(this.sessionPrefs.getLoginStatus(), "1")) {
                // A logged-in user of any other type gets no navigation and stays on this page.
                if (this.sessionPrefs.getUserType().equals("TEACHER")) {
                    intent = new Intent();
                    intent.setClass(this, Dashboard.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (this.sessionPrefs.getUserType().equals("ADMIN")) {
                        intent = new Intent();
                        intent.setClass(this, Dashboard.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (this.sessionPrefs.getUserType().equals("PARENT")) {
                            intent = new Intent();
                            intent.setClass(this, ParentDashboard.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("noticeclick", "0");
                            intent.putExtras(bundle2);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } else {
                intent = new Intent();
                intent.setClass(this, LoginUserList.class);
                startActivity(intent);
                finish();
            }
            this.sessionPrefs.setAppOpenedStatus("1");
        } else {
            // Without agreement, a non-empty user type still marks the app as opened, but nothing
            // navigates away.
            if (!Objects.equals(this.sessionPrefs.getUserType(), "")) {
                this.sessionPrefs.setAppOpenedStatus("1");
            }
        }
        try {
            this.serviceIntent = new Intent(getApplicationContext(), MyService.class);
            // From O on, the service is started as a foreground service. Any exception is printed,
            // so setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(this.serviceIntent);
            } else {
                getApplicationContext().startService(this.serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findCachedView(R.id.link);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        findCachedView(R.id.agreeAndProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This activity is not finished, so going back from MainActivity returns here.
                Intent intent = new Intent(AgreedAndProceed.this, MainActivity.class);
                AgreedAndProceed.this.startActivity(intent);
                AgreedAndProceed.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }
}
