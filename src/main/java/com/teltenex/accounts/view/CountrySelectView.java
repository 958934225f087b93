/*
 * Shows a selectable list of countries parsed from a JSON array string that is cached through
 * AddAccountsUtils. When inflation finishes, initDatas parses whatever is cached and initView
 * binds the adapter over the shared mCountries list. setContainer must be called before any row is
 * clicked, and when the cache is empty it triggers updateStateListDatas, which reads the bundled
 * raw resource, caches it, reparses and refreshes the adapter. A row click notifies the optional
 * listener and then asks the container to go back to the add-accounts view.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.utils.AddAccountsUtils;

import java.util.ArrayList;
import java.util.List;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelectView extends LinearLayout{
	
	public static final String TAG = "CountrySelectView";
	public Context mContext;
    public TextView mTitle;
    public ListView mSelectCountryListView;
    public CountrySelectAdapter mAdapter;
    public OnCountryItemClickListener mOnCountryItemClickListener;
    public List<Country> mCountries;
    public IContainer mContainer;

	public CountrySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mContext = getContext();
		// Data is parsed before initView creates the adapter, so the adapter's first count already
		// reflects the cached list; an empty cached string fails JSON parsing and leaves the list
		// empty.
		initDatas();
		initView();
	}
	
	public void setOnCountryItemClickListener(OnCountryItemClickListener listener){
		mOnCountryItemClickListener = listener;
	}
	
	private void initDatas(){
		if(mCountries == null){
			mCountries = new ArrayList<Country>();
		}
		try {
			String mCrees = AddAccountsUtils.getSharedprefrencesCounties(getContext());
			parseCountryInfo(mCrees);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.accounts_top_title);
		mTitle.setText(R.string.accounts_select_countrys_top_title);
		mSelectCountryListView = (ListView) findViewById(R.id.accounts_select_country_list);
		mAdapter = new CountrySelectAdapter();
		mSelectCountryListView.setAdapter(mAdapter);
	}
	
	public void setContainer(IContainer c){
		mContainer = c;
		String mCrees = AddAccountsUtils.getSharedprefrencesCounties(getContext());
		// Nothing cached yet: request the country list
		if(TextUtils.isEmpty(mCrees)){
			updateStateListDatas();
		}
	}
	
	private void clickItem(Country country){
		if(mOnCountryItemClickListener!=null){
			mOnCountryItemClickListener.onCountryClick(country);
		}
		// mContainer is dereferenced without a check, so setContainer has to run before any click.
		mContainer.backAddAccountsView();
	}
	
	public interface OnCountryItemClickListener{
		void onCountryClick(Country country);
	}
	
	public class CountrySelectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCountries.size();
		}

		@Override
		public Object getItem(int position) {
			return mCountries.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift if the list is reparsed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_country_item_view, parent, false);
				mHolder = new ViewHolder();
				mHolder.countryName = (TextView) convertView.findViewById(R.id.accounts_country_name);
				mHolder.countryCode = (TextView) convertView.findViewById(R.id.accounts_country_code);
				convertView.setTag(mHolder);
			} else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			final Country country = mCountries.get(position);
			mHolder.countryName.setText(country.getCountryName().trim());
			mHolder.countryCode.setText(country.getCountryCode().trim());
			// The listener is set on every bind, so a recycled row always reports the country now
			// at its position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(country);
				}
			});
			return convertView;
		}
	
	}

	public class ViewHolder{
		public TextView countryName;
		public TextView countryCode;
	}
	
	private void parseCountryInfo(String countries) throws JSONException{
		JSONArray array = new JSONArray(countries);
		// The list is cleared first, so reparsing replaces rather than appends; if an element
		// lacks "name", "code" or "pattern", getString throws and the list keeps only the elements
		// read before it.
		mCountries.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			mCountries.add(new Country(item.getString("name"), item.getString("code"), item.getString("pattern")));
		}
	}
	
	/**
	 * Reads the country list shipped with the app (res/raw/accounts_countries), caches it and
	 * shows it.
	 */
	public void updateStateListDatas() {
		try {
			InputStream in = getResources().openRawResource(R.raw.accounts_countries);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at end of stream; each pass copies only the len bytes actually read
			// from the 4096-byte buffer.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String countries = out.toString("UTF-8");
			// The text is cached before it is parsed, so the next setContainer call finds a
			// non-empty cache and skips this load.
			AddAccountsUtils.saveSharedprefrencesCounties(getContext(), countries);
			parseCountryInfo(countries);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The null check covers a call made before initView has created the adapter; the refresh
		// also runs after a caught failure.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
