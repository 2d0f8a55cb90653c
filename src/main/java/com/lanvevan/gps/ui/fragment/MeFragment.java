/*
 * Shows the signed-in user's "me" page. On every resume it requests the profile, and a successful
 * response with a record fills the portrait, name and account label. That response is kept in
 * userInfoEntry for the portrait viewer and the edit screen. The other rows open settings screens,
 * and exit clears the stored login and account state, resets the push alias, opens the login
 * screen and finishes the host activity.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.ImageOptions;
import com.lanvevan.gps.model.UserInfoEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.Device.DeviceServerInfoActivity;
import com.lanvevan.gps.ui.Login.ChangePwActivity;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.common.ImageShowActivity;
import com.lanvevan.gps.ui.customer.ArmSettingActivity;
import com.lanvevan.gps.ui.customer.CustomerEditActivity;
import com.lanvevan.gps.ui.customer.LanguageSettingActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MeFragment extends BaseFragment{
    private static final String TAG = "MeFragment";
    /**
     * Null until the first successful profile response; each later success replaces it, even with
     * an entry that has no record.
     */
    private UserInfoEntry userInfoEntry = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"3  --  onCreateView()");
        mView = inflater.inflate(R.layout.fragment_me,container,false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iniView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched on each resume, including returns from the screens this page
        // opens, so the header shows the latest server data.
        loadData();
    }

    private void iniView(){
        iniTitleViews();
        hideBackView();
        setTitle(getStrByResId(R.string.me));
        setOnClickById(R.id.info_rly);
        setOnClickById(R.id.server_rly);
        setOnClickById(R.id.arm_rly);
        setOnClickById(R.id.language_setting);
        setOnClickById(R.id.pw_rly);
        setOnClickById(R.id.iv_header);
        setOnClickById(R.id.exit);
        TextView tv_version_content = (TextView)findView(R.id.version_content);
        // Appends ":" and the app version name to the label's layout text; this runs once per
        // onActivityCreated.
        tv_version_content.setText(tv_version_content.getText()+":"+ CommonUtils.getAppVersionName(getActivity()));
    }

    /**
     * 功能：每一次fragment在显示或者隐藏的时候，都会调用该方法，参数表示是否显示
     * 出现时机：1.同级fragment通过add+hide+show的方式切换，会触发此方法
     *          2.同一个fragment出现显示的情况，onResume会触发，但是此处不不触发
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG,getClass().getName()+"返回值"+hidden);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.iv_header:
                // The portrait and the edit screen need a loaded profile. Taps made before a
                // successful response with a record do nothing.
                if(userInfoEntry != null && userInfoEntry.getRecord() != null){
                    Intent intent = new Intent(getActivity(), ImageShowActivity.class);
                    intent.putExtra("path",userInfoEntry.getRecord().getPortrait());
                    startActivity(intent);
                }
                break;
            case R.id.info_rly:
                if(userInfoEntry != null && userInfoEntry.getRecord() != null){
                    Intent intent = new Intent(getActivity(), CustomerEditActivity.class);
                    // The edit screen receives the whole loaded entry, not just its record.
                    intent.putExtra("UserInfoEntry",userInfoEntry);
                    startActivity(intent);
                }

                break;
            case R.id.language_setting:
                // The language, server, alarm and password screens open without needing a loaded
                // profile.
                Intent intent = new Intent(getActivity(), LanguageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.exit:
                // Logout clears the login flag and uid in shared data, then the customer and
                // account info held by the application, then the push alias and tags.
                mShareData.setBoolean("isLogin",false);//重置登录标志位
                mShareData.setString("uid", "");//清除用户UID
                GpsApplication.getInstance().setmCustomAccountInfoNull();//清楚客户信息
                GpsApplication.getInstance().setmAccountInfoNull();//清除用户信息
                JPushInterface.setAliasAndTags(GpsApplication.getInstance(), "", null, null);//注销推送
                Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                // The login screen is told the user cannot go back from it, and finishing the host
                // activity removes this page from the back stack.
                login_intent.putExtra("isCanBack",false);
                startActivity(login_intent);
                getActivity().finish();
                break;
            case R.id.server_rly:
                Intent server_intent = new Intent(getActivity(), DeviceServerInfoActivity.class);
                startActivity(server_intent);
                break;
            case R.id.arm_rly:
                Intent arm_intent = new Intent(getActivity(), ArmSettingActivity.class);
                startActivity(arm_intent);
                break;
            case R.id.pw_rly:
                Intent pw_intent = new Intent(getActivity(), ChangePwActivity.class);
                startActivity(pw_intent);
                break;

        }
    }
    /**
     * 获取客户信息
     */
    private void loadData(){
        HashMap<String, String> params = new HashMap<>();
        // The profile request carries no parameters.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMyprofile,params));
    }
    /**
     * okhttp响应回调统一处理方法
     */
    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // On failure a toast shows the text for the error code, and the previously loaded
        // userInfoEntry and header stay as they were.
        if(HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE){//不成功
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result),getActivity()));
        }else{
            if(packageParams.getUrl().equals(Constants.Urls.urlMyprofile)){//获取用户个人信息
                userInfoEntry = mGson.fromJson(result, UserInfoEntry.class);
                if(userInfoEntry != null && userInfoEntry.getRecord() != null){
                    ImageView iv_header = (ImageView)findView(R.id.iv_header);
                    // The portrait URL goes to the image loader with the header display options,
                    // using 20 as their argument.
                    ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(userInfoEntry.getRecord().getPortrait()), iv_header, ImageOptions.getHeaderOptions(20));
                    TextView tv_name = (TextView)findView(R.id.tv_name);
                    tv_name.setText(ItStringUtil.safeToString(userInfoEntry.getRecord().getCustomername()));
                    TextView tv_title = (TextView)findView(R.id.tv_title);
                    tv_title.setText(getStrByResId(R.string.me_account_txt)+ItStringUtil.safeToString(userInfoEntry.getRecord().getAccount()));
                }
            }
        }
    }
}
