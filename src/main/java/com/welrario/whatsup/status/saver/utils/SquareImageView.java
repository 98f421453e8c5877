/*
 * Makes a square image by measuring its height against the same spec as its width.
 */
package com.welrario.whatsup.status.saver.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height equals its width.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A grid column 240 px wide therefore yields an image 240 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
