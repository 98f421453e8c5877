/*
 * Stand-in for Google Mobile Ads' banner view (the ads SDK is not served here): an empty view
 * whose loads always fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fails inside the call itself; the SDK reports its result later.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
