/*
 * Wraps a fixed-mode TabLayout inside a RelativeLayout with a gray background. The inner layout is
 * a white 50dp strip with a one-pixel bottom margin, which leaves a line of the gray background
 * showing beneath it. Tab titles come from one string split on ",,", taken from the titles XML
 * attribute or passed to setTitles. Each tab uses an inflated custom view whose tv_title shows the
 * text. Selection callbacks from the inner TabLayout are forwarded to a single outside listener
 * set through setOnCusTabChangeListener.
 */
package com.lanvevan.gps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;

public class CustomTablayout extends RelativeLayout {


    private TabLayout mTabLayout = null;
    private Context mContext = null;
    /**
     * Outside listener; while it is null, each forwarded callback is dropped.
     */
    private TabLayout.OnTabSelectedListener mListener = null;

    public CustomTablayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CustomTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // init must run before setTitles, because setTitles reads mTabLayout.
        init();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTablayout);
        String titles = a.getString(R.styleable.CustomTablayout_titles);
        a.recycle();
        setTitles(titles);

    }

    /**
     * Unlike the two-argument constructor, this one does not read the titles attribute, so it
     * starts with no tabs.
     */
    public CustomTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    public void setTitles(String titles) {

        // When ItStringUtil.isEmpty reports the string as empty, the existing tabs are left
        // untouched.
        if (ItStringUtil.isEmpty(titles)) {
            return;
        }
        // For example, "Map,,List" yields two titles, "Map" and "List".
        String[] title = titles.split(",,");
        // With a matching count, the existing tab texts are replaced in place. Any other count
        // appends new tabs after the existing ones, so calling again with a different count grows
        // the strip. Among the appended tabs, the one at i == 0 is selected.
        if (title.length == mTabLayout.getTabCount()) {
            for (int i = 0; i < title.length; i++) {
                ((TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).setText(title[i]);
            }
        } else {
            for (int i = 0; i < title.length; i++) {
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i, title[i])), i == 0);
            }
        }

        mTabLayout.refreshDrawableState();
        mTabLayout.invalidate();

    }

    /**
     * Returns the index of the first selected tab, or 0 when no tab is selected or there are no
     * tabs.
     */
    public int getSelectIndex() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (mTabLayout.getTabAt(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }


    /**
     * index must name an existing tab, because getTabAt returns null outside 0 to tab count minus
     * one.
     */
    public void setSelect(int index) {
        mTabLayout.getTabAt(index).select();
    }


    /**
     * height is in pixels and replaces the one-pixel bottom margin that init set.
     */
    public void setBottomHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
        params.bottomMargin = height;
    }


    /**
     * 创建一个标签view
     */
    public View getTabView(int postion, String title) {
        // Inflated with a null parent, so the root attributes of the layout XML that depend on a
        // parent are not applied.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_tablayout, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText(title);
        return v;
    }

    void init() {
        setBackgroundResource(R.color.grayddd);

        mTabLayout = new TabLayout(mContext);


        // The view must be added first: the TabLayout has no layout params until it is added, and
        // the next lines read them and cast them to RelativeLayout.LayoutParams.
        addView(mTabLayout);
        mTabLayout.getLayoutParams().height = DipUtil.dip2px(mContext, 50);
        mTabLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
        params.bottomMargin = 1;

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mTabLayout.setSelectedTabIndicatorHeight(DipUtil.dip2px(mContext, 2));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_color));


        // Unselected tab text uses gray999 and selected tab text uses main_color, the same color
        // as the indicator.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.gray999), getResources().getColor(R.color.main_color));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mListener != null) {
                    mListener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (mListener != null) {
                    mListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mListener != null) {
                    mListener.onTabReselected(tab);
                }
            }
        });
    }

    public void setOnCusTabChangeListener(TabLayout.OnTabSelectedListener listener) {
        this.mListener = listener;
    }

}
