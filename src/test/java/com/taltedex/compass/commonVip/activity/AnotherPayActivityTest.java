/*
 * Sends an order URL to the pay activity's handler as message 13. It waits until the image view
 * gets a drawable, then decodes that bitmap with ZXing's QRCodeReader to prove it encodes exactly
 * that URL. Before the code exists, the share button only toasts load_qr_code and the already-paid
 * button stays gone.
 */
package com.taltedex.compass.commonVip.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltedex.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnotherPayActivityTest {

    @Test
    public void orderUrlArrivingAsMessage13IsDrawnAsQrCode() throws Exception {
        AnotherPayActivity activity = Robolectric.buildActivity(AnotherPayActivity.class).setup().get();
        View payAlready = activity.findViewById(R.id.pay_already);
        assertEquals(View.GONE, payAlready.getVisibility());
        // before the code is drawn, sharing only asks to wait
        activity.findViewById(R.id.pay_share).performClick();
        assertEquals(activity.getString(R.string.load_qr_code), ShadowToast.getTextOfLatestToast());

        String url = "https://qr.pay.example/order/42";
        // The handler takes the URL as the message's obj; sendToTarget only queues it.
        Message.obtain(activity.handler, 13, url).sendToTarget();
        // Up to 200 rounds of idle plus a 10 ms sleep, because the drawable may be set by work
        // posted back later.
        for (int i = 0; i < 200 && activity.imageView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the drawable was set, which the visibility check
        // below depends on.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap code = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertNotNull(code);
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        // getPixels copies ARGB ints row by row with stride w, the layout RGBLuminanceSource
        // reads. HybridBinarizer then turns luminance into the black and white the reader decodes.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        // message 14 followed: the "already paid" button shows
        assertEquals(View.VISIBLE, payAlready.getVisibility());
    }
}
