/*
 * Lists sub-accounts by name, with a portrait icon and an arrow that depend on whether the account
 * has children. Clicks on the arrow go to one listener passed in, which reads the row position
 * from the arrow's tag.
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
import com.lanvevan.gps.model.SubCustomerEntry;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.List;

public class SubCustomerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SubCustomerEntry.RecordBean> mData;
    private View.OnClickListener listener;

    public SubCustomerAdapter(List<SubCustomerEntry.RecordBean> mData, Context context, View.OnClickListener listener) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_subcustomer, null);
        }
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
        ImageView pratrait = ViewHolderUtil.get(convertView, R.id.iv_header);
        ImageView arrow = ViewHolderUtil.get(convertView, R.id.iv_arrow);
        SubCustomerEntry.RecordBean data = mData.get(position);
        name.setText(ItStringUtil.safeToString(data.getName()));
        // Visibility and background are reset on each bind so a recycled row starts from the same
        // look whatever was done to it before.
        pratrait.setVisibility(View.VISIBLE);
        convertView.setBackgroundResource(R.color.white);
        // Accounts with children show the arrow and the has-child portrait; others hide the arrow
        // as INVISIBLE rather than GONE, so it keeps its space in the row.
        if (data.getHaschild()) {
            arrow.setVisibility(View.VISIBLE);
            pratrait.setImageResource(R.drawable.account_haschild);
        } else {
            arrow.setVisibility(View.INVISIBLE);
            pratrait.setImageResource(R.drawable.account_nochild);
        }
        // Set on every bind, even when the arrow is hidden, so the tag always matches the current
        // position.
        arrow.setTag(position);
        arrow.setOnClickListener(listener);
        return convertView;
    }
}
