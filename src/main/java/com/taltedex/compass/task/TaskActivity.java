/*
 * Shows the member's score account and a task list. onCreate binds the views, fills the score
 * header from the stored account and fetches tasks; a broadcast receiver then keeps the list and
 * header current. getMemberTasks filters the fetched items into taskItems for TaskView and sends
 * the first invite task to the share image instead of the list. Tapping that image builds an
 * encrypted query from the access token and opens it in WebViewActivity. sysTaskByTaskId applies a
 * task and, on success, broadcasts the finish action, which this same receiver turns into a
 * refresh; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.taltedex.compass.task;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.task.entities.TaskItem;
import com.taltedex.compass.task.entities.TaskManager;
import com.taltedex.compass.task.listener.TaskResultListener;
import com.taltedex.compass.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表界面
 */
public class TaskActivity extends Activity implements View.OnClickListener {
	public static final int GET_MEMBER_TASK_SUCCUSS = 1;
	/**
	 * Request code passed to startActivityForResult when the share page is opened.
	 */
	public static final int REQUEST_SHARE_FRIEND_WEBVIEW = 1;
	/**
	 * Result code that onActivityResult checks before applying the task the web page reported.
	 */
	public static final int RESULT_SHAER = 11;

	@BindView(R.id.task_view)
	public TaskView taskView;
	@BindView(R.id.name)
	public TextView name;

	// 当前积分数额
	public int scoreNum = 0;

	// 开始数字
	public int mStartValue = 0;


	@BindView(R.id.score_text1)
	public TextView score_text1;

	@BindView(R.id.score_rule)
	public TextView scoreRule;
	@BindView(R.id.share_friend)
	public ImageView shareFriend;

	@BindView(R.id.score_level)
	public RelativeLayout scoreLevelBg;
	@BindView(R.id.score_text_tip)
	public TextView scoreTip;

	/**
	 * Click link of the invite task taken by setShowInviteFriend; while it is empty, a tap on the
	 * share image does nothing.
	 */
	public String onClickUrl = "";
	/**
	 * Full share link, made of onClickUrl plus the encrypted query, and rebuilt on every share
	 * tap.
	 */
	public String shareFriendUrl = "";

	/**
	 * The same list instance is cleared and refilled on each fetch, then handed to
	 * TaskView.setData.
	 */
	public List<TaskItem> taskItems = new ArrayList<TaskItem>();

	public CompassPreferences compassPreferences;
	public AccountPreferences accountPreferences;

	@BindView(R.id.permission_dialog)
	public LinearLayout permissionDialog;

	/**
	 * Task id of the invite task, sent to the share page as "task_id"; the share tap also requires
	 * it to be non-empty.
	 */
	public String shareTaskId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyUtils.initWindows(this, 0);
		setContentView(R.layout.task_my_account_layout);
		// Views must be bound here, before initUI and initData touch them.
		ButterKnife.bind(this);

		compassPreferences = new CompassPreferences(this);
		accountPreferences = new AccountPreferences(this);

		initUI();
		initData();

