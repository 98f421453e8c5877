/*
 * Finishes the given activity when an interstitial using this listener is closed, so the viewer
 * leaves only after the ad is dismissed.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * The image viewers' interstitial listener: closing the ad shown on leaving finishes the viewer.
 */
public class ViewerAdListener extends AdListener {
    public final Activity activity;

    public ViewerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
