/*
 * Intro screen with two buttons. The connect button opens StudentDashBoard and leaves this
 * activity on the back stack, so pressing back there returns here. The back button closes this
 * screen with the slide-back animation.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.HashMap;

public final class ConnectYourSchool extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Caches each view by id after the first findViewById. A null result is stored but still
     * looked up again on the next call.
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
        setContentView(R.layout.activity_connect_your_school);

        findCachedView(R.id.connectSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(ConnectYourSchool.this, StudentDashBoard.class);
                ConnectYourSchool.this.startActivity(intent);
            }
        });

        findCachedView(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // onBackPressed runs first, so the animation override applies to the closing
                // transition.
                ConnectYourSchool.this.onBackPressed();
                ConnectYourSchool.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }
}
