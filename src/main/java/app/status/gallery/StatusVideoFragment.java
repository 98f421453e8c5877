/*
 * Shows one status entry full screen, taken from the fragment arguments "model" and "from". If the
 * entry's path looks like a video, it is set up in the JZ player from a file URI. Otherwise it is
 * loaded as an image by Glide with a fade-in. Holding the touch overlay pauses a video, and
 * lifting it resumes. The share, WhatsApp share and download buttons pass the path and the host
 * activity's saveTarget to StatusShareHelper, and onPause releases the player when one was set up.
 */
package app.status.gallery;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.WhatsappFullScreenStatusActivity;

import app.contract.Marker;
import app.model.StatusEntry;
import app.storage.StatusShareHelper;

import java.io.File;
import java.net.URLConnection;

public class StatusVideoFragment extends Fragment implements Marker {

    public View rootView;
    /**
     * True only when onCreateView set up the player for a video path; onPause reads it to decide
     * whether to release the player.
     */
    public boolean usesLocalVideo;
    public StatusEntry statusModel;
    public JZVideoPlayerStandard videoPlayer;
    public ImageView thumbImage;
    public ViewPropertyTransition.Animator fadeInListener;
    public RequestOptions requestOptions;
    public WhatsappFullScreenStatusActivity activity;
    public View touchView;
    public ConstraintLayout shareLayout;
    public ConstraintLayout whatsappShareLayout;
    public ConstraintLayout downloadLayout;
    /**
     * Read from the "from" argument; 0 shows the download button, and any other value hides it.
     */
    public int sourceType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast means this fragment can only be hosted by WhatsappFullScreenStatusActivity,
        // whose saveTarget every share and download action uses.
        activity = (WhatsappFullScreenStatusActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_status_video_full, container, false);
        // Each loaded thumbnail starts fully transparent, and its alpha is animated from 0 to 1
        // over 500 ms.
        fadeInListener = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };
        // The same placeholder drawable covers both the loading state and a failed load.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);
        // Arguments must hold a StatusEntry under "model", or this line throws. A missing "from"
        // int reads as 0, which shows the download button.
        statusModel = (StatusEntry) getArguments().getSerializable("model");
        sourceType = getArguments().getInt("from");
        videoPlayer = rootView.findViewById(R.id.videoplayerFull);
        thumbImage = rootView.findViewById(R.id.imgImageThumb);
        shareLayout = rootView.findViewById(R.id.clShareOption);
        whatsappShareLayout = rootView.findViewById(R.id.clWhatsappShare);
        downloadLayout = rootView.findViewById(R.id.clDownload);
        touchView = rootView.findViewById(R.id.viewTouch);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only video entries react: pressing down pauses playback and lifting the finger
                // resumes it.
                if (isVideoFile(statusModel.savedName)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            JZVideoPlayer.goOnPlayOnPause();
                            break;
                        case MotionEvent.ACTION_UP:
                            JZVideoPlayer.goOnPlayOnResume();
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        if (isVideoFile(statusModel.savedName)) {

            usesLocalVideo = true;
            videoPlayer.setUp(Uri.fromFile(new File(statusModel.savedName)).toString(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");

            thumbImage.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        } else {
            usesLocalVideo = false;
            // Non-video entries load from the same path as a still image, and the player is
            // hidden.
            RequestBuilder<Drawable> thumbRequest = Glide.with(getContext()).load(statusModel.savedName);
            // fade the thumbnail in once it is loaded
            thumbRequest.transition(new GenericTransitionOptions<Drawable>().transition(fadeInListener));
            thumbRequest.apply(requestOptions).into(thumbImage);

            videoPlayer.setVisibility(View.GONE);
            thumbImage.setVisibility(View.VISIBLE);
        }
        if (sourceType == 0) downloadLayout.setVisibility(View.VISIBLE);
        else downloadLayout.setVisibility(View.GONE);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusShareHelper.performAction(statusModel.savedName, activity.saveTarget, "s", activity);
            }
        });

        whatsappShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusShareHelper.performAction(statusModel.savedName, activity.saveTarget, "w", activity);
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The already-saved check uses statusModel.name, while the save itself passes
                // savedName. When the check passes, a short snackbar is shown instead of saving
                // again.
                if (StatusShareHelper.isAlreadySaved(statusModel.name, activity.saveTarget)) {
                    BaseTransientBottomBar bar = Snackbar.make(view, activity.getResources().getString(R.string.alreadysaved), Snackbar.LENGTH_SHORT);
                    bar.show();
                } else {
                    StatusShareHelper.performAction(statusModel.savedName, activity.saveTarget, "d", activity);
                }
            }
        });
        return rootView;
    }

    /**
     * Any path containing ".mp4" anywhere counts as video. Otherwise the MIME type is guessed from
     * the name: "a.jpg" gives "image/jpeg" and returns false, and an unknown extension gives null,
     * which also returns false. A null path throws.
     */
    public static boolean isVideoFile(String path) {
        if (path.contains(".mp4")) return true;
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a player that was set up is released; image entries never call setUp.
        if (usesLocalVideo && videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
