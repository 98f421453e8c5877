/*
 * Checks PageTransformer's four styles, each at one position it changes and one it leaves at the
 * View defaults, showing which side of the current page each style acts on. Every probe uses a new
 * 200 by 100 page, so no property carries over from one case to the next.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageTransformerTest {

    static View transform(PageTransformer.TransformStyle style, float position) {
        // A new view starts at scale 1, alpha 1 and rotation and translation 0, so any other value
        // was set by the style.
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 200, 100);
        new PageTransformer(style).transformPage(page, position);
        return page;
    }

    @Test
    public void eachStyleChangesPagesInsideItsRangeOnly() {
        assertEquals(-15f, transform(PageTransformer.TransformStyle.FLOW, 0.5f).getRotationY(), 1e-4);
        assertEquals(0f, transform(PageTransformer.TransformStyle.FLOW, 0f).getRotationY(), 1e-4);

        View depth = transform(PageTransformer.TransformStyle.DEPTH, 0.5f);
        assertEquals(0.875f, depth.getScaleX(), 1e-4);
        assertEquals(0.5f, depth.getAlpha(), 1e-4);
        // The translation is -100, which is the width of 200 times -0.5.
        assertEquals(-100f, depth.getTranslationX(), 1e-4);
        // DEPTH leaves pages at negative positions as they were.
        depth = transform(PageTransformer.TransformStyle.DEPTH, -0.5f);
        assertEquals(1f, depth.getScaleX(), 1e-4);
        assertEquals(1f, depth.getAlpha(), 1e-4);

        View zoom = transform(PageTransformer.TransformStyle.ZOOM, 0.5f);
        assertEquals(0.85f, zoom.getScaleX(), 1e-4);
        assertEquals(0.5f, zoom.getAlpha(), 1e-4);
        // Position 2 lies outside the range ZOOM changes.
        zoom = transform(PageTransformer.TransformStyle.ZOOM, 2f);
        assertEquals(1f, zoom.getScaleX(), 1e-4);
        assertEquals(1f, zoom.getAlpha(), 1e-4);

        // SLIDE_OVER acts on pages at negative positions and leaves positive ones untouched, the
        // mirror of DEPTH.
        View slide = transform(PageTransformer.TransformStyle.SLIDE_OVER, -0.5f);
        assertEquals(0.925f, slide.getScaleX(), 1e-4);
        assertEquals(0.5f, slide.getAlpha(), 1e-4);
        slide = transform(PageTransformer.TransformStyle.SLIDE_OVER, 0.5f);
        assertEquals(1f, slide.getScaleX(), 1e-4);
        assertEquals(1f, slide.getAlpha(), 1e-4);
        assertEquals(0f, slide.getTranslationX(), 1e-4);
    }
}
