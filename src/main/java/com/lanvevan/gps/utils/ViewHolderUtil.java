/*
 * Caches a list row's child views by id in the row's tag, so repeated lookups on a recycled
 * convertView skip findViewById.
 */
package com.lanvevan.gps.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：按 id 查找的子控件存放在 convertView 的 tag 中，复用时不再查找
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The tag must be unset or this SparseArray; any other tag object throws
        // ClassCastException here.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A null result is stored too, but it reads back as null, so a missing id is searched
            // again on each call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
