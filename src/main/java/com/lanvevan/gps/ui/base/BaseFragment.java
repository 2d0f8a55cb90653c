/*
 * Base fragment that builds the same helpers as the base activities, but in onActivityCreated, so
 * they are still null during onCreateView and earlier. Views are looked up through mView, which
 * this class never assigns; findView, setOnClickById and setOnClickByView log an error and do
 * nothing when it is null. If mView is set by the time onActivityCreated runs, iniTitleViews wires
 * the shared title bar, and its back view finishes the host activity. The fragment itself is the
 * click listener for views registered here, with an empty onClick as the default.
 */
package com.lanvevan.gps.ui.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.common.ShareDataUser;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.OkgoUtil;
import com.lanvevan.gps.net.OnStringCallback;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.views.dialog.WaitingDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类名： BaseFragment
 * 描述： Fragment封装类
 */
public class BaseFragment extends Fragment implements OnStringCallback, View.OnClickListener {


    /**
     * 用户默认配置实例
     */
    public ShareDataUser mShareDataUser = null;
    /**
     * 配置数据实例
     */
    public ShareData mShareData;
    /**
     * 网络请求实例
     */
    public OkgoUtil mOkgoUtil;
    /**
     * json解析实例
     */
    public Gson mGson;
    /**
     * Set only through setDeviceEntry, which stores the given reference; it stays null until then.
     */
    public DeviceAndGpsoneEntry mDeviceEntry = null;
    /**
     * 标签至标题
     */
    public TextView mTabsTitleTv;
    /**
     * 标签至右侧文本视图
     */
    public View mTabsRightTextView;
    /**
     * 标签至右侧视图
     */
    public View mTabsRightView;
    /**
     * 标签至右侧视图1
     */
    public View mTabsRightView1;
    /**
     * 标签至后视图
     */
    public View mTabsBackView;

    /**
     * 提示框
     */
    public WaitingDialog mProssDialog;

    /**
     * Root view used by every lookup here; it must be set before onActivityCreated for the title
     * bar to be wired.
     */
    protected View mView;

    private static final String TAG = "BaseFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mShareDataUser = new ShareDataUser(getActivity());
        mShareData = new ShareData(getActivity());
        mProssDialog = new WaitingDialog(getActivity(), R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        mGson = new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
        // onCreateView runs before onActivityCreated, so a root view assigned there is already
        // present at this point.
        if (null != mView)
            iniTitleViews();
    }

    private Toast mToast = null;

    public void showShortToast(String content) {
        if (!ItStringUtil.isEmpty(content)) {
            // While mToast is null, each call makes and shows a new toast; unlike the activity
            // versions, there is no 2000 ms throttle.
            if (mToast != null) {
                mToast.setText(content);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            } else {
                Toast.makeText(getActivity(), content,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 页面跳转
     */
    public void skipActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        // getActivity() is null once the fragment is detached, so this must be called while the
        // fragment is attached.
        getActivity().startActivity(intent);
    }


    @Override
    public void onResponse(String response, Call call, Response netResponse, HttpPackageParams param) {

    }

    /**
     * 视图单击监听
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 设置视图单击监听
     */
    public void setOnClickById(int rId) {
        if (mView == null) {
            LogUtil.e("Fragment不能没有依赖视图");
        } else {
            // findViewById returns null for an id that is not in mView, so rId must exist in the
            // inflated layout.
            mView.findViewById(rId).setOnClickListener(this);
        }
    }

    public void setOnClickByView(View view) {
        if (mView == null) {
            LogUtil.e("Fragment不能没有依赖视图");
        } else {
            // Only mView is checked; the view passed in must itself be non-null.
            view.setOnClickListener(this);
        }
    }

    public View findView(int ResId) {
        if (mView == null) {
            LogUtil.e("Fragment不能没有依赖视图");
            return null;
        } else return mView.findViewById(ResId);
    }

    public void hideProssDialog() {
        // Because of the attachment check, nothing is dismissed after the fragment has left its
        // activity.
        if (getActivity() != null && null != mProssDialog && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }

    public void hideBackView() {
        if (null != mTabsBackView) {
            mTabsBackView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (mTabsTitleTv != null) {
            mTabsTitleTv.setText(ItStringUtil.safeToString(title));
        }
    }

    public void setDeviceEntry(DeviceAndGpsoneEntry entry) {
        mDeviceEntry = entry;
    }

    public void iniTitleViews() {
        // Ids missing from the layout leave their fields null; setTitle and hideBackView check for
        // that, but tabs_back must exist because its listener is set directly below.
        mTabsBackView = findView(R.id.tabs_back);
        mTabsTitleTv = (TextView) findView(R.id.tabs_title);
        mTabsRightView = findView(R.id.tabs_right);
        mTabsRightView1 = findView(R.id.tabs_right1);
        mTabsRightTextView = findView(R.id.tabs_right_tv);
        mTabsBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view closes the whole host activity, not only this fragment; the null
                // check covers a click that arrives after detach.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 根据资源Id获取字符串,并处理为一个空字符串
     */
    public String getStrByResId(int ResId) {
        // Fragment.getResources throws IllegalStateException when the fragment is not attached, so
        // an empty string is returned first.
        if (getActivity() == null) return "";
        else return ItStringUtil.safeToString(getResources().getString(ResId));
    }
}
