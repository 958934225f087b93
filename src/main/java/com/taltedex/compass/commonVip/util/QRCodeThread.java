/*
 * Encodes a string into a QR bitmap on a background thread, places it in an ImageView and then
 * sends message 14 through the handler. Context and view are held weakly, so a closed screen is
 * not retained; if either is gone, encoding or display is skipped.
 */
package com.taltedex.compass.commonVip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import java.lang.ref.WeakReference;

public class QRCodeThread extends AsyncTask<String, Void, Bitmap> {

    public WeakReference<Context> context;
    public WeakReference<ImageView> imageView;
    public Handler handler;

    public QRCodeThread(Context context, ImageView imageView, Handler handler) {
        this.context = new WeakReference<>(context);
        this.imageView = new WeakReference<>(imageView);
        this.handler = handler;
    }

    @Override
    public Bitmap doInBackground(String... strings) {
        Context context = this.context.get();
        Bitmap mBitmap = null;
        if (context != null) {
            // Only the first argument is encoded, as a square of 150 dp converted to pixels.
            mBitmap = QRCodeEncoder.syncEncodeQRCode(strings[0], BGAQRCodeUtil.dp2px(context, 150));
        }
        return mBitmap;
    }

    @Override
    public void onPostExecute(Bitmap mBitmap) {
        ImageView imageView= this.imageView.get();
        if (mBitmap != null && imageView != null) {
            imageView.setImageBitmap(mBitmap);
            handler.sendEmptyMessage(14);
        }
    }
}
