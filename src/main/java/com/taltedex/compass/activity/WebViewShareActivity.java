/*
 * Presents a share panel that sends a web page link, with a title, a summary and a thumbnail, to
 * WeChat chat or Moments, or to QQ or Qzone, using the intent extras read in onCreate. A click on
 * a channel row first checks the network, and for WeChat also checks that the app is installed and
 * new enough. It then calls share, which dispatches on the row's integer tag. The WeChat paths
 * first run LoadPicThread, which fills the shared mImg field off the main thread and posts back
 * through a Handler before sendWeixin reads it. The QQ paths log in through the Tencent SDK when
 * no session is valid, then share from the login callback or from onActivityResult.
 */
package com.taltedex.compass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.compass.R;
import com.teltenex.accounts.utils.NetworkControl;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewShareActivity extends Activity {

	// 分享渠道定义
	public final static int SHARE_SINA = 0 ;
	/**
	 * Channel ids are stored as view tags in initViews and read back in onClick, and share
	 * switches on them.
	 */
	public final static int SHARE_WX = 1 ;
	public final static int SHARE_WX_CIRCLE = 2 ;
	public final static int SHARE_QQ = 3 ;
	public final static int SHARE_QZONE = 4 ;

	/**
	 * Message.what values: COMPLETE goes to the Handler passed into each LoadPicThread, and FAIL
	 * goes to handlerSelf.
	 */
	public final static int SHARE_IMAGE_COMPLETE = 1;
	public final static int SHARE_IMAGE_FAIL = -1 ;

	/**
	 * 是否只分享图片到QQ
	 */
	public static final String EXTRA_QQ_ONLY_SHAER_PIC = "qq_only_share_pic" ;

	public String mTitle ;
	/**
	 * Defaults to empty so sendToQQ skips the target URL when no web URL extra was given.
	 */
	public String webpageUrl = "" ;
	public String mContent ;
	/**
	 * Holds either an image URL or the literal "local", which means the bundled logo;
	 * keepDrawableToLocal may rewrite it to "local:" plus a file path.
	 */
	public String mImgPath ;
	/**
	 * Written on the LoadPicThread background thread and read by sendWeixin on the main thread
	 * after the COMPLETE message arrives.
	 */
	public Bitmap mImg ;
	public IWXAPI api ;
	public Tencent mTencent ;
	public boolean qqOnlySharePic = false ;
	/**
	 * 0x8000 is 32768 bytes, the size the compressed JPEG thumbnail is pushed below.
	 */
	public static final int IMAGE_SIZE = 0x8000 ;

	/**
	 * Runs for every channel row; a row whose channel fails getAppState does nothing further.
	 */
	public View.OnClickListener onShareClick = new View.OnClickListener() {
		public int mode = -1 ;
		@Override
		public void onClick(View v) {
			if ( !NetworkControl.getNetworkState( WebViewShareActivity.this ) ) {
				Toast.makeText( WebViewShareActivity.this , R.string.please_check_network_status , Toast.LENGTH_LONG ).show();
			} else {
				// The tag must be the Integer set in initViews; the cast unboxes it.
				mode = (Integer)v.getTag() ;
				if(!getAppState( mode )) {
					return ;
				}
				share( mode ) ;
			}
		}
	} ;

	/**
	 * Each branch reads mImgPath, mTitle and mContent, which onCreate must already have filled
	 * from the intent.
	 */
	private void share(int mode) {
		switch (mode) {
			case SHARE_WX_CIRCLE:
				// The Handler is built on the main thread during the click, so handleMessage,
				// sendWeixin and finish all run there; only COMPLETE triggers a send.
				new LoadPicThread(this, mImgPath, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == SHARE_IMAGE_COMPLETE) {
							sendWeixin(mContent, true);
							finish() ;
						}
						return true;
					}
				})).start();
				break;
			case SHARE_WX:
				new LoadPicThread(this, mImgPath, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg.what == SHARE_IMAGE_COMPLETE) {
							sendWeixin(mContent, false);
							finish() ;
						}
						return true;
					}
				})).start();
				break ;
			case SHARE_QQ :
				// Converts "local" into a "local:"-prefixed file path before login, so sendToQQ
				// can pass a local image path to QQ.
				mImgPath = keepDrawableToLocal(mImgPath) ;
				if(!mTencent.isSessionValid()) {
					// Requested permission scope for the QQ login; on success the share continues
					// in sendToQQ.
					mTencent.login( WebViewShareActivity.this , "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo" , new IUiListener() {
						@Override
						public void onComplete(Object o) {
							sendToQQ() ;
						}

						@Override
						public void onError(UiError uiError) {
							finish() ;
						}

						@Override
						public void onCancel() {
							finish() ;
						}

						@Override
						public void onWarning(int warn) {

						}
					}) ;
				} else {
					sendToQQ() ;
				}
				break ;
			case SHARE_QZONE :
				if(!mTencent.isSessionValid()) {
					mTencent.login( WebViewShareActivity.this , "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo" , new IUiListener() {
						@Override
						public void onComplete(Object o) {
							shareToQzone() ;
						}

						@Override
						public void onError(UiError uiError) {
							finish() ;
						}

						@Override
						public void onCancel() {
							finish() ;
						}

						@Override
						public void onWarning(int warn) {

						}
					}) ;
				} else {
					shareToQzone() ;
				}
				finish() ;
				break ;
		}

	}

	/**
	 * Each extra is optional; a missing one leaves its field at the default, which is null for all
	 * but webpageUrl.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_web_view);

		Intent data = getIntent() ;

		if(data.hasExtra( EXTRA_QQ_ONLY_SHAER_PIC )) {
			qqOnlySharePic = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHAER_PIC , false) ;
		}

		if (data.hasExtra(CommonShareActivity.EXTRA_WEB_URL)) {
			webpageUrl = data.getStringExtra(CommonShareActivity.EXTRA_WEB_URL);
		}
		if (data.hasExtra(CommonShareActivity.EXTRA_TITLE)) {
			mTitle = data.getStringExtra(CommonShareActivity.EXTRA_TITLE);
		}
		if (data.hasExtra(CommonShareActivity.EXTRA_CONTENT)) {
			mContent = data.getStringExtra(CommonShareActivity.EXTRA_CONTENT);
		}
		if (data.hasExtra(CommonShareActivity.EXTRA_LOGO_URL)) {
			mImgPath = data.getStringExtra(CommonShareActivity.EXTRA_LOGO_URL);
		}
		initViews();
	}

	private void initViews() {
		// Permission is flagged as granted before createInstance so the SDK instance can be
		// created.
		Tencent.setIsPermissionGranted( true );
		// Both SDK clients are created before any click listener is attached, so api and mTencent
		// are non-null by the time a row is clicked.
		mTencent = Tencent.createInstance( "YOUR_QQ_APP_ID" , this , "com.taltedex.compass.fileProvider");

		api = WXAPIFactory.createWXAPI( this , "YOUR_WX_APP_ID" );

		LinearLayout sina = (LinearLayout) findViewById(R.id.sina_weibo);
		LinearLayout qq_share = (LinearLayout) findViewById(R.id.qq_share);
		LinearLayout weixin = (LinearLayout) findViewById(R.id.weixin);
		LinearLayout weixin_circle = (LinearLayout) findViewById(R.id.weixin_circle);

		// 新浪微博
		ImageView beiluo_icon = (ImageView) sina.findViewById(R.id.img);
		beiluo_icon.setImageResource(R.drawable.share_sina);
		beiluo_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView beiluo_tx = (TextView) sina.findViewById(R.id.txt);
		beiluo_tx.setVisibility( View.VISIBLE );
		beiluo_tx.setText( R.string.share_to_sina );
		sina.setTag( SHARE_SINA );
		sina.setOnClickListener( onShareClick );

		// QQ
		ImageView qq_icon = (ImageView) qq_share.findViewById(R.id.img);
		qq_icon.setImageResource(R.drawable.share_qq);
		qq_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView qq_tx = (TextView) qq_share.findViewById(R.id.txt);
		qq_tx.setVisibility( View.VISIBLE );
		qq_tx.setText( R.string.share_to_qq );
		qq_share.setTag( SHARE_QQ );
		qq_share.setOnClickListener( onShareClick) ;

		// 微信
		ImageView weixin_icon = (ImageView) weixin.findViewById(R.id.img);
		weixin_icon.setImageResource(R.drawable.share_wx);
		weixin_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView weixin_tx = (TextView) weixin.findViewById(R.id.txt);
		weixin_tx.setVisibility( View.VISIBLE );
		weixin_tx.setText( R.string.share_to_weixin );
		weixin.setTag( SHARE_WX );
		weixin.setOnClickListener( onShareClick) ;

		// 朋友圈
		ImageView circle_icon = (ImageView) weixin_circle.findViewById(R.id.img);
		circle_icon.setImageResource(R.drawable.share_wx_circle);
		circle_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView circle_tx = (TextView) weixin_circle.findViewById(R.id.txt);
		circle_tx.setVisibility( View.VISIBLE );
		circle_tx.setText( R.string.share_to_circle );
		weixin_circle.setTag( SHARE_WX_CIRCLE );
		weixin_circle.setOnClickListener( onShareClick );
	}

	/**
	 * Only the two WeChat channels are gated; every other mode passes.
	 */
	private boolean getAppState(int mode) {
		boolean valid = false ;
		switch (mode) {
			case SHARE_WX_CIRCLE :
				valid = supportedWeixin() ;
				break ;
			case SHARE_WX :
				valid = supportedWeixin() ;
				break ;
			default :
				valid = true ;
				break ;
		}
		return valid ;
	}

	/**
	 * Shows the reason as a toast and returns false, so the callers can stop without showing their
	 * own message.
	 */
	private boolean supportedWeixin() {
		if( !api.isWXAppInstalled() ) {
			Toast.makeText( this , R.string.not_installed_wx , Toast.LENGTH_SHORT ).show();
			return false ;
		}
		// 最低支持的微信 SDK 版本
		if(api.getWXAppSupportAPI() < 570425345 ) {
			Toast.makeText( this , R.string.installed_wx_no_support_api , Toast.LENGTH_SHORT ).show();
			return false ;
		}
		return true ;
	}

	/**
	 * Reused across touch events to avoid allocating a Rect on each press.
	 */
	public Rect mRect = null ;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press outside the bounds of R.id.global dismisses the panel the same way as the back
		// key; presses inside fall through to the default handling.
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			if ( mRect == null ) {
				mRect = new Rect() ;
			}
			View view = findViewById( R.id.global ) ;
			view.getGlobalVisibleRect( mRect );

			if ( !mRect.contains((int) event.getX(), (int) event.getY())) {
				onBackPressed() ;
				return true ;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		finish() ;
		// Called after finish so the given animations apply to this activity's exit.
		overridePendingTransition( R.anim.enter_activity , R.anim.return_activity );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the result of the Tencent login screen to the SDK; a completed login started from
		// this screen continues into sendToQQ.
		com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data , new IUiListener() {
			@Override
			public void onComplete(Object o) {
				sendToQQ();
			}

			@Override
			public void onError(UiError uiError) {
				finish() ;
			}

			@Override
			public void onCancel() {
				finish() ;
			}

			@Override
			public void onWarning(int warn) {

			}
		}) ;
	}

	/**
	 * Builds a webpage message with mImg as its thumbnail; isTimeLineCb picks Moments (Timeline)
	 * or a chat (Session) as the target scene.
	 */
	private void sendWeixin(String desContent, boolean isTimeLineCb) {
		if(!supportedWeixin()) {
			finish() ;
		}
		WXWebpageObject webpageObject = new WXWebpageObject() ;
		webpageObject.webpageUrl = webpageUrl ;
		WXMediaMessage msg = new WXMediaMessage( webpageObject ) ;
		msg.title = mTitle ;
		msg.description = desContent ;
		msg.setThumbImage(mImg) ;
		SendMessageToWX.Req req = new SendMessageToWX.Req() ;
		// The current time in milliseconds gives each request a distinct transaction id.
		req.transaction = "url:" + System.currentTimeMillis() ;
		req.message = msg ;
		req.scene = isTimeLineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession ;
		api.sendReq( req ) ;
	}

	/**
	 * With qqOnlySharePic the share is image-only; otherwise it is a titled link whose image comes
	 * from a local file or a URL.
	 */
	private void sendToQQ() {
		Bundle parmas = new Bundle() ;
		if ( qqOnlySharePic ) {
			parmas.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			parmas.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mImgPath);
		} else {
			parmas.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			parmas.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
			parmas.putString(QQShare.SHARE_TO_QQ_SUMMARY, mContent);
			if(!TextUtils.isEmpty(mImgPath)) {
				// Strips the 6-character "local:" prefix, so "local:/x/share_logo.png" becomes
				// "/x/share_logo.png" and is passed as a local image.
				if(mImgPath.startsWith("local:")) {
					parmas.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, mImgPath.substring( 6 ) );
				} else {
					parmas.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mImgPath);
				}
			}
		}
		// An empty URL is left out of the bundle instead of being sent as an empty target.
		if (!TextUtils.isEmpty(webpageUrl)) {
			parmas.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl);
		}
		parmas.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
		com.tencent.connect.share.QQShare qqShare = new com.tencent.connect.share.QQShare(this, mTencent.getQQToken());
		qqShare.shareToQQ(this, parmas, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				Toast.makeText( WebViewShareActivity.this , "分享成功" , Toast.LENGTH_SHORT ).show();
				finish() ;
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText( WebViewShareActivity.this , "分享失败" , Toast.LENGTH_SHORT ).show();
				finish() ;
			}

			@Override
			public void onCancel() {
				finish() ;
			}

			@Override
			public void onWarning(int warn) {

			}
		});
	}

	/**
	 * Uses the QQ share call with the QZONE_AUTO_OPEN flag, so the QQ share screen opens straight
	 * to Qzone; the listener takes no action on any result.
	 */
	private void shareToQzone() {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mImgPath);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mContent);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, this.getString( R.string.app_name));
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		QQShare qzoneShare = new QQShare(this, mTencent.getQQToken());
		qzoneShare.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
			}

			@Override
			public void onError(UiError uiError) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWarning(int warn) {

			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the intent that later getIntent calls return.
		setIntent(intent);
	}

	/**
	 * Makes a same-size ARGB_8888 bitmap, fills it white and draws the source at the origin, so
	 * transparent pixels come out white. It recycles the input, so the caller must not use that
	 * bitmap afterwards.
	 */
	public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap drawableBitmap) {
		Bitmap bitmap = Bitmap.createBitmap(drawableBitmap.getWidth(), drawableBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(context.getResources().getColor(android.R.color.white));
		canvas.drawBitmap(drawableBitmap, 0, 0, new Paint());
		drawableBitmap.recycle();
		return bitmap;
	}

	/**
	 * An inner class, so it writes the outer mImg field and reaches handlerSelf directly.
	 */
	public class LoadPicThread extends Thread {
		public Context context;
		public String url;
		public Handler handler;

		public LoadPicThread(Context context, String url, Handler handler) {
			this.context = context;
			this.url = url;
			this.handler = handler;
		}


		@Override
		public void run() {
			// The literal "local" uses the bundled logo, with no network access.
			if ("local".equals(url)) {
				mImg = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				mImg = WebViewShareActivity.drawableBitmapOnWhiteBg(context, mImg);
				handler.sendEmptyMessage(SHARE_IMAGE_COMPLETE);
			} else {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL aryURI = new URL(url);
					conn = (HttpURLConnection) aryURI.openConnection();
					// Only a 6000 ms connect timeout is set on the connection.
					conn.setConnectTimeout(6000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();
					is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// JPEG quality starts at 100 and drops by 10 while the output stays above
					// IMAGE_SIZE. In the loop, qualities 100, 90, …, 20 are tried in turn; after
					// 20 the value becomes 10 and the loop breaks, so 20 is the lowest quality
					// used.
					int bytesize = 100 ;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, bytesize, baos);
					while (baos.toByteArray().length > IMAGE_SIZE) { // 循环判断压缩后图片是否大于 IMAGE_SIZE
						if (bytesize == 10) {
							break;
						}
						baos.reset();// 清空baos
						bitmap.compress(Bitmap.CompressFormat.JPEG, bytesize, baos);// 这里压缩options%，把压缩后的数据存放到baos中
						bytesize = bytesize - 10;
					}
					bitmap.recycle();
					byte[] imgBytes = baos.toByteArray();
					baos.close();
					// Decodes the compressed bytes back into a Bitmap, so mImg holds the
					// reduced-quality version.
					mImg = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
					handler.sendEmptyMessage(SHARE_IMAGE_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					// Failure goes to handlerSelf, not to the per-share handler, so sendWeixin and
					// finish are not called and the panel stays open with a toast.
					handlerSelf.sendEmptyMessage(SHARE_IMAGE_FAIL);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}

	/**
	 * Created during construction on the main thread, so its toast runs on the main thread even
	 * when the message is sent from LoadPicThread.
	 */
	public Handler handlerSelf = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SHARE_IMAGE_FAIL) {
				Toast.makeText(WebViewShareActivity.this, getString(R.string.share_fail_net), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	});

	/**
	 * For "local", writes the bundled logo as a PNG into the app's external files directory and
	 * returns "local:" plus that path. Any other value comes back unchanged, and a failed write
	 * returns "".
	 */
	public String keepDrawableToLocal(String img) {
		if("local".equals( img )) {
			String logoPath = getExternalFilesDir( null ) + File.separator + "share_logo.png" ;
			File logo = new File( logoPath ) ;
			// An existing file is reused as it is, not written again.
			if(!logo.exists()) {
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable( R.drawable.share_logo ) ;
				try {
					OutputStream ops = new FileOutputStream( logoPath ) ;
					Bitmap bitmap = drawable.getBitmap() ;
					bitmap.compress( Bitmap.CompressFormat.PNG , 100 , ops );
					ops.close();
				} catch (Exception e) {
					e.printStackTrace();
					return "" ;
				}

			}
			img = "local:" + logoPath ;
		}
		return img ;
	}
}
