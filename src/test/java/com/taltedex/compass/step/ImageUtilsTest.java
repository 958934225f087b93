/*
 * Checks that ImageUtils.getRelativeLayoutBitmap returns a bitmap as tall as the laid-out
 * RelativeLayout.
 */
package com.taltedex.compass.step;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void aLayoutPictureHasTheLayoutSizeWhereChildrenOverlap() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout layout = new RelativeLayout(context);
        // Without layout rules, both 100x50 children sit at the top left and overlap.
        layout.addView(new View(context), new RelativeLayout.LayoutParams(100, 50));
        layout.addView(new View(context), new RelativeLayout.LayoutParams(100, 50));
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 80);
        // The layout is measured exactly at 200x80, so the expected height is 80, not the 50 + 50
        // = 100 of stacked children.
        assertEquals(80, ImageUtils.getRelativeLayoutBitmap(layout).getHeight());
    }
}
