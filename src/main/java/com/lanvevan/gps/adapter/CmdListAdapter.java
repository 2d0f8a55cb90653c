package com.lanvevan.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.CmdListEntry;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.List;

/**
 * 指令列表Adapter
 * Shows each command's display name.
 */
public class CmdListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CmdListEntry.RecordBean> mData;

    public CmdListAdapter(List<CmdListEntry.RecordBean> mData, Context context) {
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_cmd, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        name.setText(ItStringUtil.safeToString(mData.get(position).getDisplay()));
        return convertView;
    }
}
