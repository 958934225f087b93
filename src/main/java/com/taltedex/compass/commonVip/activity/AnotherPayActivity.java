/*
 * Creates a payment order that someone else can pay, shows its QR code, and lets the user share a
 * card image of that code or confirm that payment was made. onCreate reads the order details from
 * the intent extras, builds a query string and runs GetAccountInfoTask against PAY_ANOTHER_URL.
 * The reply callbacks post messages to the handler, so all screen updates happen there: message 13
 * renders the code, message 14 reveals pay_already and unlocks sharing, and message 244 shows an
 * alert. Sharing needs canShareFlag, which only message 14 sets, so it can run only after the code
 * image exists.
 */
package com.taltedex.compass.commonVip.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.util.PayUtils;
import com.taltedex.compass.commonVip.util.QRCodeThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnotherPayActivity extends Activity implements View.OnClickListener {

    public ImageView imageView;
    public View payAlready;
    /**
     * Read from the "payType" extra, defaulting to 1; the value 11 picks the alternative notice
     * text, share target activity and install toast.
     */
    public int payType;
    /**
     * Stays null until a successful order reply sets it, and is passed to PayUtils.paySuccess when
     * pay_already is tapped.
     */
    public String payOrderId;

    /**
     * payTitle, payDes and payMount are used only to fill the text fields of the shared card
     * image.
     */
    public String payTitle;
    public String payDes;
    public String payMount;

    public String title;
    /**
     * False until message 14 arrives; before that, tapping share only shows the load_qr_code
     * toast.
     */
    public  boolean canShareFlag ;

    /**
     * Built during field initialisation, so it runs on the thread that creates the activity; the
     * task callbacks post here instead of touching views directly.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 10:
                    // Replaces the -1 set in onCreate, so the caller receives 10 when the screen
                    // closes.
                    setResult(10);
                    onBackPressed();
                    break;
                // 13: the order reply's pay url; QRCodeThread draws its code into pay_code and
                // then sends 14.
                case 13:
                    new QRCodeThread(AnotherPayActivity.this, imageView, handler).execute((String) msg.obj);
                    break;
                case 14:
                    payAlready.setVisibility(View.VISIBLE);
                    canShareFlag=true;
                    break;
                case 244:
                case 247:
                    // Shows the server's own message text if there is one; an empty message falls
                    // back to the th_7 string.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        PayUtils.showAlert(AnotherPayActivity.this, msg.obj.toString());
                    } else {
                        PayUtils.showAlert(AnotherPayActivity.this, getString(R.string.th_7));
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxanother_pay);
        // -1 equals RESULT_OK, so this is the result the caller gets unless message 10 replaces
        // it.
        setResult(-1);

        imageView = (ImageView) findViewById(R.id.pay_code);
        payAlready = findViewById(R.id.pay_already);

        Intent intent = getIntent();
        // The title is assigned inside the condition; without a non-empty "title" extra, no order
        // is requested, no code ever appears and sharing stays locked.
        if (intent != null&&!TextUtils.isEmpty( title = intent.getStringExtra("title"))) {

            TextView titleText=(TextView) findViewById(R.id.pay_title);
            titleText.setText(title);

            payTitle=intent.getStringExtra("payTitle");
            payDes=intent.getStringExtra("payDes");
            payMount=intent.getStringExtra("payMount");

            payType = intent.getIntExtra("payType", 1);
            if(payType==11){
                ((TextView)findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice));
            }else {
                ((TextView)findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice_wx));
            }

            int type = intent.getIntExtra("commodityType", 1);
            long amount = intent.getLongExtra("amount", 1);
            //产品类型+产品id
            String product = "";
            // commodityType 1 sends productId as commodityId, and any other type sends it as
            // aliasId; for example type 2 with productId "p" gives "&aliasId=p&commodityType=2".
            if (type == 1) {
                product = "&commodityId=" + intent.getStringExtra("productId") + "&commodityType=" + type;
            } else {
                product = "&aliasId=" + intent.getStringExtra("productId") + "&commodityType=" + type;
            }

            String token = "access_token=" + new MyAccountManager(this).getAccount().getAccessToken();
            String appId="&appId=" + 9;
            String amountStr ="&amount=" + amount;
            String payTypeStr = "&payType=" + payType;
            String version = "&v=" + 101;
            // With token T, commodityId P, amount 500 and payType 11, this gives
            // "access_token=T&appId=9&commodityId=P&commodityType=1&amount=500&payType=11&v=101";
            // a missing amount extra becomes 1.
            String param = token + appId + product + amountStr + payTypeStr + version;
            GetAccountInfoTask task = new GetAccountInfoTask(this, new GetAccountInfoTask.OnTaskListener() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonO = new JSONObject(json);
                        // Only code 0 counts as success. data must hold both codeUrl and orderId,
                        // or the JSONException branch logs and shows the default alert.
                        if (jsonO.has("code") && jsonO.getInt("code") == 0) {//返回成功
                            JSONObject data = jsonO.getJSONObject("data");
                            String url = data.getString("codeUrl");
                            payOrderId = data.getString("orderId");
                            Message message = handler.obtainMessage(13);
                            message.obj = url;
                            message.sendToTarget();
                        }else if(jsonO.has("message")) {
                            Message message = handler.obtainMessage(244);
                            message.obj = jsonO.getString("message");
                            message.sendToTarget();
                        }else {
                            handler.sendEmptyMessage(244);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(244);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request gets the same default alert as an unreadable reply.
                    handler.sendEmptyMessage(244);
                }
            });
            // Runs asynchronously; the order id and the code URL only become available later, in
            // onSuccess.
            task.execute(GlobalAttributes.PAY_ANOTHER_URL, param);
        }

        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.pay_share).setOnClickListener(this);
        payAlready.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.pay_already:
                // Passes an empty string, the current order id (null if no order came back) and
                // the not_pay text, together with this activity's handler.
                PayUtils.paySuccess(this, handler, "", payOrderId, getString(R.string.not_pay));
                break;

            case R.id.pay_share:
                if(canShareFlag) {

                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
                        if (!resInfo.isEmpty()) {
                            // The one activity name to look for among those receivers; payType 11
                            // switches it to the other app's share activity.
                            String sharName = "com.tencent.mm.ui.tools.ShareImgUI";

                            if (payType == 11) {
                                sharName = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
                            }

                            List<Intent> ishareIntent = new ArrayList<>();
                            for (ResolveInfo info : resInfo) {
                                ActivityInfo activity = info.activityInfo;
                                // Only the first receiver whose activity name matches is used,
                                // because the break below ends the loop, so at most one intent is
                                // built.
                                if (activity.name.equals(sharName)) {
                                    // Inflates a card layout that is never attached to the window,
                                    // then fills it with the pay texts and the drawable currently
                                    // shown in pay_code.
                                    View view = LayoutInflater.from(this).inflate(R.layout.share_add_layout, null, false);

                                    TextView titleText=(TextView) view.findViewById(R.id.pay_title);
                                    titleText.setText(payTitle);

                                    TextView payDesT=(TextView) view.findViewById(R.id.pay_des);
                                    payDesT.setText(payDes);

                                    TextView payMountT=(TextView) view.findViewById(R.id.pay_mount);
                                    payMountT.setText(payMount);

                                    ImageView imageView1 = (ImageView) view.findViewById(R.id.image_view);
                                    imageView1.setImageDrawable(imageView.getDrawable());

                                    view.destroyDrawingCache();
                                    // The card is measured and laid out by hand because it has no
                                    // parent to size it; at density 3 it becomes 840 by 1008
                                    // pixels (280 by 336 dp).
                                    int specWidth = View.MeasureSpec.makeMeasureSpec(Math.round(280 * getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY);
                                    int specHeight = View.MeasureSpec.makeMeasureSpec(Math.round(336 * getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY);
                                    view.measure(specWidth, specHeight);
                                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                    view.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = view.getDrawingCache();
                                    // Copies the drawing-cache bitmap before caching is switched
                                    // off and the cache bitmap is recycled, so the copy is what
                                    // gets written to disk.
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    view.setDrawingCacheEnabled(false);
                                    bitmap.recycle();

                                    String path = "";
                                    // Uses the app's external files folder when storage is
                                    // mounted, otherwise its internal files folder, in both cases
                                    // under "picture".
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        path = getExternalFilesDir(null) + File.separator + "picture";
                                    } else {
                                        path = getFilesDir() + File.separator + "picture";
                                    }
                                    String shotScreenPath = "";
                                    File fileDir = new File(path);
                                    if (!fileDir.exists() || !fileDir.isDirectory()) {
                                        fileDir.mkdirs();
                                    }
                                    // The name is fixed, so each share overwrites the previous
                                    // image.
                                    shotScreenPath = path + File.separator + "screenshot" + ".png";
                                    File file = new File(shotScreenPath);
                                    FileOutputStream os = new FileOutputStream(file);
                                    // The finally block closes the stream even if compression
                                    // fails; the error then reaches the outer catch and shows
                                    // share_fail.
                                    try {
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                                        os.flush();
                                    } finally {
                                        os.close();
                                    }
                                    bmp.recycle();

                                    Uri uri = null;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider.getUriForFile(this, "com.taltedex.compass.fileProvider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    Intent imagineShareIntent = new Intent(Intent.ACTION_SEND);
                                    imagineShareIntent.setType("image/*");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    imagineShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    imagineShareIntent.setPackage(activity.packageName);
                                    // The package and the component together send the intent
                                    // straight to the matched activity, not to any image receiver.
                                    imagineShareIntent.setComponent(new ComponentName(activity.packageName, activity.name));
                                    ishareIntent.add(imagineShareIntent);
                                    break;
                                }
                            }

                            if (ishareIntent.size() > 0) {
                                // The first intent becomes the chooser's target and the rest go in
                                // as extra initial choices; with at most one intent built, that
                                // list is empty.
                                Intent chooser = Intent.createChooser(ishareIntent.remove(0), "分享到");
                                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, ishareIntent.toArray(new Parcelable[]{}));
                                startActivity(chooser);
                            } else {
                                // Reached when image receivers exist but none has the expected
                                // activity name; the toast asks the user to install the app that
                                // matches payType.
                                if (payType == 11) {
                                    Toast.makeText(this, getString(R.string.install_ali), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(this, getString(R.string.install_wx), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    ToastUtils.showToast(this, R.string.load_qr_code);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so that the closing uses these animations; every close path in
        // this class goes through here.
        overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);
    }



}