		// The receiver covers task completion, download progress, failure, completion and cancel,
		// and account updates.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.compass.action.task.finish");
		filter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
		filter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
		filter.addAction("DouDouDownloadComplete.com.taltedex.compass");
		filter.addAction("DOWNLOAD_CANCELL.doudoucompress");
		filter.addAction("doudou.action.account.info.success");
		registerReceiver(receiver, filter);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		taskView.onDestroy();
	}

	private void initUI() {
		// The list stays hidden until getMemberTasks gets a non-empty result.
		taskView.setVisibility(View.GONE);
		// TaskView asks for the permission panel through this listener, and
		// onRequestPermissionsResult hides it again.
		taskView.setOnTaskListener(new TaskView.OnTaskListener() {
			@Override
			public void onShowPermission() {
				if (permissionDialog != null) {
					permissionDialog.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initData() {
		AccountEntity account = new MyAccountManager(this)
				.getAccount();
		if (account != null) {
			// For example, a total of "250" with 100 units per yuan gives 2.5, shown as "约2.50元".
			// A value under 0.01, a zero score or zero units per yuan hides the tip.
			if(!StringUtil.isNullOrEmpty(account.getTotalScore())){
				scoreNum=Integer.valueOf(account.getTotalScore());
				mStartValue=scoreNum;
				score_text1.setText(mStartValue+"");
				if(scoreNum>0&&account.getScoreUnitsPerYuan()!=0){
					float a=scoreNum/(float)account.getScoreUnitsPerYuan();
					if(a>=0.01){
						scoreTip.setVisibility(View.VISIBLE);
						scoreTip.setText("约"+String.format("%.2f",a)+"元");
					}else{
						scoreTip.setVisibility(View.GONE);
					}

				}else {
					scoreTip.setVisibility(View.GONE);
				}

			}else{
				scoreTip.setVisibility(View.GONE);
			}


			if (!StringUtil.isNullOrEmpty(account.getScoreUnitName())) {
				name.setText(account.getScoreUnitName());
			} else {
				name.setText("我的豆豆");
			}
			// Levels 0 and 1 each pick their own background, and any other value uses the default
			// one.
			int scorelevel=accountPreferences.getScoreLevel();
			if(scorelevel==0){
				scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg1);
			}else if(scorelevel==1){
				scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg2);
			}else {
				scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg);
			}

		}
		// Tasks are fetched even when no account is stored.
		getMemberTasks();
	}

	private void getMemberTasks() {
		new TaskManager(this).getMemberTasks(new TaskResultListener() {

			@Override
			public void onFail() {

			}

			@Override
			public void onSuccess(List<TaskItem> list) {

				// A null or empty result leaves the previous list and the view as they were.
				if (list != null && list.size() > 0) {
					taskItems.clear();
					boolean isShowInvite = false;
					for (int i = 0; i < list.size(); i++) {
						TaskItem item = list.get(i);
						if (item != null) {
							// A download task stays only when it names no package or its package
							// is not installed, so tasks for installed apps drop out.
							if ("DownloadApp".equals(item.scoreType)) {
								if (StringUtil.isNullOrEmpty(item.appPkg)) {
									//为空 表示需要下载
									taskItems.add(item);
								} else {
									//true 安装过
									//false 未安装
									if (!MyUtils.isApplicationAvailable(TaskActivity.this, item.appPkg)) {
										taskItems.add(item);
									}
								}

							} else if (!isShowInvite && ("InviteJoin".equals(item.getScoreType()))) {
								//邀请好友
								isShowInvite = true;
								// Only the first invite task becomes the share button. Later
								// invite tasks fall to the else branch and are listed like any
								// other task.
								setShowInviteFriend(item);
							} else {
								taskItems.add(item);
							}
						}
					}
					taskView.setVisibility(View.VISIBLE);
					taskView.setData(taskItems);
				}
			}
		});
	}

   private void setShowInviteFriend(final TaskItem taskItems){
   	  // Both an image URL and a click URL are required. Otherwise the share image is hidden and
   	  // both links are cleared.
   	  if(taskItems!=null&&!StringUtil.isNullOrEmpty(taskItems.getImageUrl())&&!StringUtil.isNullOrEmpty(taskItems.getClickUrl())) {
		  shareFriend.setVisibility(View.VISIBLE);
		  onClickUrl=taskItems.clickUrl;
		  shareTaskId=taskItems.taskId;
		  if (shareFriend != null) {
			  // Glide's downloadOnly().get() blocks, so the download runs on a new thread and only
			  // decoding and display go back to the UI thread. An exception is printed and leaves
			  // the image unset.
			  new Thread(new Runnable() {
				  @Override
				  public void run() {
					  try {
						  final File imageFile = Glide.with(TaskActivity.this).load(taskItems.getImageUrl())
								  .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
								  .get();
						  runOnUiThread(new Runnable() {

							  @Override
							  public void run() {
								  Bitmap bitmap = BitmapFactory.decodeFile(imageFile
										  .getPath());
								  // A file that cannot be decoded leaves the share image
								  // unchanged.
								  if (bitmap == null) {
									  return;
								  }
								  int width = bitmap.getWidth();
								  int height = bitmap.getHeight();
								  // 按 50dp 高度等比缩放
								  float newHeight = MyUtils.getDensity(TaskActivity.this) * 50.0F;
								  // The same factor on both axes keeps the aspect ratio. At
								  // density 3.0 the target is 150 px, so a 400×300 image scales by
								  // 0.5 to 200×150.
								  float scaleHeight = newHeight / height;
								  Matrix matrix = new Matrix();
								  matrix.postScale(scaleHeight, scaleHeight);
								  Bitmap resizedBitmap = Bitmap.createBitmap(
										  bitmap, 0, 0, width, height, matrix, true);
								  shareFriend.setImageBitmap(resizedBitmap);

							  }
						  });
					  } catch (Exception e) {
						  e.printStackTrace();
					  }
				  }
			  }).start();
		  }
	  }else{
       onClickUrl="";
		  shareFriendUrl="";
		  shareFriend.setVisibility(View.GONE);
		}

	}

	@OnClick({R.id.back_bt, R.id.detailed_layout, R.id.exchange_layout, R.id.score_rule, R.id.share_friend})
	@Override
	public void onClick(View view) {
		// Each finish or startActivity here is followed by the same out/enter animation pair.
		switch (view.getId()) {
			case R.id.back_bt:
				finish();
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.detailed_layout:
				Intent detailIntent = new Intent(TaskActivity.this, ScoreDetailedActivity.class);
				detailIntent.putExtra("score_type", 1);
				startActivity(detailIntent);
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.exchange_layout:
				startActivity(new Intent(this, CashWithdrawalActivity.class));
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.score_rule:
				WebViewActivity.showUrl(this, "http://www.compass-app.example/ddn/scoreRule.html", false, "", "", "");
				break;
			case R.id.share_friend: {

				AccountEntity account = new MyAccountManager(TaskActivity.this)
						.getAccount();
				// The share only goes ahead with an account, onClickUrl and shareTaskId all
				// present; otherwise the tap is ignored.
				if (account != null&& !StringUtil.isNullOrEmpty(onClickUrl) && !StringUtil.isNullOrEmpty(shareTaskId)) {
					String access_token = account.getAccessToken();
					// The token string is AES-encrypted with a fresh 16-character random key, that
					// key is RSA-encoded, and buildParams joins the two as key and paramd.
					String key_str = "access_token=" + access_token + "&aidx=9&v=101";
					String random = SecureRandomUtil.getRandom(16);
					String AESKey = AESUtils.encrypt(key_str, random);
					String RSAKey = RSAUtils.toEncode(random);
					String url = buildParams(RSAKey, AESKey);
					shareFriendUrl = onClickUrl + "?" + url;

					Intent intent = new Intent(TaskActivity.this, WebViewActivity.class);
					intent.putExtra("task_id", shareTaskId);
					intent.putExtra("KEY_URL", shareFriendUrl);
					intent.putExtra("KEY_SHARE", true);
					intent.putExtra("KEY_TITLE", "");
					// The outcome returns through onActivityResult.
					startActivityForResult(intent, REQUEST_SHARE_FRIEND_WEBVIEW);
				}
			}
			break;
		}
	}

	/**
	 * Produces "key=<key>&paramd=<data>", in that order.
	 */
	private String buildParams(String key, String data) {
		return "key=" + key + "&" + "paramd=" + data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 199 together with RESULT_SHAER acts here. The task id comes from
		// taskView.webTaskId, not from the returned Intent.
		if (requestCode == 199 && resultCode == RESULT_SHAER) {

			if(taskView!=null){
				final String webTaskId=taskView.webTaskId;
				if(!StringUtil.isNullOrEmpty(webTaskId)){
					sysTaskByTaskId(TaskActivity.this,webTaskId);
				}
			}
		}
	}

	/**
	 * 执行任务
	 *
	 * @param taskId
	 */
	public void sysTaskByTaskId(final Context context, String taskId) {
		// On success the finish broadcast reaches this activity's receiver, which reloads the user
		// info and the tasks; a failure is silent.
		new TaskManager(context).applyMemberTask(taskId, new ResultListener() {

			@Override
			public void onSuccess() {
				context.sendBroadcast(new Intent("com.taltedex.compass.action.task.finish"));
			}

			@Override
			public void onFail() {

			}

		});
	}

	private void updateUserInfo() {
		new MyAccountManager(this).getUserInfo(new MenberInfoResultListener() {

			@Override
			public void onTokenExpired() {

			}

			@Override
			public void onSuccess(AccountEntity account) {

			}

			@Override
			public void onFail() {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same animation as the back button and returns false without
		// calling super; other keys go to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				return false;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 任务已经完成
			if ("com.taltedex.compass.action.task.finish".equals(intent
					.getAction())) {
				updateUserInfo();
				getMemberTasks();
			} else if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent
					.getAction())) {// 动态更新
				// The extras default to result 0 and position -1, and the update needs a non-empty
				// task_id.
				int result = intent.getIntExtra("result", 0);
				int position = intent.getIntExtra("position", -1);
				if (intent.hasExtra("task_id")) {
					String taskId = intent.getStringExtra("task_id");
					if (taskView != null && !StringUtil.isNullOrEmpty(taskId)) {
						taskView.downUpdateUI(result, position, taskId);
					}
				}
				// 下载失败
			} else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
				// Failure, completion and cancel all stop the download display at the given
				// position; only failure shows a toast.
				int position = intent.getIntExtra("position", -1);
				if (taskView != null) {
					taskView.stopDownApp(position);
				}
				Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT)
						.show();

				// 下载完成
			} else if ("DouDouDownloadComplete.com.taltedex.compass".equals(intent.getAction())) {
				int position = intent.getIntExtra("position", -1);
				if (taskView != null) {
					taskView.stopDownApp(position);
				}
				// 取消下载
			} else if ("DOWNLOAD_CANCELL.doudoucompress".equals(intent
					.getAction())) {
				int position = intent.getIntExtra("position", -1);
				if (taskView != null) {
					taskView.stopDownApp(position);
				}
			} else if ("doudou.action.account.info.success".equals(intent
					.getAction())) {// 账户信息更新
				AccountEntity account = new MyAccountManager(
						TaskActivity.this).getAccount();
				if (account != null) {
					// Unlike initData, this has no fallback name and does not recalculate the yuan
					// tip.
					name.setText(account.getScoreUnitName());
					if (!StringUtil.isNullOrEmpty(account.getTotalScore())) {
						scoreNum = Integer.valueOf(account.getTotalScore());
						mStartValue = scoreNum;
						score_text1.setText(mStartValue + "");
					}
				}
			}
		}
	};



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		App.appFrontBack=true;

		switch (requestCode){
			// For request code 12 the permission panel is hidden whatever the outcome.
			case 12: {
				if (permissionDialog!=null){
					permissionDialog.setVisibility(View.GONE);
				}
				// The rationale check is false when storage permission was granted or when the
				// user chose not to be asked again; in both cases setPermissionShow(false) is
				// stored.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(TaskActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (compassPreferences!=null){
						compassPreferences.setPermissionShow(false);
					}
				}
				break;
			}
		}
	}
}
