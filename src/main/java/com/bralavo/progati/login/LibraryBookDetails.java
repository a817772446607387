/*
 * Shows one book's title, publisher, author and subject, taken from the extras that Library's
 * click handlers put under bookName, publisher, author and subject. The back icon and system back
 * both close the screen with the same slide animation.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.HashMap;

public final class LibraryBookDetails extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_library_book_details);

        Bundle extras=getIntent().getExtras();

        TextView bookTitle=(TextView)findCachedView(R.id.bookTitle);
        bookTitle.setText(extras.getString("bookName"));
        TextView bookPublisher=(TextView)findCachedView(R.id.bookPublisher);
        bookPublisher.setText(extras.getString("publisher"));
        TextView author=(TextView)findCachedView(R.id.author);
        author.setText(extras.getString("author"));
        TextView subjectName=(TextView)findCachedView(R.id.subjectName);
        subjectName.setText(extras.getString("subject"));




        ImageView back=(ImageView)findCachedView(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View view) {
                LibraryBookDetails.super.onBackPressed();
               overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            }});

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
    /**
     * Maps view ids to the views found by findCachedView(); it is created on first use.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view for an id and calls findViewById() only on a miss; a null result is
     * stored but, being null, is looked up again on the next call.
     */
    public View findCachedView(int numId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View v = (View)viewCache.get(numId);
        if (v == null) {
            v = findViewById(numId);
            viewCache.put(numId, v);
        }

        return v;
    }
}
