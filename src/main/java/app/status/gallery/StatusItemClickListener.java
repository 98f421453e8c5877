/*
 * Handles a tap in the saved grid. It reads AppConstants.itemStates, where the favorite flag marks
 * a video, and counts how many items of the tapped kind come before the tapped one. It then starts
 * the matching viewer with that count as the start index. The video viewer also gets
 * FROM_ALL_STATUS_KEY set to true, which makes it build its pages from the same filtered
 * itemStates, so the index lines up.
 */
package app.status.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrario.whatsup.status.saver.activity.SaveImageViewerActivity;
import com.welrario.whatsup.status.saver.activity.WhatsappFullScreenStatusActivity;

import app.storage.AppConstants;

/**
 * Opens a saved image in the saved image viewer, or a saved video in the full-screen viewer. Each
 * viewer pages only its own kind, so the index passed counts only the items of the tapped kind.
 */
public class StatusItemClickListener implements AdapterView.OnItemClickListener {
    public final SavedStatusFragment.LoadStatusesTask owner;

    public StatusItemClickListener(SavedStatusFragment.LoadStatusesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean video = AppConstants.itemStates.get(position).favorite;
        int index = 0;
        // Example: for the items video, image, image, a tap at 2 counts one earlier image, so the
        // image viewer opens at 1. A tap at 0 on the video counts nothing and opens at 0.
        for (int i = 0; i < position; i++) {
            if (AppConstants.itemStates.get(i).favorite == video) {
                index++;
            }
        }

        Intent intent;
        if (video) {
            intent = new Intent(owner.fragment.getActivity(), WhatsappFullScreenStatusActivity.class);
            intent.putExtra(AppConstants.VIDEO_POSITION_KEY, index);
            intent.putExtra(AppConstants.FROM_ALL_STATUS_KEY, true);
        } else {
            intent = new Intent(owner.fragment.getActivity(), SaveImageViewerActivity.class);
            intent.putExtra(AppConstants.IMAGE_POSITION_KEY, index);
        }
        owner.fragment.getActivity().startActivity(intent);
    }
}
