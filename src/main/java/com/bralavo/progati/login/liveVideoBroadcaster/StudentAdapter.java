/*
 * Binds each StudentItem to a row_item view, reusing convertView when one is given. The name and
 * roll go to the two text lines. The photo starts as the placeholder drawable, and a Volley
 * ImageLoader request for the base url string plus the item's image path replaces it once it
 * loads.
 */
package com.bralavo.progati.login.liveVideoBroadcaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bralavo.android.login.R;
import com.bralavo.progati.login.AppController;

import java.util.ArrayList;

/**
 * The joined-students dialog of LiveVideoBroadcasterActivity: each student's photo, name and
 * section-roll.
 */
public class StudentAdapter extends ArrayAdapter<StudentItem> {

    public StudentAdapter(Context context, ArrayList<StudentItem> students) {
        // Resource id 0 because getView inflates row_item itself and never uses the base class's
        // layout.
        super(context, 0, students);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        StudentItem student = getItem(position);
        ((TextView) row.findViewById(R.id.rowText1)).setText(student.getName());
        ((TextView) row.findViewById(R.id.rowText2)).setText(student.getRoll());
        ImageView photo = (ImageView) row.findViewById(R.id.rowImage);
        // Visibility and placeholder are reset on every bind, so a reused row never keeps another
        // student's photo.
        photo.setVisibility(View.VISIBLE);
        photo.setImageResource(R.drawable.student1);
        // An empty image path skips the request and leaves the placeholder. The listener shows
        // that same placeholder while loading and on error.
        if (!student.getImage().isEmpty()) {
            AppController.getInstance().getImageLoader().get(
                    getContext().getString(R.string.url) + student.getImage(),
                    ImageLoader.getImageListener(photo, R.drawable.student1, R.drawable.student1));
        }
        return row;
    }
}
