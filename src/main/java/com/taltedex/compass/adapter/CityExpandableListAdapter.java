/*
 * Adapts a two-level list of offline map records for an ExpandableListView: groups are the
 * top-level records and children come from each record's childCities. Group and child rows share
 * one layout and one binding method. That method shows the city name and either the downloaded
 * label, when hashMap maps that name to true, or the formatted data size.
 */
package com.taltedex.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.taltedex.compass.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线地图全部城市列表：组是省（或直辖市等单独的城市），子项是省下的城市；
 * 每行显示名称和大小，已下载的显示“已下载”
 */
public class CityExpandableListAdapter extends BaseExpandableListAdapter {

    public Context context;
    public ArrayList<MKOLSearchRecord> cityRecords;
    /**
     * Keyed by city name; a missing or false entry means not downloaded. It is read for every row,
     * so it must not be null.
     */
    public HashMap<String, Boolean> hashMap;

    public CityExpandableListAdapter(Context context, ArrayList<MKOLSearchRecord> cityRecords, HashMap<String, Boolean> hashMap) {
        this.context = context;
        // A null list becomes an empty one, so the view shows no groups instead of failing.
        this.cityRecords = cityRecords != null ? cityRecords : new ArrayList<MKOLSearchRecord>();
        this.hashMap = hashMap;
    }

    @Override
    public int getGroupCount() {
        return cityRecords.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<MKOLSearchRecord> childCities = cityRecords.get(groupPosition).childCities;
        // Records without children report 0, so such groups expand to nothing.
        return childCities == null ? 0 : childCities.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityRecords.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityRecords.get(groupPosition).childCities.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false, the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getRecordView((MKOLSearchRecord) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getRecordView((MKOLSearchRecord) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View getRecordView(MKOLSearchRecord record, View view, ViewGroup parent) {
        // A recycled row is reused, and both of its texts are set on every call, so no stale
        // values remain.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.offline_expandlist_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.child_names);
        TextView size = (TextView) view.findViewById(R.id.child_size);
        name.setText(record.cityName);
        // Boolean.TRUE.equals also handles a name with no entry, which get returns as null.
        if (Boolean.TRUE.equals(hashMap.get(record.cityName))) {
            size.setText(context.getString(R.string.has_downed));
        } else {
            size.setText(formatDataSize(record.dataSize));
        }
        return view;
    }

    private String formatDataSize(long size) {
        // Below 1 MB the size is shown in whole kilobytes, rounded down: 500000 bytes gives 488 K.
        // Otherwise it is shown in megabytes to one decimal: 5242880 gives 5.0 M.
        if (size < (1024 * 1024)) {
            return String.format("%d K", size / 1024);
        }
        return String.format("%.1f M", size / (1024 * 1024.0));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
