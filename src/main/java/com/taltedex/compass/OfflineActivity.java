/*
 * Manages offline city map packages through Baidu's MKOfflineMap: it lists hot cities and all
 * cities for download, shows download progress, and lists finished packages so they can be
 * updated, removed or opened. onCreate must create and init mOffline before initView, because
 * initView reads the city lists and local package info from it, and setCurrentLocation must follow
 * initView because search reads hashMap and the views found there. hashMap maps each city name to
 * whether its package is downloaded, and both city adapters read it. updateView rebuilds
 * loadingList and loadedList from getAllUpdateInfo. Progress callbacks in onGetOfflineMapState
 * patch rows in place, and a finished download is passed to updateView with state true.
 */
package com.taltedex.compass;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mobstat.StatService;
import com.taltedex.compass.adapter.CityExpandableListAdapter;
import com.taltedex.compass.preferences.CompassPreferences;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the offline map listener in onCreate, so download progress and completion arrive
 * in onGetOfflineMapState.
 */
public class OfflineActivity extends BaseActivity implements MKOfflineMapListener {

	/**
	 * Made visible only when storage permission is missing and the preferences still allow the
	 * in-page prompt, and hidden again in onRequestPermissionsResult.
	 */
	@BindView(R.id.permission_dialog)
	public LinearLayout permissionDialog;

	/**
	 * Created and inited in onCreate. It is destroyed on the back path, on the open-map path, or
	 * in onDestroy when the activity is not finishing.
	 */
	public MKOfflineMap mOffline = null;
	public TextView cidView;
	public TextView stateView;
	public TextView currentLoca;
	public RelativeLayout currentItem;
	public TextView currentSize;
	/**
	 * Search result for the displayed current city. The click listener on currentItem reads this
	 * field at click time, not when the listener was set.
	 */
	public MKOLSearchRecord currentRecord;
	public TextView loadingText;
	public CompassPreferences compassPreferences;
	public EditText cityNameView;

	public String cityName;

	public HotcityListAdapter hAdapter;
	public CityExpandableListAdapter adapter;
	/**
	 * City name to downloaded flag. initView fills it for every top-level city and every child,
	 * and updateView overwrites an entry when a download finishes or is removed. Both city list
	 * adapters get this same map object, so a put here shows up after notifyDataSetChanged.
	 */
	public HashMap<String, Boolean> hashMap = new HashMap<>();

	/**
	 * Packages whose ratio is not 100, rebuilt on each updateView. When it is non-empty, leaving
	 * the page first asks for confirmation.
	 */
	public ArrayList<MKOLUpdateElement> loadingList = new ArrayList<>();

	/**
	 * Packages at ratio 100, rebuilt on each updateView and shown by LocalMapAdapter.
	 */
	public ArrayList<MKOLUpdateElement> loadedList = new ArrayList<>();
	public LocalMapAdapter lAdapter = null;
	public loadingMapAdapter dAdapter = null;
	public ListView loadingListView;

	// 标记已点击下载的城市
	public HashMap<String, String> clickMap;
	/**
	 * Only assigned in initCurLocation.
	 */
	public LocationManager lm = null;

