/*
 * Animates ViewPager pages as they scroll, using one of four effects picked by the style fixed at
 * construction. The pager calls transformPage with each page's position: 0 when centered, -1 one
 * page to the left, 1 one page to the right. The chosen effect sets rotation, scale, translation
 * or alpha from that position.
 */
package app.storage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager page transformer with selectable animation styles.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    public enum TransformStyle {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER;

        private TransformStyle() {
        }
    }

    public final TransformStyle style;

    public PageTransformer(TransformStyle style) {
        super();
        this.style = style;
    }

    @Override
    public void transformPage(View page, float position) {
        // Dispatches by ordinal, so reordering the enum constants would swap the effects.
        switch(this.style.ordinal()) {
            case 0:
                this.applyFlowEffect(page, position);
                return;
            case 1:
                this.applyDepthEffect(page, position);
                return;
            case 2:
                this.applyZoomEffect(page, position);
                return;
            case 3:
                this.applySlideOverEffect(page, position);
                return;
            default:
                return;
        }
    }

    private void applyFlowEffect(View page, float position) {
        // At position 0.5 the page turns -15 degrees about its Y axis.
        page.setRotationY(position * -30f);
    }

    private void applyDepthEffect(View page, float position) {
        float scale = 1f;
        float alpha = 1f;
        float translationX = 0f;
        // Only a page to the right of center changes, and others reset to full size and opacity.
        // At 0.5 the scale is 0.875 and alpha 0.5, and a translation of minus half the width
        // cancels the pager's slide, so the page holds its place behind the current one.
        if(position > 0f && position < 1f) {
            scale = (1f - Math.abs(position)) * 0.25f + 0.75f;
            translationX = -position * ((float)page.getWidth());
            alpha = 1f - position;
        }

        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(translationX);
        page.setAlpha(alpha);
    }

    private void applyZoomEffect(View page, float position) {
        float scale = 1f;
        float alpha = 1f;
        float translationX = 0f;
        if(position >= -1f && position <= 1f) {
            scale = Math.max(0.85f, 1f - Math.abs(position));
            float height = ((float)page.getHeight());
            float shrink = 1f - scale;
            float verticalMargin = height * shrink / 2f;
            float horizontalMargin = ((float)page.getWidth()) * shrink / 2f;
            translationX = position < 0f ? horizontalMargin - verticalMargin / 2f : verticalMargin / 2f + -horizontalMargin;
            // At position 0.5 the scale sits at its 0.85 floor and alpha is 0.5; at 0 both scale
            // and alpha are about 1.
            alpha = (scale - 0.85f) / 0.14999998f * 0.5f + 0.5f;
        }

        page.setAlpha(alpha);
        page.setTranslationX(translationX);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    private void applySlideOverEffect(View page, float position) {
        float scale;
        float alpha = 1f;
        float translationX = 0f;
        // Only a page left of center changes: at -0.5 the scale is 0.925, alpha 0.5, and a
        // translation of half the width holds it in place while the next page slides over it.
        if(position < 0f && position > -1f) {
            scale = Math.abs(Math.abs(position) - 1f) * 0.14999998f + 0.85f;
            alpha = Math.max(0.35f, 1f - Math.abs(position));
            float minTranslation = -((float)page.getWidth());
            float shifted = position * minTranslation;
            if(shifted > minTranslation) {
                translationX = shifted;
            }
        }
        else {
            scale = 1f;
        }

        page.setTranslationX(translationX);
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
