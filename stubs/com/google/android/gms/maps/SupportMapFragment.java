// Stand-in for Google Maps' SupportMapFragment (the map renderer is not rebuilt): its view is a
// text that shows where the GoogleMap's camera is; getMapAsync hands the map over on the main
// thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskExecutors;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        map.setView(view);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        TaskExecutors.MAIN_THREAD.execute(() -> callback.onMapReady(map));
    }
}