	/**
	 * Order matters: bind views, read the city name extra, wire back, init the offline map, build
	 * the lists, then fill the current city and the download lists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		ButterKnife.bind(this);

		compassPreferences = new CompassPreferences(this);

		// May be null when the starting intent carries no such extra; setCurrentLocation then
		// returns at once.
		cityName = getIntent().getStringExtra("cityName");

		ImageButton back = (ImageButton) findViewById(R.id.back);
		// Same exit logic as the back key in onKeyDown.
		back.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// With downloads running, OK removes each unfinished package and resets its
				// clickMap entry to "0" before destroying the offline map and finishing. Cancel
				// leaves everything as it is.
				if (loadingList != null && loadingList.size() > 0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							OfflineActivity.this);
					builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
					builder.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 移除所有正在下载的城市包
									for (int i = 0; i < loadingList.size(); i++) {
										MKOLUpdateElement element = loadingList
												.get(i);
										mOffline.remove(element.cityID);
										clickMap.put(element.cityName, "0");
									}
									if (mOffline != null) {
										mOffline.destroy();
									}
									finish();
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				} else {
					if (mOffline != null) {
						mOffline.destroy();
					}
					finish();
				}

			}
		});
		// init(this) ties the callbacks to this activity; it must run before initView reads city
		// lists and update info.
		mOffline = new MKOfflineMap();
		mOffline.init(this);

		initView();

		setCurrentLocation(cityName);

		// Passing null is fine, because the view argument is never read; this selects the city
		// list tab.
		clickCityListButton(null);
		// Fills loadingList and loadedList from the current package state without touching
		// hashMap, since elem is null.
		updateView(null, false);

		if (loadingList != null && loadingList.size() > 0) {
			loadingText.setVisibility(View.VISIBLE);
		} else {
			loadingText.setVisibility(View.GONE);
		}
	}

	/**
	 * Back is consumed here so the default behaviour cannot finish the activity while downloads
	 * run; other keys go to super.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event is handled, so one press opens at most one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (loadingList != null && loadingList.size() > 0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						this);
				builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
				builder.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 移除所有正在下载的城市包
								for (int i = 0; i < loadingList.size(); i++) {
									MKOLUpdateElement element = loadingList
											.get(i);
									mOffline.remove(element.cityID);
									clickMap.put(element.cityName, "0");
								}
								if (mOffline != null) {
									mOffline.destroy();
								}
								finish();
							}
						});
				builder.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			} else {
				if (mOffline != null) {
					mOffline.destroy();
				}
				finish();
			}
			// Returned even when only the dialog is shown, so the activity stays until OK is
			// pressed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts a Baidu LocationClient with GPS on. Each fix reaches MyLocationListenner, which
	 * passes the city name to setCurrentLocation. Any setup exception is only printed.
	 */
	private void initCurLocation() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			try {
				mLocClient = new LocationClient(this.getApplicationContext());
				mLocClient.registerLocationListener(new MyLocationListenner());
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				// Requests coordinates in Baidu's bd09ll latitude/longitude system.
				option.setCoorType("bd09ll");
				mLocClient.setLocOption(option);
				mLocClient.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "请打开GPS定位设置", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the city name, resolves its record through search (which also writes the size or
	 * downloaded label), and makes the row start a download on click. It returns early for a null
	 * or empty name and leaves the row as it was.
	 */
	public void setCurrentLocation(String city) {
		if (StringUtil.isNullOrEmpty(city)) {
			return;
		}

		currentLoca.setText(city);
		// currentRecord stays null when search does not find exactly one match, and a click then
		// does nothing.
		currentRecord = search(city);
		currentItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentRecord == null) {
					return;
				}
				// A city already marked downloaded only gets a toast and is not restarted.
				if (hashMap.get(currentRecord.cityName)) {
					Toast.makeText(OfflineActivity.this,
							getString(R.string.offline_downloaded),
							Toast.LENGTH_LONG).show();
				} else {
					// The label is set before start, because start switches to the local tab.
					currentSize.setText(getString(R.string.downloading));
					start(currentRecord.cityID);
				}
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Read before the city loop below, since downList checks each city name against this list.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null)
			localMapList = new ArrayList<MKOLUpdateElement>();

		// These must be found before setCurrentLocation and updateView run, as both write to them.
		loadingText = (TextView) findViewById(R.id.loading_text);
		currentLoca = (TextView) findViewById(R.id.current_name);
		currentItem = (RelativeLayout) findViewById(R.id.current_item);
		currentSize = (TextView) findViewById(R.id.current_size);

		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		lAdapter = new LocalMapAdapter();
		localMapListView.setAdapter(lAdapter);

		loadingListView = (ListView) findViewById(R.id.lodinglist);
		dAdapter = new loadingMapAdapter();
		loadingListView.setAdapter(dAdapter);

		ListView hotCityListView = (ListView) findViewById(R.id.hotcitylist);
		ArrayList<Integer> hotCityIds = new ArrayList<Integer>();
		final ArrayList<MKOLSearchRecord> hotCityRecords = mOffline
				.getHotCityList();
		if (hotCityRecords != null) {
			for (MKOLSearchRecord msr : hotCityRecords) {
				hotCityIds.add(msr.cityID);
			}
		}

		// Receives the shared hashMap, so download state written later appears in this list too.
		hAdapter = new HotcityListAdapter(this, hotCityRecords, hashMap);
		hotCityListView.setAdapter(hAdapter);

