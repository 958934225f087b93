/*
 * Shows a share panel and sends the title, text, image or link passed in through the launching
 * Intent to WeChat chat, WeChat Moments, QQ or Qzone. onCreate copies the extras into fields and
 * creates the QQ and WeChat SDK handles. It then tags each button with a share-mode constant; a
 * click checks the network and the target app before share() dispatches on that mode. WeChat
 * requests are handed off and the activity finishes at once, while QQ paths log in first when the
 * session is invalid and finish from listener callbacks. The shared mode field lets
 * onActivityResult route QQ login results, and a non-empty taskId makes link shares request task
 * credit through TaskManager.
 */
package com.taltedex.compass.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.TaskManager;
import com.teltenex.accounts.utils.NetworkControl;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class ShareActivity extends Activity {

	/**
	 * Intent extra keys; onCreate reads title, content, image, url, isEvent and qq_only_share_pic,
	 * and separately reads a literal "task_id" key.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_EVENTID = "eventId";
	public static final String EXTRA_CITYID = "city_id";
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_THUMBNAIL = "thumbnail";
	public static final String EXTRA_WEIBO_CONTENT = "weibo_content";
	/** 判断是否是事件分享 */
	public static final String EXTRA_ISEVENT = "isEvent";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_QQ_ONLY_SHAER_PIC = "qq_only_share_pic";

	public int currentItem = 0;

	/**
	 * Found in initViews, which tags each with a SHARE_* constant that onShareClick reads back.
	 */
	public LinearLayout mWeiboButton;
	public LinearLayout mQQButton;
	public LinearLayout mWeixinButton;
	public LinearLayout mWeixinCircleButton;

	public static final int SHARE_YPYE_IMAGE = 1;//执行图片分享
	public static final int SHARE_YPYE_LINE = 2;//执行连接分享

	/**
	 * Values stored as button tags and in mode; share() switches on them, and getAppState() gates
	 * only SHARE_WX and SHARE_WX_CIRCLE on the WeChat app being installed.
	 */
	public static final int SHARE_SINA = 0;//执行分享到新浪微博
	public static final int SHARE_WX = 1;//执行分享到微信好友
	public static final int SHARE_WX_CIRCLE = 2;//执行分享到朋友圈
	public static final int SHARE_QQ = 3;//执行分享到QQ
	public static final int SHARE_QZONE = 4;//执行分享到QQ空间

	public Dialog progressDialog;

	/**
	 * Read only by sendByWX: chat messages get mTitle as their title only while this stays false,
	 * while Moments messages always get it.
	 */
	public boolean showTitle = false;// 是否显示朋友圈的标题

	/**
	 * When non-empty, replaces the type prefix in buildTransaction, so every WeChat transaction id
	 * becomes purpose plus a timestamp.
	 */
	public String purpose;

	public Tencent mTencent;
	public IWXAPI api;

	public String mEventID = null;

	/**
	 * When true, sendToQQ sends the file at mImgPath as an image-only share and omits title and
	 * summary.
	 */
	public boolean qqOnlySharePic = false;

	/**
	 * When true, initViews hides the Weibo and QQ buttons.
	 */
	public boolean mIsEvent = false;

	/**
	 * A non-empty value turns WeChat shares into webpage links via sendUrlByWX and lets
	 * sysIntegral request task credit; the empty default disables both.
	 */
	public String taskId = "";
	public String webpageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Zero animation ids suppress the window transition so the panel appears in place; onPause
		// does the same for the exit.
		overridePendingTransition(0, 0);

		Intent intent = getIntent();

		setContentView(R.layout.share_layout);

		if (intent.hasExtra(EXTRA_IMAGE)) {
			mImgPath = intent.getStringExtra(EXTRA_IMAGE);
		}

		if (intent.hasExtra("task_id")) {
			taskId = intent.getStringExtra("task_id");
		}

		if (intent.hasExtra(EXTRA_URL)) {
			webpageUrl = intent.getStringExtra(EXTRA_URL);
		}

		// An explicit isEvent extra decides; otherwise the flag follows whether mEventID is set.
		if (intent.hasExtra(EXTRA_ISEVENT)) {
			mIsEvent = intent.getBooleanExtra(EXTRA_ISEVENT, false);
		} else {
			if (mEventID != null) {
				mIsEvent = true;
			} else {
				mIsEvent = false;
			}
		}

		if (getIntent().hasExtra(EXTRA_QQ_ONLY_SHAER_PIC)) {
			qqOnlySharePic = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHAER_PIC, false);
		}

		// Either may be null when the extra is absent; share() treats a null mContent as a failure
		// and stops before sending.
		mTitle = intent.getStringExtra(EXTRA_TITLE);
		mContent = intent.getStringExtra(EXTRA_CONTENT);
		// The SDK handles must exist before initViews wires up the click listeners, because every
		// share path uses api or mTencent.
		initSDK();
		initViews();
	}


	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// mImg may hold a decoded file or the white-backed logo; its pixels are freed here once
		// the panel closes.
		if (mImg != null) {
			if (!mImg.isRecycled()) {
				mImg.recycle();
			}
			mImg = null;
		}
		super.onDestroy();
	}

	public Rect mRect = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The Rect is allocated once and refilled on every ACTION_DOWN the activity
				// receives.
				if (mRect == null) {
					mRect = new Rect();
				}
				View popupLayout = findViewById(R.id.global);
				popupLayout.getGlobalVisibleRect(mRect);
				// 点击分享面板以外的区域时关闭
				if (!mRect.contains((int) event.getX(), (int) event.getY())) {
					finish();
					return true;
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	public LinearLayoutManager layoutManager;

	private void initViews() {

		mWeiboButton = (LinearLayout) findViewById(R.id.sina_weibo);
		mQQButton = (LinearLayout) findViewById(R.id.qq_share);

		// The Weibo and QQ buttons are removed for event shares, and their parent row's weight sum
		// is lowered to 0.5.
		if (mIsEvent) {
			LinearLayout linearLayout = ((LinearLayout) mWeiboButton.getParent());
			linearLayout.setWeightSum(0.5f);
			mWeiboButton.setVisibility(View.GONE);
			mQQButton.setVisibility(View.GONE);
		}

		mWeixinButton = (LinearLayout) findViewById(R.id.weixin);
		mWeixinCircleButton = (LinearLayout) findViewById(R.id.weixin_circle);



		// Each button contains an R.id.img and an R.id.txt child; every block below fills both and
		// stores the mode tag.
		ImageView img = (ImageView) mWeiboButton.findViewById(R.id.img);
		img.setImageResource(R.drawable.share_sina);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView txt = (TextView) mWeiboButton.findViewById(R.id.txt);
		txt.setText(R.string.share_to_sina);
		mWeiboButton.setTag(SHARE_SINA);
		mWeiboButton.setOnClickListener(onShareClick);

		img = (ImageView) mQQButton.findViewById(R.id.img);
		img.setImageResource(R.drawable.share_qq);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		txt = (TextView) mQQButton.findViewById(R.id.txt);
		txt.setText(R.string.share_to_qq);
		mQQButton.setTag(SHARE_QQ);
		mQQButton.setOnClickListener(onShareClick);

		img = (ImageView) mWeixinButton.findViewById(R.id.img);
		img.setImageResource(R.drawable.share_wx);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		txt = (TextView) mWeixinButton.findViewById(R.id.txt);
		txt.setText(R.string.share_to_weixin);
		mWeixinButton.setTag(SHARE_WX);
		mWeixinButton.setOnClickListener(onShareClick);

		img = (ImageView) mWeixinCircleButton.findViewById(R.id.img);
		img.setImageResource(R.drawable.share_wx_circle);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		txt = (TextView) mWeixinCircleButton.findViewById(R.id.txt);
		txt.setText(R.string.share_to_circle);
		mWeixinCircleButton.setTag(SHARE_WX_CIRCLE);
		mWeixinCircleButton.setOnClickListener(onShareClick);

	}

	private void initSDK() {

		// Marks permission as granted in the QQ SDK before the instance is created; the third
		// argument is the FileProvider authority the SDK uses for local files.
		Tencent.setIsPermissionGranted(true);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.taltedex.compass.fileProvider");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

	}

	private void share(int shareMode) {

		// A null content string gets the network-status toast and keeps the panel open.
		if (mContent == null) {
			// 显示文本
			Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
			return;
		}

		switch (shareMode) {
			case SHARE_WX:

				// With a task id the message is a webpage link to webpageUrl; without one it is an
				// image share of mImg.
				if (!StringUtil.isNullOrEmpty(taskId)) {
					sendUrlByWX(mContent, webpageUrl, false);
				} else {
					sendWeixin(mContent, false);
				}


				// Logs one analytics event per share attempt; finish follows immediately because
				// sendReq does not wait for WeChat's answer.
				StatService.onEvent(this, "ShareActivity", "微信好友分享", 1);
				finish();
				break;
			case SHARE_WX_CIRCLE:

				if (!StringUtil.isNullOrEmpty(taskId)) {
					sendUrlByWX(mContent, webpageUrl, true);
				} else {
					sendWeixin(mContent, true);
				}



				StatService.onEvent(this, "ShareActivity", "朋友圈分享", 1);
				finish();
				break;
			case SHARE_QQ:
				// No finish here: the QQ listeners finish the activity on complete, error or
				// cancel.
				onQQClickListener.onClick(null);

				StatService.onEvent(this, "ShareActivity", "QQ分享", 1);

				break;
			case SHARE_QZONE:

				onQzoneClickListener.onClick(null);
				finish();
				break;
		}
	}

	/**
	 * Only the WeChat modes are checked, and supportedWeixin shows the not-installed toast itself;
	 * every other mode returns true.
	 */
	private boolean getAppState(int shareMode) {

		switch (shareMode) {
			case SHARE_WX:
			case SHARE_WX_CIRCLE:
				return supportedWeixin();
		}
		return true;
	}

	// 分享到微信好友和朋友圈

	private void sendWeixin(String text, boolean isTimeline) {

		// Closes without sending when WeChat is missing or there is no unrecycled bitmap, not even
		// one decoded from mImgPath.
		if (supportedWeixin()) {
			// The file is decoded only when no bitmap is held yet, so a bitmap kept from an
			// earlier send is reused; decodeFile returns null for a missing or undecodable file.
			if (mImg == null && !StringUtil.isNullOrEmpty(mImgPath)) {
				mImg = BitmapFactory.decodeFile(mImgPath);
			}
			if (mImg == null || mImg.isRecycled()) {
				finish();
			} else {
				sendByWX(text, mImg, isTimeline);
			}
		} else {
			finish();
		}
	}

	private boolean supportedWeixin() {

		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private void sendByWX(String text, Bitmap bitmap, boolean isTimeline) {

		WXMediaMessage msg = new WXMediaMessage();

		// Moments messages always carry mTitle and the text; chat messages carry the text and
		// carry mTitle only while showTitle is false.
		if (isTimeline) {
			msg.title = mTitle;
			msg.description = text;
		} else {
			if (!showTitle) {
				msg.title = mTitle;
			}
			msg.description = text;
		}

		String type = null;

		if (bitmap != null) {

			// The full bitmap goes in the image object and a compressed JPEG thumbnail in
			// thumbData; type becomes the transaction prefix.
			WXImageObject ext = new WXImageObject(bitmap);
			msg.mediaObject = ext;

			// 设置图片缩略图
			msg.thumbData = prepareWeixinThumb(bitmap);

			type = "img";

		} else {
			WXTextObject ext = new WXTextObject();
			ext.text = text;
			msg.mediaObject = ext;

			type = "text";

		}

		SendMessageToWX.Req reqWX = new SendMessageToWX.Req();
		reqWX.transaction = buildTransaction(type);
		reqWX.message = msg;
		// The scene flag picks Moments versus a chat session, which is the only difference between
		// the two WeChat modes here.
		reqWX.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		api.sendReq(reqWX);
	}

	private void sendUrlByWX(String text, String url, boolean isTimeline) {

		// Without an image path, or when it is no readable file, the app logo is flattened onto
		// white, so its transparent pixels have a background before the JPEG thumbnail is made.
		mImg = StringUtil.isNullOrEmpty(mImgPath) ? null : BitmapFactory.decodeFile(mImgPath);
		if (mImg == null) {
			mImg = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			mImg = drawableBitmapOnWhiteBg(this, mImg);
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Moments links use the content text as their title, chats use mTitle, and both use the
		// text as the description.
		if (isTimeline) {
			msg.title = text;
		} else {
			msg.title = mTitle;
		}
		msg.description = text;

		// 设置图片缩略图
		msg.thumbData = prepareWeixinThumb(mImg);

		SendMessageToWX.Req reqWX = new SendMessageToWX.Req();
		reqWX.transaction = buildTransaction("webpage");
		reqWX.message = msg;
		reqWX.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// sysIntegral runs as soon as the request is handed to WeChat, not after a confirmed
		// share.
		api.sendReq(reqWX);

		// 完成分享任务加分
		sysIntegral();
	}

	/**
	 * With purpose empty, type "img" and a clock of 1700 ms, the id is "img1700"; a non-empty
	 * purpose "p" gives "p1700", and a null type gives "1700".
	 */
	private String buildTransaction(final String type) {
		if (!StringUtil.isNullOrEmpty(purpose)) {
			return purpose + System.currentTimeMillis();
		} else {
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
	}

	private void sendToQQ() {

		final Bundle params = new Bundle();

		// Image-only mode sends the local path; default mode sends title and summary. The target
		// URL is added only when non-empty, and the app name is always sent.
		if (qqOnlySharePic) {
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, mImgPath);
		} else {

			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mContent);

		}


		if (!StringUtil.isNullOrEmpty(webpageUrl)) {
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl);
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
		QQShare qqShare = new QQShare(this, mTencent.getQQToken());
		// On completion the task credit is requested, a success toast shown and the panel closed;
		// an error shows a failure toast, and cancel just closes.
		qqShare.shareToQQ(this, params, new BaseUiListener() {

			@Override
			public void onComplete(Object o) {
				// 加分
				sysIntegral();
				Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}

		});
	}

	private void shareToQzone() {

		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);//必填
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, mImgPath);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mContent);//选填
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
		// This flag asks the QQ client to open its Qzone share dialog automatically alongside the
		// normal QQ share.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		QQShare qqShare = new QQShare(this, mTencent.getQQToken());
		qqShare.shareToQQ(this, params, new BaseUiListener() {

			@Override
			public void doComplete(JSONObject values) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError uiError) {
			}

		});

	}

	/**
	 * Order matters: network check, then mode is stored for onActivityResult, then the app check,
	 * and only then share().
	 */
	public View.OnClickListener onShareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!NetworkControl.getNetworkState(ShareActivity.this)) {
				Toast.makeText(ShareActivity.this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
				return;
			}

			// All four buttons get an int tag in initViews, which autoboxes, so this unboxing cast
			// holds for them.
			mode = (Integer) v.getTag();
			if (!getAppState(mode)) {
				return;
			}
			share(mode);
		}
	};

	/**
	 * With an invalid session, QQ login runs first and its listener's doComplete starts
	 * shareToQzone; login error or cancel falls back to BaseUiListener, which finishes.
	 */
	public View.OnClickListener onQzoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 增加鉴权
			if (!mTencent.isSessionValid()) {
				// 鉴权
				IUiListener listener = new BaseUiListener() {
					@Override
					public void doComplete(JSONObject values) {
						shareToQzone();
					}
				};

				mTencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", listener);
			} else {
				shareToQzone();
			}
		}
	};

	public View.OnClickListener onQQClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 增加鉴权
			if (!mTencent.isSessionValid()) {
				// Login results come back through onActivityResult, which forwards them to
				// mQQUiListener while mode is SHARE_QQ; its doComplete then calls sendToQQ.
				mTencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", mQQUiListener);
			} else {
				sendToQQ();
			}
		}
	};

	/**
	 * One instance serves both as the login listener and as the target of onActivityResult, so
	 * both paths end in sendToQQ.
	 */
	public BaseUiListener mQQUiListener = new BaseUiListener() {

		@Override
		public void doComplete(JSONObject values) {
			sendToQQ();
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only QQ mode forwards results to the Tencent SDK; clicks for other modes leave the
		// result unhandled here.
		if (mode == SHARE_QQ) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					mQQUiListener);
		}

	}

	/**
	 * Default behaviour closes the activity on every outcome; subclasses override doComplete to
	 * continue. onComplete casts the response to JSONObject, so any other response type throws
	 * ClassCastException.
	 */
	public class BaseUiListener implements IUiListener {

		private BaseUiListener() {
		}

		public void doComplete(JSONObject values) {
			finish();
		}

		@Override
		public void onError(UiError uiError) {
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		/**
		 * Warnings are ignored and leave the activity open.
		 */
		@Override
		public void onWarning(int code) {
		}
	}


	/**
	 * Does nothing without a task id; on success it broadcasts the task-finish action, and
	 * failures are ignored. Called from sendUrlByWX and from the QQ completion callback.
	 */
	private void sysIntegral() {

		if (StringUtil.isNullOrEmpty(taskId)) {
			return;
		}

		TaskManager taskManager = new TaskManager(this);
		taskManager.applyMemberTask(taskId, new ResultListener() {
			@Override
			public void onSuccess() {
				sendBroadcast(new Intent("com.taltedex.compass.action.task.finish"));
			}

			@Override
			public void onFail() {

			}
		});
	}


	/**
	 * 将透明图片转换成为白色背景
	 *
	 * @param context 上下文
	 * @param bitmap  原图
	 * @return 返回修改后的图
	 */
	public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
		//创建和原图一样大小的图片
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 创建一个 Canvas，在其上绘制一个白色矩形
		Canvas canvas = new Canvas(newBitmap);
		// Filling with white before drawing makes transparent source pixels blend over white
		// instead of staying transparent, since the copy is the same size and drawn at 0,0.
		canvas.drawColor(context.getResources().getColor(android.R.color.white));
		// 把原图绘制上去

		canvas.drawBitmap(bitmap, 0, 0, new Paint());

		return newBitmap;
	}

	/**
	 * Stays -1 until the first share click passes the network check, so onActivityResult forwards
	 * nothing before then.
	 */
	public int mode = -1;
	public String mContent;
	public String mTitle;

	public Bitmap mImg;
	public String mImgPath;

	// 生成宽 150 的缩略图，逐步降低质量直到小于 32000 字节
	private byte[] prepareWeixinThumb(Bitmap bitmap) {

		// A 600x400 bitmap scales to 150 by 400*150/600 = 100; integer division truncates the
		// height.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, bitmap.getHeight() * 150 / bitmap.getWidth(), true);

		byte[] buf = null;
		// Tries qualities 90, 80, ... 10, at most nine encodes, and stops at the first result
		// under 32000 bytes; if none fits, buf keeps the quality-10 bytes.
		for (int quality = 90; quality > 0; quality -= 10) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			buf = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (buf.length < 32 * 1000) {
				break;
			}
		}
		// createScaledBitmap can return the source itself when no scaling is needed, and recycling
		// it would destroy the caller's mImg.
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return buf;
	}

}
