/*
 * Handles a tap on a video grid item. It stores the tapped view and position on the owning task's
 * fragment, then opens WhatsappFullScreenStatusActivity at that position.
 */
package app.status.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrario.whatsup.status.saver.activity.WhatsappFullScreenStatusActivity;

import app.storage.AppConstants;

public class VideoItemClickListener implements AdapterView.OnItemClickListener {
    public final VideoGridFragment.LoadTask owner;

    public VideoItemClickListener(VideoGridFragment.LoadTask videoGridAdapter) {
        owner = videoGridAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.fragment.selectedView = view;
        owner.fragment.selectedPosition = position;

        Intent intent = new Intent(owner.fragment.getActivity(), WhatsappFullScreenStatusActivity.class);
        intent.putExtra(AppConstants.VIDEO_POSITION_KEY, position);
        // Marks this launch as not coming from the all-status list, alongside the position extra.
        intent.putExtra(AppConstants.FROM_ALL_STATUS_KEY, false);
        owner.fragment.getActivity().startActivity(intent);
    }
}