		// The flow is the storage permission check, then the downloaded check, then the download.
		// Unlike the all-city list, there is no network or WiFi check here.
		hotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 如果没有存储权限，则代码不实现下面的功能
				if (ContextCompat.checkSelfPermission(OfflineActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// The in-page prompt is used while preferences allow it, otherwise a toast.
					// Either way the system request goes out with request code 12, which
					// onRequestPermissionsResult matches.
					if (compassPreferences != null && compassPreferences.isPermissionShow()) {
						permissionDialog.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(OfflineActivity.this, "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG).show();
					}
					ActivityCompat.requestPermissions(OfflineActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
					return;
				}

				// arg2 is the row position, which indexes hotCityRecords directly because the
				// adapter shows that list in order.
				if (hashMap.get(hotCityRecords.get(arg2).cityName)) {

					Toast.makeText(OfflineActivity.this,
							getString(R.string.offline_downloaded),
							Toast.LENGTH_LONG).show();

				} else {

					// Writes straight into the clicked row; the adapter later rewrites it from
					// hashMap when it rebinds.
					TextView cityText = (TextView) arg1
							.findViewById(R.id.child_size);
					cityText.setText(getString(R.string.downloading));

					start(hotCityRecords.get(arg2).cityID);
				}
			}
		});

