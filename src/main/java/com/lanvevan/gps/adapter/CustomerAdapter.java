/*
 * Feeds an expandable list of device groups, each group showing its devices with a computed
 * status. Groups come from an ordered list, and each group's devices come from a map keyed by the
 * group's id, so group lookups and child lookups both go through getGroupid. The expand and
 * collapse callbacks store an open flag on the group bean and redraw, which is what switches the
 * arrow icon. Device status needs the server time held in the shared entry, which the setter can
 * swap later.
 */
package com.lanvevan.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.utils.DeviceUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Keyed by group id, not position; every group in mGroupData needs an entry here, since
     * getChildrenCount, getChild and getGroupView call size or get on the result without a null
     * check.
     */
    private HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> mChildData;
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> mGroupData;
    /**
     * May be null; child rows are then drawn with status 0 and a server time of 0.
     */
    private CustomerDeviceAdnGpsEntry mCustomDeviceEntry;
    private Context context;

    public CustomerAdapter(CustomerDeviceAdnGpsEntry mCustomDeviceEntry, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> mGroupData,
                           HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> mChildData, Context context) {
        this.mChildData = mChildData;
        this.mGroupData = mGroupData;
        this.mCustomDeviceEntry = mCustomDeviceEntry;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position leads to the group bean, then its id keys the child map; for example, the group
        // at position 2 with id 17 reads mChildData.get(17).
        return mChildData.get(mGroupData.get(groupPosition).getGroupid()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(mGroupData.get(groupPosition).getGroupid()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // With every id reported as 0, ids cannot be stable, so this must stay false.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_device_group, null);
        }
        TextView title = ViewHolderUtil.get(convertView, R.id.tv_title);
        ImageView imageView = ViewHolderUtil.get(convertView, R.id.iv_arrow);
        CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean equipBean = mGroupData.get(groupPosition);
        // Title is the name plus the child count in brackets; a group named Fleet with 3 devices
        // reads "Fleet[3]".
        title.setText(ItStringUtil.safeToString(equipBean.getName()) + "[" + mChildData.get(equipBean.getGroupid()).size() + "]" );
        // The icon follows the stored open flag, not the isExpanded argument, so it stays correct
        // only while onGroupExpanded and onGroupCollapsed keep that flag in step.
        if (equipBean.isOpen()) {
            imageView.setImageResource(R.drawable.arrow_down_s);
        } else {
            imageView.setImageResource(R.drawable.arrow_up_s);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_device_child, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView content = ViewHolderUtil.get(convertView, R.id.tv_content);
        ImageView statusIv = ViewHolderUtil.get(convertView, R.id.iv_header);
        CustomerDeviceAdnGpsEntry.RecordBean.DataBean data = (CustomerDeviceAdnGpsEntry.RecordBean.DataBean) getChild(groupPosition, childPosition);
        name.setText(ItStringUtil.safeToString(data.getDevicename()));
        // Default used when no entry is set, since the status depends on the server time.
        int status = 0;
        if (null != mCustomDeviceEntry) {
            status = DeviceUtil.getStatus(data.getSystime(), data.getHearttime(), mCustomDeviceEntry.getRecord().getServertime(), data.getSpeed(), data.getOverspeed());
        }
        String txt = DeviceUtil.getStatusInfoTxt(status, null != mCustomDeviceEntry ? mCustomDeviceEntry.getRecord().getServertime() : 0, data, context);
        name.setText(ItStringUtil.safeToString(data.getDevicename()));
        // Devices not flagged valid skip the computed status and instead show the over-time text
        // and the invalid-state icon for their icon type.
        if (data.isValidate()) {
            content.setText(ItStringUtil.safeToString(txt));
            statusIv.setImageResource(MarkerIconUtil.getStatusImgId(status, data.getIcontype()));
        } else {
            content.setText(context.getString(R.string.status_over_time));
            statusIv.setImageResource(MarkerIconUtil.getStatusNoVaImgId(data.getIcontype()));
        }
        return convertView;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // The flag is written before notifying so the redrawn group row picks up the new arrow.
        mGroupData.get(groupPosition).setOpen(true);
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        mGroupData.get(groupPosition).setOpen(false);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards so rows use the new server
     * time.
     */
    public void setmCustomDeviceEntry(CustomerDeviceAdnGpsEntry mCustomDeviceEntry) {
        this.mCustomDeviceEntry = mCustomDeviceEntry;
    }
}
