package com.lanvevan.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.ViewHolderUtil;

/**
 * 回放速度选择Adapter
 * The speed at the chosen index is shown in the main colour.
 */
public class PlayBackSpeedSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] mData;
    private int mIndex = 0;

    public PlayBackSpeedSelectAdapter(Context context, String[] data) {
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Marks the chosen speed; call notifyDataSetChanged to show it.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_speed, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        name.setText(mData[position]);
        name.setTextColor(convertView.getResources().getColor(position == mIndex ? R.color.main_color : R.color.text_black));
        return convertView;
    }
}
