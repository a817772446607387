/*
 * Shows a single-choice dialog of resolutions labelled "width x height". setResolutions must be
 * called before the dialog is shown, because onCreateDialog reads the list and current resolution
 * it stored. Picking a row passes that resolution to the host activity and dismisses the dialog.
 */
package com.bralavo.progati.login.liveVideoBroadcaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bralavo.progati.login.SDK.model.VideoResolution;

import java.util.ArrayList;

/**
 * Lists the camera's resolutions with the current one checked; choosing one hands it to
 * LiveVideoBroadcasterActivity.setResolution and closes the dialog.
 */
public class ResolutionDialogFragment extends DialogFragment {
    private ArrayList<VideoResolution> resolutions = new ArrayList<>();
    private VideoResolution current;

    public void setResolutions(ArrayList<VideoResolution> resolutions, VideoResolution current) {
        this.resolutions = resolutions;
        this.current = current;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[resolutions.size()];
        // Stays -1, meaning no row is checked, when current is null or matches no entry.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            VideoResolution resolution = resolutions.get(i);
            labels[i] = resolution.width + " x " + resolution.height;
            // Compares by size, not identity, so an equal resolution held in another object still
            // matches. For example, current 1280x720 checks the row "1280 x 720". If two rows
            // match, the later one wins.
            if (current != null && current.width == resolution.width && current.height == resolution.height) {
                checked = i;
            }
        }
        // The host must be a LiveVideoBroadcasterActivity, or the cast in the click handler throws
        // ClassCastException.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Resolution")
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    ((LiveVideoBroadcasterActivity) requireActivity()).setResolution(resolutions.get(which));
                    dismiss();
                })
                .create();
    }
}
