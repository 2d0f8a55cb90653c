/*
 * Lists fences with their name, a shape icon and an on/off switch. One state listener passed in is
 * shared by every row's switch; each switch carries its row position as a tag so the listener can
 * find the matching record in the list.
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
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.EfenceListEntry;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;
import com.lanvevan.gps.views.SwitchView;

import java.util.List;

/**
 * 围栏列表Adapter
 */

public class EfenceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EfenceListEntry.RecordBean> mData;
    /**
     * Shared by all rows; it receives the switch view, whose tag holds the row position.
     */
    private SwitchView.OnStateChangedListener listener;

    public EfenceListAdapter(List<EfenceListEntry.RecordBean> mData, Context context, SwitchView.OnStateChangedListener listener) {
        this.mData = mData;
        this.listener = listener;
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
        // Ids are unused; rows are identified through the switch tag instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_efence, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        ImageView imageView = ViewHolderUtil.get(convertView, R.id.iv_header);
        SwitchView switchView = ViewHolderUtil.get(convertView, R.id.switch_view);
        EfenceListEntry.RecordBean data = mData.get(position);
        name.setText(ItStringUtil.safeToString(data.getEfencename()));
        // Only isopen 1 turns the switch on; any other value leaves it off.
        if (data.getIsopen() == 1) {
            switchView.setOpened(true);
        } else {
            switchView.setOpened(false);
        }
        // shape type 2 is a circular fence, anything else a polygon
        if (data.getShapetype() == Constants.DeviceConfig.EfenceTypeCircle) {
            imageView.setImageResource(R.drawable.ef_circle_icon);
        } else {
            imageView.setImageResource(R.drawable.ef_dbx_icon);
        }
        // The tag is reset on every bind because a recycled switch would otherwise keep the
        // position of the row it last showed.
        switchView.setTag(position);
        switchView.setOnStateChangedListener(listener);
        return convertView;
    }
}
