/*
 * Shows a flat list of devices with the same row layout and status logic as the grouped device
 * list. The server time used to compute each row's status is fixed when the adapter is built, so
 * rows keep measuring against that moment until a new adapter is created.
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
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.utils.DeviceUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.ArrayList;

public class CustomerSearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and read directly by getCount and getView, so code that changes it must call
     * notifyDataSetChanged.
     */
    public ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mData;
    /**
     * Server time passed to DeviceUtil for every row; nothing here updates it.
     */
    private long servertime;
    private LayoutInflater inflater;

    public CustomerSearchAdapter(Context context, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mData, long servertime) {
        this.mContext = context;
        this.mData = mData;
        this.servertime = servertime;
        inflater = LayoutInflater.from(mContext);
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
            convertView = inflater.inflate(R.layout.layout_item_device_child, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView content = ViewHolderUtil.get(convertView, R.id.tv_content);
        ImageView statusIv = ViewHolderUtil.get(convertView, R.id.iv_header);
        CustomerDeviceAdnGpsEntry.RecordBean.DataBean data = mData.get(position);
        name.setText(ItStringUtil.safeToString(data.getDevicename()));
        // Unlike the grouped adapter, status is always computed here, since servertime is a plain
        // long and not read from a nullable entry.
        int status = DeviceUtil.getStatus(data.getSystime(), data.getHearttime(), servertime, data.getSpeed(), data.getOverspeed());
        name.setText(ItStringUtil.safeToString(data.getDevicename()));
        String txt = DeviceUtil.getStatusInfoTxt(status, servertime, data, mContext);
        // Invalid devices ignore the computed status text and show the over-time message with the
        // invalid icon.
        if (data.isValidate()) {
            content.setText(ItStringUtil.safeToString(txt));
            statusIv.setImageResource(MarkerIconUtil.getStatusImgId(status, data.getIcontype()));
        } else {
            content.setText(mContext.getString(R.string.status_over_time));
            statusIv.setImageResource(MarkerIconUtil.getStatusNoVaImgId(data.getIcontype()));
        }
        return convertView;
    }
}
