/*
 * Handles a tap on a grid item. It records the tapped view and position on the owning task's
 * fragment, then opens ImageViewerActivity with that position as an extra.
 */
package app.status.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrario.whatsup.status.saver.activity.ImageViewerActivity;

import app.storage.AppConstants;

public class ImageItemClickListener implements AdapterView.OnItemClickListener {

    public final StatusFragment.LoadTask owner;

    public ImageItemClickListener(StatusFragment.LoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.fragment.selectedView = view;
        owner.fragment.selectedPosition = position;

        // The fragment must still be attached here, since getActivity() returns null once it is
        // detached and both this line and the startActivity call would then fail.
        Intent intent = new Intent(owner.fragment.getActivity(), ImageViewerActivity.class);
        intent.putExtra(AppConstants.IMAGE_POSITION_KEY, position);
        owner.fragment.getActivity().startActivity(intent);
    }
}
