package com.lanvevan.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.CustomArmTypeEntry;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;
import com.lanvevan.gps.views.SwitchView;

import java.util.List;

/**
 * 报警类型列表Adapter
 * Shows each alarm type's name with its on/off state. The switch only shows the state: the row
 * click (handled by the activity) flips it.
 */
public class TypesListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CustomArmTypeEntry> mData;

    public TypesListAdapter(List<CustomArmTypeEntry> mData, Context context) {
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
            convertView = inflater.inflate(R.layout.layout_item_arm_type, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        SwitchView switchView = ViewHolderUtil.get(convertView, R.id.switch_view);
        CustomArmTypeEntry data = mData.get(position);
        name.setText(ItStringUtil.safeToString(data.getName()));
        // Not clickable, so a tap on the switch reaches the row's click listener.
        switchView.setClickable(false);
        switchView.setOpened(data.getStatus() == 1);
        return convertView;
    }
}