		// 全部城市列表
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.allcitylist);
		// 获取可下载城市列表
		final ArrayList<MKOLSearchRecord> cityRecords = mOffline
				.getOfflineCityList();

		// Every top-level city starts at "0". A group download sets "1", and removals set "0"
		// again.
		clickMap = new HashMap<String, String>();
		// 记录所有城市的下载状态
		if (cityRecords != null) {
			// For example, if localMapList holds a package named like a top-level city, that city
			// maps to true; a child city with no package maps to false.
			for (MKOLSearchRecord cr : cityRecords) {
				hashMap.put(cr.cityName, downList(cr.cityName));
				clickMap.put(cr.cityName, "0");
				if (cr.childCities == null || cr.childCities.size() == 0) {
					continue;
				} else {
					for (MKOLSearchRecord cc : cr.childCities) {
						hashMap.put(cc.cityName, downList(cc.cityName));
					}
				}
			}
		}
		// Gets the same hashMap as the hot city adapter.
		adapter = new CityExpandableListAdapter(this, cityRecords, hashMap);
		listView.setAdapter(adapter);

		// Removes the default expand arrow.
		listView.setGroupIndicator(null);

		hAdapter.notifyDataSetChanged();

		// Checks the network, then storage permission, then WiFi. Only a group with no child
		// cities is a package to download; a group with children just expands.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@SuppressWarnings({"deprecation"})
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView,
										View view, final int v1, long id) {

				if (!NetworkControl.getNetworkState(OfflineActivity.this)) {

					Toast.makeText(OfflineActivity.this,
							getString(R.string.network), Toast.LENGTH_LONG)
							.show();
					// Returning false in every branch lets ExpandableListView still expand or
					// collapse the group.
					return false;
				}

				// 如果没有存储权限，则代码不实现下面的功能
				if (cityRecords != null && cityRecords.get(v1).childCities == null && ContextCompat.checkSelfPermission(OfflineActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					if (compassPreferences != null && compassPreferences.isPermissionShow()) {
						permissionDialog.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(OfflineActivity.this, "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG).show();
					}
					ActivityCompat.requestPermissions(OfflineActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
					return false;
				}

				if (NetworkControl.isWifi(OfflineActivity.this)) {

					if (cityRecords != null) {

						MKOLSearchRecord searchRecord = cityRecords.get(v1);

						if (searchRecord.childCities == null) {

							if (hashMap.get(searchRecord.cityName)) {

								Toast.makeText(OfflineActivity.this,
										getString(R.string.offline_downloaded),
										Toast.LENGTH_LONG).show();

							} else {

								int p1cityId = searchRecord.cityID;
								start(p1cityId);
								// Marks this group as requested. Child downloads below do not
								// touch clickMap.
								clickMap.put(searchRecord.cityName, "1");
							}
						}
					}

				} else {

					// On a non-WiFi network, OK runs the same check and start as the WiFi branch,
					// using the captured group index v1.
					CustomDialog.Builder builder = new CustomDialog.Builder(
							OfflineActivity.this);
					builder.setTitle("").setMessage("当前网络不是WiFi，是否继续下载");
					builder.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									if (cityRecords != null) {

										MKOLSearchRecord searchRecord = cityRecords
												.get(v1);

										if (searchRecord.childCities == null) {

											if (hashMap.get(searchRecord.cityName)) {

												Toast.makeText(
														OfflineActivity.this,
														getString(R.string.offline_downloaded),
														Toast.LENGTH_LONG)
														.show();

											} else {

												int p1cityId = searchRecord.cityID;
												start(p1cityId);
												clickMap.put(
														searchRecord.cityName,
														"1");
											}
										}
									}
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {

								}
							});
					builder.create().show();
				}

				return false;
			}
		});

		// Same network, permission and WiFi flow as group clicks, but the target is child v2 of
		// group v1. Child rows exist only under groups that have childCities.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
										final View v, final int v1, final int v2, long id) {

				if (!NetworkControl.getNetworkState(OfflineActivity.this)) {

					Toast.makeText(OfflineActivity.this,
							getString(R.string.network), Toast.LENGTH_LONG)
							.show();
					return false;
				}

				// 如果没有存储权限，则代码不实现下面的功能
				if (ContextCompat.checkSelfPermission(OfflineActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					if (compassPreferences != null && compassPreferences.isPermissionShow()) {
						permissionDialog.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(OfflineActivity.this, "请打开存储权限，确保该功能能正常使用", Toast.LENGTH_LONG).show();
					}
					ActivityCompat.requestPermissions(OfflineActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
					return false;
				}

				if (NetworkControl.isWifi(OfflineActivity.this)) {

					if (cityRecords != null) {
						MKOLSearchRecord searchRecord = cityRecords.get(v1);
						MKOLSearchRecord child = searchRecord.childCities
								.get(v2);

						if (hashMap.get(child.cityName)) {
							Toast.makeText(OfflineActivity.this,
									getString(R.string.offline_downloaded),
									Toast.LENGTH_LONG).show();
						} else {
							// Marks the tapped row as downloading at once; v is final so the
							// dialog path below can write to it too.
							TextView cityText = (TextView) v
									.findViewById(R.id.child_size);
							cityText.setText(getString(R.string.downloading));

							int cityId = child.cityID;
							start(cityId);
						}

					}

				} else {

					CustomDialog.Builder builder = new CustomDialog.Builder(
							OfflineActivity.this);
					builder.setTitle("").setMessage("当前网络不是WiFi，是否继续下载");
					builder.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									if (cityRecords != null) {
										MKOLSearchRecord searchRecord = cityRecords
												.get(v1);
										MKOLSearchRecord child = searchRecord.childCities
												.get(v2);

										if (hashMap.get(child.cityName)) {
											Toast.makeText(
													OfflineActivity.this,
													getString(R.string.offline_downloaded),
													Toast.LENGTH_LONG).show();
										} else {
											TextView cityText = (TextView) v
													.findViewById(R.id.child_size);
											cityText.setText(getString(R.string.downloading));

											int cityId = child.cityID;
											start(cityId);
										}

									}
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					builder.create().show();

				}

				// False leaves the default child click handling in place.
				return false;
			}
		});

		// Starts on the city list; clickCityListButton in onCreate sets the same visibility again
		// and also styles the tab buttons.
		final LinearLayout cityls = (LinearLayout) findViewById(R.id.citylist_layout);
		final LinearLayout lols = (LinearLayout) findViewById(R.id.localmap_layout);
		lols.setVisibility(View.GONE);
		cityls.setVisibility(View.VISIBLE);

	}

	/**
	 * 根据城市名判断城市是否下载过
	 */
	public boolean downList(String city) {
		// Scans localMapList and breaks at the first equal name. A null or empty list gives false,
		// and city must be non-null because equals is called on it.
		Boolean ss = false;
		if (localMapList != null) {
			for (int i = 0; i < localMapList.size(); i++) {
				if (city.equals(localMapList.get(i).cityName)) {
					ss = true;
					break;
				} else {
					ss = false;
				}
			}
		}

		return ss;

	}

	/**
	 * Rows for the hot city list. Each row shows the city name, then either the downloaded label
	 * or the package size, chosen from hashMap.
	 */
	public class HotcityListAdapter extends BaseAdapter {

		public ArrayList<MKOLSearchRecord> records;
		public Context context;
		public HashMap<String, Boolean> hashMap;

		public HotcityListAdapter(Context context,
								  ArrayList<MKOLSearchRecord> records,
								  HashMap<String, Boolean> hashMap) {
			super();
			this.context = context;
			this.records = records;
			this.hashMap = hashMap;
		}

		@Override
		public int getCount() {
			// A null record list from getHotCityList shows as an empty list.
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int index) {
			return records.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// A recycled row reuses the holder stored in its tag, which avoids findViewById on
			// each bind.
			ItemHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.offline_expandlist_item, viewGroup, false);
				holder = new ItemHolder();

				holder.txt = (TextView) view.findViewById(R.id.child_names);
				holder.size = (TextView) view.findViewById(R.id.child_size);
				view.setTag(holder);

			} else {
				holder = (ItemHolder) view.getTag();
			}

			MKOLSearchRecord record = records.get(i);
			String city = record.cityName;

			holder.txt.setText(city);

			if (hashMap.get(city)) {

				holder.size.setText(getString(R.string.has_downed));

			} else {

				// Size comes from the search record's dataSize, in bytes, formatted by
				// formatDataSize.
				holder.size.setText(formatDataSize(record.dataSize));
			}

			return view;

		}

	}

	/**
	 * Holds a row's views so a recycled row can be rebound through its tag.
	 */
	public class ItemHolder {
		public ImageView img;
		public TextView txt;
		public TextView size;

	}

	/**
	 * Holds a download list row's views for reuse through the tag.
	 */
	public class loadingMapHolder {
		public ImageView manager;
		public TextView cityName;
		public TextView ratio;
		public TextView size;
		public Button del;
	}

	public class ElementItem {
		public int cityID;
		public int size;
		public int ratio;
		public boolean stopStatus;
		public String cityName;
	}

	/**
	 * Rows for finished packages, backed by loadedList. getView inflates a new row on each call
	 * and wires its remove, update and open buttons to the row's element.
	 */
	public class LocalMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadedList.size();
		}

		@Override
		public Object getItem(int index) {
			return loadedList.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			MKOLUpdateElement elem = (MKOLUpdateElement) getItem(i);

			view = View
					.inflate(OfflineActivity.this,
							R.layout.offline_localmap_item_layout, null);
			initViewItem(view, elem);
			return view;
		}

		/**
		 * 初始化列表中的每一个item,将数据正确写入TextView当中
		 */
		public void initViewItem(View view, MKOLUpdateElement elem) {
			Button remove = (Button) view.findViewById(R.id.remove);
			// 显示已下载或更新的名称
			TextView titleText = (TextView) view.findViewById(R.id.title);
			// 显示状态：最新或可更新
			TextView updateText = (TextView) view.findViewById(R.id.update);

			TextView openMap = (TextView) view.findViewById(R.id.open_map);
			// 点击更新会将任务交给manager更新
			Button exeUpdate = (Button) view.findViewById(R.id.exe_update);
			titleText.setText(elem.cityName);
			// The element's update flag chooses between the updatable label and the latest label.
			if (elem.update) {
				updateText.setText("可更新");
			} else {
				updateText.setText("最新");
			}

			remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String message = "确定要删除“" + elem.cityName + "”地图信息吗？";
					// A package whose name contains BASE_NAME gets an extra warning line in the
					// delete prompt.
					if (elem.cityName != null
							&& elem.cityName.contains(BASE_NAME)) {
						message = "“" + elem.cityName + "“是必备包，"
								+ "确定要删除“" + elem.cityName + "”地图信息吗？";
					}

					CustomDialog.Builder builder = new CustomDialog.Builder(
							OfflineActivity.this);
					builder.setTitle("").setMessage(message);
					builder.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// After removal, updateView(elem, false) sets the city's
									// hashMap entry to false, so the city lists show its size
									// again.
									mOffline.remove(elem.cityID);
									clickMap.put(elem.cityName, "0");
									updateView(elem, false);
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					builder.create().show();

				}
			});
			exeUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A package with no update available ignores the tap.
					if (!elem.update)
						return;
					// On WiFi the update starts at once; otherwise it waits for the confirm
					// dialog.
					if (NetworkControl.isWifi(OfflineActivity.this)) {

						mOffline.update(elem.cityID);
					} else {

						CustomDialog.Builder builder = new CustomDialog.Builder(
								OfflineActivity.this);
						builder.setTitle("").setMessage("当前网络不是WiFi，是否继续更新");
						builder.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										mOffline.update(elem.cityID);
									}
								});
						builder.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
						builder.create().show();
					}
				}

			});

			// Broadcasts the package's point with x as longitude and y as latitude, destroys the
			// offline map and finishes. When downloads are running, a confirm dialog comes first,
			// and OK removes them before the broadcast.
			openMap.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {

					if (loadingList != null && loadingList.size() > 0) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								OfflineActivity.this);
						builder.setTitle("").setMessage("有离线城市包正在下载中，如果退出将无法继续下载");
						builder.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// 移除所有正在下载的城市包
										for (int i = 0; i < loadingList.size(); i++) {
											MKOLUpdateElement element = loadingList
													.get(i);
											mOffline.remove(element.cityID);
											clickMap.put(element.cityName, "0");
										}

										Intent intent = new Intent(
												"com.taltedex.compass.show.map.city");
										intent.putExtra("x",
												elem.geoPt.longitude);
										intent.putExtra("y",
												elem.geoPt.latitude);
										sendBroadcast(intent);
										if (mOffline != null) {
											mOffline.destroy();
										}
										finish();
									}
								});
						builder.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
									}
								});
						builder.create().show();
					} else {

						Intent intent = new Intent("com.taltedex.compass.show.map.city");
						intent.putExtra("x", elem.geoPt.longitude);
						intent.putExtra("y", elem.geoPt.latitude);
						sendBroadcast(intent);
						if (mOffline != null) {
							mOffline.destroy();
						}
						finish();
					}
				}

			});

		}

	}

	/**
	 * 下载中城市列表的适配器
	 */
	public class loadingMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadingList.size();
		}

		@Override
		public Object getItem(int index) {
			return loadingList.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {

			loadingMapHolder holder;
			if (view == null) {
				holder = new loadingMapHolder();
				view = LayoutInflater.from(OfflineActivity.this).inflate(
						R.layout.offline_loding_item_layout, null);
				holder.cityName = (TextView) view.findViewById(R.id.city_name);
				holder.size = (TextView) view.findViewById(R.id.city_size);
				holder.ratio = (TextView) view.findViewById(R.id.down_ratio);
				holder.manager = (ImageView) view
						.findViewById(R.id.down_manager);
				holder.del = (Button) view.findViewById(R.id.remove);
				view.setTag(holder);
			} else {
				holder = (loadingMapHolder) view.getTag();
			}

			// Tags are set on every bind, because a recycled row can move to a new position;
			// "size3" and "ratio3" always mean position 3.
			holder.size.setTag("size" + i);
			holder.ratio.setTag("ratio" + i);

			final MKOLUpdateElement elem = (MKOLUpdateElement) getItem(i);

			if (null != elem) {

				holder.cityName.setText(elem.cityName);
				holder.size.setText(formatDataSize(elem.size));
				holder.ratio.setText(elem.ratio + "%");
				// Picks the icon from the element status. For example, status 1 gets
				// continue_down, while status 3 or 6 gets stop_down.
				if (elem.status != 3 && elem.status < 5) {
					holder.manager
							.setBackgroundResource(R.drawable.continue_down);
				} else {
					holder.manager.setBackgroundResource(R.drawable.stop_down);
				}

			}

			// The pause/resume icon is hidden on every bind, after the background is chosen.
			holder.manager.setVisibility(View.GONE);

			final loadingMapHolder rowHolder = holder;
			holder.manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Reads the status captured at bind time. The status is not changed here, so a
					// second tap before a rebind takes the same branch.
					if (elem.status != 3 && elem.status < 5) {
						rowHolder.manager
								.setBackgroundResource(R.drawable.stop_down);
						mOffline.pause(elem.cityID);

					} else {
						rowHolder.manager
								.setBackgroundResource(R.drawable.continue_down);
						mOffline.start(elem.cityID);

					}

				}

			});

			// Confirms, then removes the package, resets clickMap to "0" and refreshes through
			// updateView(elem, false).
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (elem == null)
						return;

					CustomDialog.Builder builder = new CustomDialog.Builder(
							OfflineActivity.this);
					builder.setTitle("").setMessage(
							"确定要删除“" + elem.cityName + "”地图信息吗？");
					builder.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									mOffline.remove(elem.cityID);
									clickMap.put(elem.cityName, "0");
									updateView(elem, false);
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					builder.create().show();
				}
			});

			return view;
		}

	}

	/**
	 * 点击城市列表button
	 */
	public void clickCityListButton(View view) {
		final LinearLayout cityls = (LinearLayout) findViewById(R.id.citylist_layout);
		final LinearLayout lols = (LinearLayout) findViewById(R.id.localmap_layout);
		lols.setVisibility(View.GONE);
		cityls.setVisibility(View.VISIBLE);

		Button btnClLt = (Button) findViewById(R.id.clButton);
		btnClLt.setBackgroundResource(R.drawable.switch_seleted_bg);
		btnClLt.setTextColor(Color.parseColor("#ffffff"));

		Button btnLocal = (Button) findViewById(R.id.localButton);
		btnLocal.setBackgroundColor(Color.TRANSPARENT);
		btnLocal.setTextColor(SkinManager.getInstance().getColor("des_color", R.color.des_color));
	}

	/**
	 * Latest result of getAllUpdateInfo. initView and updateView replace it and swap a null result
	 * for an empty list.
	 */
	public ArrayList<MKOLUpdateElement> localMapList = null;

	/**
	 * 点击离线列表button
	 */
	public void clickLocalMapListButton(View view) {
		final LinearLayout cityls = (LinearLayout) findViewById(R.id.citylist_layout);
		final LinearLayout lols = (LinearLayout) findViewById(R.id.localmap_layout);
		lols.setVisibility(View.VISIBLE);
		cityls.setVisibility(View.GONE);

		// Here btnClLt holds localButton and btnLocal holds clButton, the reverse of
		// clickCityListButton.
		Button btnClLt = (Button) findViewById(R.id.localButton);
		btnClLt.setBackgroundResource(R.drawable.switch_seleted_bg);
		btnClLt.setTextColor(Color.parseColor("#ffffff"));

		Button btnLocal = (Button) findViewById(R.id.clButton);
		btnLocal.setBackgroundColor(Color.TRANSPARENT);
		btnLocal.setTextColor(SkinManager.getInstance().getColor("des_color", R.color.des_color));

		updateView(null, false);
	}

	/**
	 * 定位客户端
	 */
	public LocationClient mLocClient;

	/**
	 * Passes each fix's city name to setCurrentLocation, which ignores a null or empty name.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {

			String city = location.getCity();
			OfflineActivity.this.setCurrentLocation(city);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 搜索城市信息
	 *
	 * @param city 城市名
	 */
	public MKOLSearchRecord search(String city) {
		if (mOffline == null) {
			return null;
		}
		// Only an exact single match counts. Zero or several results return null and leave
		// current_size unchanged; one result also writes the size or downloaded label.
		ArrayList<MKOLSearchRecord> lists = mOffline.searchCity(city);
		if (lists != null && lists.size() == 1) {

			TextView currentSize = (TextView) findViewById(R.id.current_size);

			if (hashMap.get(lists.get(0).cityName)) {

				currentSize.setText(getString(R.string.has_downed));

			} else {

				currentSize.setText(formatDataSize(lists.get(0).dataSize));
			}

			return lists.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 开始下载
	 *
	 * @param cityid 城市ID
	 */
	public void start(int cityid) {

		mOffline.start(cityid);
		clickLocalMapListButton(null);

		updateView(null, false);
	}

	@SuppressWarnings({"deprecation", "unused"})
	public void stop(View view) {
		// Integer.parseInt throws NumberFormatException when the text is not a whole number.
		int cid = Integer.parseInt(cidView.getText().toString());
		mOffline.pause(cid);
		updateView(null, false);
	}

	/**
	 * 删除下载
	 */
	public void remove(View view) {
		// Same id parsing as stop, then removal and a refresh.
		int cid = Integer.parseInt(cidView.getText().toString());
		mOffline.remove(cid);
		updateView(null, false);
	}

	/**
	 * 更新界面显示的列表以及使Adapter有效
	 */
	public void updateView(MKOLUpdateElement elem, boolean state) {
		// Both lists are rebuilt from scratch on each call. For example, a package at ratio 42
		// goes to loadingList and one at 100 goes to loadedList.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}

		// 每次更新前清空当前的列表
		loadingList.clear();
		loadedList.clear();
		for (MKOLUpdateElement e : localMapList) {
			if (e.ratio != 100) {
				loadingList.add(e);
			} else {
				loadedList.add(e);
				// Sends the stat event for each loaded base package on every call to updateView,
				// not only when its download finishes.
				if (!StringUtil.isNullOrEmpty(e.cityName) && e.cityName.contains(BASE_NAME)) {
					StatService.onEvent(this, "下载全国基础包",
							"下载全国基础包");
				}
			}
		}

		// With an element, its hashMap entry gets state. If it is the current city, only the
		// current_size label changes; otherwise the two city adapters are notified to redraw from
		// hashMap.
		if (elem != null) {

			hashMap.put(elem.cityName, state);

			if (currentRecord != null && currentRecord.cityID == elem.cityID) {
				TextView size = (TextView) findViewById(R.id.current_size);
				if (state) {
					size.setText(getString(R.string.has_downed));
				} else {
					// Uses the element's size field, formatted by formatDataSize.
					size.setText(formatDataSize(elem.size));
				}
			} else {

				adapter.notifyDataSetChanged();
				hAdapter.notifyDataSetChanged();
			}
		}

		if (loadingList != null && loadingList.size() > 0) {
			if (loadingText != null) {
				loadingText.setVisibility(View.VISIBLE);
			}
		} else {
			if (loadingText != null) {
				loadingText.setVisibility(View.GONE);
			}
		}

		// The null checks allow a call before initView has created the adapters.
		if (lAdapter != null) {
			lAdapter.notifyDataSetChanged();
		}

		if (dAdapter != null) {
			dAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings({"deprecation"})
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 格式化单位
	 */
	public String formatDataSize(long size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%d K", size / 1024);
		} else {
			ret = String.format("%.1f M", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The back and open-map paths destroy the offline map before finishing; a rotation or
		// the system does not.
		if (mOffline != null && !isFinishing()) {
			mOffline.destroy();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				// 处理下载进度更新提示
				if (update != null) {
					if (update.ratio != 100) {

						// Stops at the first matching id. A package not yet in loadingList, for
						// example one started after the last refresh, changes nothing here.
						for (int i = 0; i < loadingList.size(); i++) {
							MKOLUpdateElement element = loadingList.get(i);
							if (element.cityID == update.cityID) {
								element.ratio = update.ratio;
								element.size = update.size;
								// findViewWithTag returns null when that row is not in the view
								// hierarchy, so the null checks below skip rows scrolled off
								// screen.
								TextView size = (TextView) loadingListView
										.findViewWithTag("size" + i);
								TextView ratio = (TextView) loadingListView
										.findViewWithTag("ratio" + i);
								if (size != null) {
									size.setText(formatDataSize(update.size));
								}

								if (ratio != null) {
									ratio.setText(update.ratio + "%");
								}

								break;
							}

						}
					} else {

						// Moves the package to loadedList and sets its hashMap entry to true.
						updateView(update, true);
					}
				}
			}
			break;
			// New-package and version notices are ignored.
			case MKOfflineMap.TYPE_NEW_OFFLINE:
				break;
			case MKOfflineMap.TYPE_VER_UPDATE:
				break;
			default:
				break;
		}
	}

	/**
	 * Substring that marks the base package, used in the delete prompt and the stat event.
	 */
	private static final String BASE_NAME = "基础包";

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		App.appFrontBack = true;

		// 12 matches the code used by every storage permission request in this activity.
		if (requestCode == 12) {

			if (permissionDialog != null) {
				permissionDialog.setVisibility(View.GONE);
			}

			// shouldShowRequestPermissionRationale returns false both when permission is granted
			// and when the user chose not to be asked again. In either case the in-page prompt is
			// turned off, and later clicks fall back to the toast.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (compassPreferences != null) {
					compassPreferences.setPermissionShow(false);
				}
			}
			ContextCompat.checkSelfPermission(OfflineActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}
}
