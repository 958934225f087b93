/*
 * Shows up to five recommended apps in a RecyclerView, each row with an icon, a title and a
 * rectangular progress bar, and starts, stops or installs the app's download on tap. Entries
 * marked apkAvilible are dropped when the adapter is built and again on updateUI. Progress arrives
 * through setProgress, which marks one row as active, and through setRectProgressInvisible, which
 * hides one row's bar; both rebind every row. Taps reach DownLoadManagerService only through
 * package-local broadcasts, and the service is started first when App.isAlive is false.
 */
package com.taltedex.compass.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.entities.RecommendBean;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.view.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final Context context;
	public List<RecommendBean> recommendBeans;
	/**
	 * Row that shows live progress, or -1 for none; only one row at a time holds it.
	 */
	public int downPos = -1;
	public int progressInvisiblePos = -1;
	public float progress ;
	/**
	 * Per adapter position: whether a stop broadcast was already sent, and how many later taps on
	 * a visible bar have been absorbed since then.
	 */
	private final SparseBooleanArray clickFlags = new SparseBooleanArray();
	private final SparseIntArray clickCounts = new SparseIntArray();

	public AppSpreadAdapter(Context context, List<RecommendBean> recommendBeans) {
		this.context = context;
		this.recommendBeans = recommendBeans;

		if (this.recommendBeans == null) {
			this.recommendBeans = new ArrayList<>();
		}

		// Removes apkAvilible entries from the given list in place, so the caller's list shrinks
		// too.
		Iterator<RecommendBean> iterator = this.recommendBeans.iterator();
		while (iterator.hasNext()){
			if (iterator.next().apkAvilible){
				iterator.remove();
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_spread_item_layout, parent, false);
		// The holder constructor unboxes this tag, so it has to be set before the holder is built.
		view.setTag(viewType);
		return new RecyclerViewViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// Rows are kept out of the recycle pool, so a bound holder is not reused for another
		// position.
		viewHolder.setIsRecyclable(false);
		final RecyclerViewViewHolder holder = (RecyclerViewViewHolder) viewHolder;
		viewHolder.itemView.setTag(position);

		final RecommendBean bean = recommendBeans.get(position);

		if (Util.isOnMainThread()){
			Glide.with(context).load(bean.imgUrl).into(holder.icon);
		}

		holder.appName.setText(bean.title);
		holder.hit.setVisibility(View.GONE);

		// The order matters: the downPos row shows the current progress, progressInvisiblePos then
		// hides it, and a clicked row (isClick) other than the downPos row shows it again at zero.
		if (downPos == position){
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setProgress(progress);
		}else{
			holder.progressView.setProgress(0);
			holder.progressView.setVisibility(View.GONE);
		}

		if (progressInvisiblePos == position){
			holder.progressView.setProgress(0);
			holder.progressView.setVisibility(View.GONE);
		}

		if (bean.isClick && downPos != position){
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setProgress(0);
		}

		// Replaces the holder's own listener; clickFlags and clickCounts are kept per position in
		// the adapter, so a rebind keeps them.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public synchronized void onClick(View v) {
				if (holder.progressView.getVisibility() == View.VISIBLE){

					// The first tap on a visible bar sends a stop broadcast and sets the flag with
					// a count of 0. The next taps raise the count 0→1→2→3→4 without sending
					// anything. Once the count exceeds 3, the following tap sends the stop again
					// and resets the count.
					if (clickFlags.get(position) && clickCounts.get(position) <= 3){
						clickCounts.put(position, clickCounts.get(position) + 1);
					}else{
						clickFlags.put(position, true);
						clickCounts.put(position, 0);
						App.threadPoolExecutor.execute(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent("DouDouDownloadUrl.com.doudoucompass.remove");
								intent.setPackage(context.getPackageName());
								intent.putExtra("downloadUrl" , recommendBeans.get(position).apkUrl);
								intent.putExtra("position" , position);
								context.sendBroadcast(intent);
							}
						});
						Toast.makeText(context , "停止下载" , Toast.LENGTH_SHORT).show();
					}

					// Cleared on every tap on a visible bar, so the next bind no longer forces the
					// bar visible.
					recommendBeans.get(position).isClick = false;
				}else {
					// A tap on a hidden bar resets this row's stop counter and then starts a
					// download.
					clickFlags.put(position, false);
					clickCounts.put(position, 0);
					download(holder, position);
				}
			}
		});
	}

	/**
	 * 开始下载，已下载过则直接安装
	 * @param holder
	 * @param position
	 */
	private void download(RecyclerViewViewHolder holder, final int position) {

		String analysisUrl = DownLoadManagerService.getAnalysisUrl(context , recommendBeans.get(position).apkUrl); //解析下载的url地址

		// An empty result leads to a new download request. Otherwise the returned path goes
		// straight to the installer.
		if (TextUtils.isEmpty(analysisUrl)){
			holder.progressView.setVisibility(View.VISIBLE);

			App.threadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (App.isAlive){
					}else{
						Intent intent = new Intent(context, DownLoadManagerService.class);

						// From API 26, a service started while the app may be in the background
						// has to go through startForegroundService.
						if (Build.VERSION.SDK_INT >= 26){
							context.startForegroundService(intent);
						}else {
							context.startService(intent);
						}

						try {
							// Waits 700 ms after starting the service before the broadcast below
							// is sent. App.isAlive is set afterwards, so later taps skip the
							// start.
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						App.isAlive = true;
					}

					Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.compass");
					intent.setPackage(context.getPackageName());
					intent.putExtra("downloadUrl" , recommendBeans.get(position).apkUrl);
					intent.putExtra("new" , "yes");
					intent.putExtra("position" , recommendBeans.get(position).realPosition);
					context.sendBroadcast(intent);
				}
			});

			Toast.makeText(context , R.string.add_download , Toast.LENGTH_SHORT).show();
			// Makes the next bind show this row's bar at zero until progress arrives.
			recommendBeans.get(position).isClick = true;
			StatService.onEvent(context , recommendBeans.get(position).title , recommendBeans.get(position).title);
		}else{
			MyUtils.toInstallApk(context , analysisUrl);
		}
	}

	@Override
	public int getItemCount() {
		// Caps the list at five rows: 8 beans show 5, 3 beans show 3.
		return recommendBeans.size() > 5 ? 5 : recommendBeans.size();
	}

	public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener {

		public ImageView icon;
		public ImageView hit;
		public TextView appName;
		public RectProgressView progressView;

		public RecyclerViewViewHolder(View itemView) {
			super(itemView);

			int flag = (Integer) itemView.getTag();

			icon = itemView.findViewById(R.id.icon);
			hit = itemView.findViewById(R.id.hit);
			appName = itemView.findViewById(R.id.name);
			progressView = itemView.findViewById(R.id.progress_view);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) { }

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}

	/**
	 * 设置下载进度
	 * @param position
	 * @param progress 下载进度
	 */
	public void setProgress(int position, float progress){
		// Moving progress to a new row resets the old row's bar to zero and hides it on the
		// rebind.
		this.downPos = position;
		this.progress = progress;
		this.notifyDataSetChanged();
	}

	/**
	 * 不显示进度view
	 */
	public void setRectProgressInvisible(int position){
		this.progressInvisiblePos = position;
		this.notifyDataSetChanged();
	}

	/**
	 * 移除已安装的应用并刷新页面
	 */
	public void updateUI(){
		// Same in-place filter as the constructor. Later rows shift down, but downPos and the
		// per-position click state are not adjusted.
		Iterator<RecommendBean> iterator = recommendBeans.iterator();
		while (iterator.hasNext()){
			if (iterator.next().apkAvilible){
				iterator.remove();
			}
		}
		this.notifyDataSetChanged();
	}
	
}
