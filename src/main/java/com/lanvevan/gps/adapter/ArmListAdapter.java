/*
 * Shows alarm records as list rows: each row gets an icon and a message text chosen by alarm type,
 * the device name, the formatted receive time, and a dot that marks records whose handle status is
 * not 1. The adapter reads the list it is given directly, so the caller keeps ownership and must
 * call notifyDataSetChanged after changing it.
 */
package com.lanvevan.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.ArmListEntry;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.List;

/**
 * 报警信息列表
 */

public class ArmListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ArmListEntry.RecordBean> mData;
    private Context context;
    public ArmListAdapter(List<ArmListEntry.RecordBean> data, Context context) {
        this.mData = data;
        this.context = context;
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
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each bind, including the dot's
        // visibility in both branches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_arm_list, null);
        }
        ImageView imageView = ViewHolderUtil.get(convertView, R.id.iv_header);
        TextView title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView content = ViewHolderUtil.get(convertView, R.id.tv_content);
        TextView time = ViewHolderUtil.get(convertView, R.id.tv_time);
        View pointView = ViewHolderUtil.get(convertView, R.id.point_view);
        ArmListEntry.RecordBean data = mData.get(position);
        imageView.setImageResource(MarkerIconUtil.getArmIconByType(data.getAlarmtype()));
        // Status 1 hides the dot; any other value, including 0, shows it.
        if(data.getHandlestatus() == 1){
            pointView.setVisibility(View.INVISIBLE);
        }else {
            pointView.setVisibility(View.VISIBLE);
        }
        title.setText(ItStringUtil.safeToString(data.getDevicename()));
        // The alarm type maps to a string resource id, which is resolved through the view's
        // resources before display.
        content.setText(ItStringUtil.safeToString(content.getResources().getString(MarkerIconUtil.getArmTxtIdByType(data.getAlarmtype()))));
        time.setText(DateUtil.getStringTimeByLong(data.getReceivetime()));
        return convertView;
    }
}
