/*
 * Replays a device's recorded track on a Google map over a time range picked in a dialog.
 * Confirming the dialog resets playback state and requests the track. The response is parsed into
 * the mGpsData queue, drawn as speed-coloured polylines with stop markers, and then played.
 * doPlaybackDelayed posts a runnable every speedTime ms that takes the next point. doPlayback then
 * moves the car marker, adds to mMileage, advances the progress bar and schedules the next step.
 * When the queue runs dry after a full page of 1000 or more records, the next page is requested
 * from the last played point's time; otherwise a summary dialog is shown.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.PlayBackSpeedSelectAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomPlayBackEntry;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.PlayBackEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.common.DateDialogActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;
import com.lanvevan.gps.views.dialog.CustomDialog;
import com.lanvevan.gps.views.dialog.CustomSpeedTimeDialog;

import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Response;

public class PlayBackFragment extends BaseFragment implements OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener  {
    private static final String TAG = "PlayBackFragment";
    private MapFragment mMapFragment;
    /**
     * Built in onActivityCreated only when an activity is attached, connected right after, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient = null;

    /**
     * Stays null until onMapReady; onClick ignores every click while it is null.
     */
    private GoogleMap mGoogleMap = null;
    /**
     * The moving car marker; set back to null before each new range because mGoogleMap.clear()
     * removes it, so updateMarker creates a fresh one.
     */
    private Marker mMarker = null;

    /**
     * Used as a queue: pages are appended at the end and playback removes points from the front
     * with pollFirst.
     */
    private LinkedList<CustomPlayBackEntry> mGpsData = null;//所有的轨迹数据
    /**
     * Serves as the origin for the next mileage step, as the first vertex of the next page's
     * polyline, and as the start time when the next page is requested.
     */
    private CustomPlayBackEntry preGps = null;//已播放的点

    private RelativeLayout mSpeedRly = null;
    private ListView mSpeedListview = null;
    private PlayBackSpeedSelectAdapter adapter = null;
    /**
     * Once a page with records has arrived, a later empty response is treated as the end of
     * playback instead of showing the "no data" toast.
     */
    private boolean hadGpsData = false;//是否已车机有回放数据
    
    /**
     * Sums the distance between consecutive played points; reset when a new range is chosen and
     * after the summary is shown.
     */
    private double mMileage = 0;//当前里程
    private View mProgressBar = null;
    private View mCarView = null;
    /**
     * Makes the time dialog open by itself only the first time the fragment becomes visible.
     */
    private boolean isFirst = true;
    /**
     * True when the last page held 1000 or more records, which is taken as a sign that another
     * page may follow.
     */
    private boolean needGetMoreGpsData = false;
    
    /**
     * Delay in ms between played points, taken from speeds by list position; position 2 gives the
     * default 600.
     */
    int speedTime = 600;
    int[] speeds = {1000,800,600,400,200};
    /**
     * False while a page request is pending or after the queue ran out; set true when a page with
     * points arrives.
     */
    boolean mCanPlay = true;
    /**
     * True means playing; kept equal to the selected state of the play_pause button by
     * resetPlayPause.
     */
    boolean mPlayPause = true;
    /**
     * Time of the last played step; the runnable plays only when at least speedTime has passed
     * since it, so extra queued runnables do nothing.
     */
    long lastTime = 0;
    /**
     * Start and end of the requested range; they are used both for the server request and for the
     * progress fraction.
     */
    private long startTime = 0;
    private long endTime = 0;

    private boolean firstTimeLoadData = true;
    /**
     * Counts how often the played point fell outside the visible map; updateMarker uses it to
     * limit camera panning.
     */
    private int playGpsIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be stored in mView before onActivityCreated, because iniView looks up
        // its views there.
        mView = inflater.inflate(R.layout.fragment_playback, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // iniView runs first because the click handlers and the speed list need the inflated
        // views.
        iniView();

        //本应用初始化google地图
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mMapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        } else {
            mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        }
        // The map arrives later in onMapReady; until then clicks are ignored.
        mMapFragment.getMapAsync(this);

        if ( getActivity() != null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null when no activity was attached at creation, so the check avoids
        // calling disconnect on nothing.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e(TAG,getClass().getName()+"返回值"+hidden);
        // After the first reveal, the dialog opens only from the time button in the title bar.
        if (isFirst && !hidden){
            isFirst = false;
            showTimeDialog();
        }
    }

    private void iniView() {
        iniTitleViews();
        setOnClickById(R.id.map_weixing_iv);//地图类型选择
        setOnClickById(R.id.speed_rly);//速度选择
        setOnClickById(R.id.map_zoom_down_iv);// 缩小
        setOnClickById(R.id.map_zoom_up_iv);//放大
        setOnClickById(R.id.play_pause);//暂停/继续

        setOnClickByView(mTabsRightView);//时间选择
        setOnClickByView(mTabsRightView1);//速度选择

        mProgressBar = findView(R.id.progressbar);
        mCarView = findView(R.id.car_iv);

        mTabsRightView.setVisibility(View.VISIBLE);
        mTabsRightView1.setVisibility(View.VISIBLE);

        ((ImageView)mTabsRightView).setImageResource(R.drawable.selector_play_back_time);

        mGpsData = new LinkedList<>();

        mSpeedRly = (RelativeLayout) findView(R.id.speed_rly);
        mSpeedListview = (ListView) findView(R.id.speed_listview);
        adapter = new PlayBackSpeedSelectAdapter(getActivity(),
                new String[]{getString(R.string.pb_speed_1),getString(R.string.pb_speed_2),
                        getString(R.string.pb_speed_3),getString(R.string.pb_speed_4),
                        getString(R.string.pb_speed_5)});
        mSpeedListview.setAdapter(adapter);

        // This default is overwritten below by the saved speed position.
        adapter.setIndex(2);
        mSpeedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();
                // Shifts lastTime by the change in delay so a runnable already posted under the
                // old delay still passes the elapsed check. For example, going from 600 to 200
                // adds 400, so a runnable firing 600 ms after the old lastTime sees 200 elapsed
                // and plays. Going from 200 to 600 subtracts 400, so a runnable firing after 200
                // ms sees 600 elapsed.
                lastTime += (speedTime - speeds[position]);
                speedTime = speeds[position];
                mSpeedRly.setVisibility(View.GONE);
                // Stores the list position, not the delay; it is read back below.
                mShareData.setInt("speedTime",position);
            }
        });

        int index = mShareData.getInt("speedTime",2);
        // Anything outside 0..4 falls back to position 2, because speeds has exactly five entries.
        if (index <0 || index > 4){
            index = 2;
        }
        adapter.setIndex(index);
        adapter.notifyDataSetChanged();
        speedTime = speeds[index];

    }

    public void connect() {
        LogUtil.e("地图应用开始连接.....");
        if (mGoogleApiClient!=null)
        {
            // Does nothing when the client was never built.
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onClick(View v) {
        // Every click, including the base class handling, is dropped until the map is ready.
        if (mGoogleMap != null){
            super.onClick(v);
            switch (v.getId()){
                case R.id.tabs_right:
                    showTimeDialog();
                    break;
                case R.id.tabs_right1:
                    // The speed panel toggles between shown and hidden.
                    if (mSpeedRly.getVisibility() == View.VISIBLE){
                        mSpeedRly.setVisibility(View.GONE);
                    }else {
                        mSpeedRly.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.map_weixing_iv:

                    //地图类型
                    v.setSelected(!v.isSelected());
                    // Selected shows hybrid satellite tiles; unselected returns to the normal map.
                    if (v.isSelected()) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    break;
                case R.id.map_zoom_up_iv:
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                    break;
                case R.id.map_zoom_down_iv:
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                    break;
                case R.id.play_pause:
                    // The button's selected state means playing, so clicking flips it.
                    // doPlaybackDelayed then schedules a step only if playback is now on and
                    // mCanPlay is true.
                    resetPlayPause(!v.isSelected());
                    doPlaybackDelayed();
                    break;
                case R.id.speed_rly:
                    mSpeedRly.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void setDeviceEntry(DeviceAndGpsoneEntry deviceEntry) {//随着选择车辆而改版地图上的车辆位置
        super.setDeviceEntry(deviceEntry);
        // Recentres on the chosen device at zoom 15; the call is ignored before the map is ready.
        if (deviceEntry != null && mGoogleMap != null){
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(deviceEntry.getRecord().getLat(),deviceEntry.getRecord().getLng()),15));
        }

    }

    /**
     * 显示回放时间选择对话框
     */
    void showTimeDialog(){
        if (getActivity() != null){
            // The dialog reports type 4 to pick the start time and type 5 to pick the end time;
            // any other positive type confirms the range.
            final CustomSpeedTimeDialog dialog = new CustomSpeedTimeDialog(getActivity());
            dialog.showDialog();
            dialog.setmDialogLisTener(new CustomSpeedTimeDialog.CustomDialogLisTener() {
                @Override
                public void onClick(int type,long starttime,long endtime) {
                    if (type > 0 && getActivity() != null){
                        if (type == 4){//选择开始时间
                            Intent intent = new Intent(getActivity(), DateDialogActivity.class);
                            intent.putExtra("title",getStrByResId(R.string.pb_speed_time_txt_start));
                            startActivity(intent);
                            // The listener is set on the DateDialogActivity class after the
                            // activity starts; the picked time is written back into this dialog,
                            // which is still open.
                            DateDialogActivity.setmDateChooseListener(new DateDialogActivity.DateChooseListener() {
                                @Override
                                public void onUpdata(long time) {
                                    dialog.setStartTime(time);
                                }
                            });
                        }else if (type == 5){//选择结束时间
                            Intent intent = new Intent(getActivity(), DateDialogActivity.class);
                            intent.putExtra("title",getStrByResId(R.string.pb_speed_time_txt_end));
                            startActivity(intent);
                            DateDialogActivity.setmDateChooseListener(new DateDialogActivity.DateChooseListener() {
                                @Override
                                public void onUpdata(long time) {
                                    dialog.setEndTime(time);
                                }
                            });
                        }else {
                            // Resets all playback state before the request. iniThreadData clears
                            // mCanPlay, so a runnable still pending from an earlier playback
                            // stops. mGoogleMap.clear() removes the old lines and markers, which
                            // is why mMarker is set to null.
                            mMileage = 0;
                            preGps = null;
                            startTime = starttime;
                            endTime = endtime;
                            mMarker = null;
                            mGpsData.clear();
                            iniThreadData();
                            playGpsIndex = 0;
                            mGoogleMap.clear();
                            loadDataPlayBack(ItStringUtil.safeToString(startTime),ItStringUtil.safeToString(endTime));
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        mGoogleMap.setMyLocationEnabled(true);

        UiSettings setting = mGoogleMap.getUiSettings();
        setting.setMyLocationButtonEnabled(false);
        setting.setMapToolbarEnabled(false);
        setting.setRotateGesturesEnabled(false);
        setting.setCompassEnabled(false);

        // Both methods build the same view holding the marker title. A non-null info window
        // replaces the whole default window; null is returned once the fragment has lost its
        // activity.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = null;
                if (getActivity() != null){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker,null);
                    TextView tv = (TextView) view.findViewById(R.id.marker_content);
                    tv.setText(marker.getTitle());
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = null;
                if (getActivity() != null){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker,null);
                    TextView tv = (TextView) view.findViewById(R.id.marker_content);
                    tv.setText(marker.getTitle());
                }
                return view;
            }
        });

    }


    @Override
    public void onConnected(Bundle bundle) {
        //连接完成回调
        LogUtil.e("地图应用连接成功.....");

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.e("地图应用连接失败");

    }

    @Override
    public void onLocationChanged(Location location) {

        LogUtil.e("地图应用进入定位回调.....");
        // Location updates are removed after the first non-null fix.
        if (location != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }else {
            LogUtil.e("地图应用定位失败.....");
        }
    }

    /**
     * 加载轨迹数据
     * @param begintime
     * @param endtime
     */
    private void loadDataPlayBack(String begintime,String endtime) {
        // Keeps at most the first 13 characters of each time string, so "1234567890123456" is sent
        // as "1234567890123".
        if (begintime.length() > 13){
            begintime = begintime.substring(0,13);
        }
        if (endtime.length() > 13){
            endtime = endtime.substring(0,13);
        }
        // The device id comes from the logged-in account, not from mDeviceEntry.
        long deviceid = GpsApplication.getInstance().getAccInfo().getDeviceid();
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceid",""+deviceid);
        params.put("maptype", "GOOGLE");
        params.put("begintime",begintime);
        params.put("endtime",endtime);
        // The reply comes back through onResponse, and packageParams carries the URL used to route
        // it.
        mOkgoUtil.loadData(this, "loadDataTrack", new HttpPackageParams(Constants.Urls.urlPlayBack, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // The progress dialog is hidden before the activity check so it goes away even when the
        // fragment is detached.
        hideProssDialog();
        if (getActivity() == null){
            return;
        }

        // A non-success code shows the mapped error text and leaves playback state unchanged.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE){
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result),getActivity()));
        }else{

            // Only the playback URL is parsed; any other successful reply just shows its
            // description.
            if (packageParams.getUrl().equals(Constants.Urls.urlPlayBack)){
                handlePlaybackDataResponse(result);
            }else {
                showShortToast(HttpUtils.getDesByJson(result));
            }

        }
    }

    private void handlePlaybackDataResponse(String result)
    {
        // The record field is one string of points separated by ";"; each point has the fields
        // "lng,lat,time,speed,course".
        PlayBackEntry playBackEntry = mGson.fromJson(result,PlayBackEntry.class);
        if (playBackEntry == null || playBackEntry.getRecord() == null || playBackEntry.getRecord().length() < 1){
            //之前有回放数据，并且当前已经播放的是最后一个点，就判定已经结束了回放
            if (hadGpsData){

                playbackFinished();
            }else if (!isHidden()){//第一加载就没有回放数据
                showShortToast(getStrByResId(R.string.tip2));
            }
        }else {

            // For example, "113.9,22.5,1500000000000,30,90" gives lng 113.9, lat 22.5, that time,
            // speed 30 and course 90.
            String[] data = playBackEntry.getRecord().split(";");

            if (data.length >= 1000){
                needGetMoreGpsData = true;
            }else {
                needGetMoreGpsData = false;
            }
            hadGpsData = true;

            for (int i = 0; i < data.length;i++){
                String[] dataTemp = data[i].split(",");

                // Records without exactly five fields are dropped. Records below PlayBackMinSpeed
                // are dropped too, except the first record of each page.
                if (dataTemp.length == 5 && (ItStringUtil.safeToInt(dataTemp[3]) >= Constants.Config.PlayBackMinSpeed || i == 0 )){
                    CustomPlayBackEntry entry = new CustomPlayBackEntry();
                    entry.setLng(ItStringUtil.nullToDouble(dataTemp[0]));
                    entry.setLat(ItStringUtil.nullToDouble(dataTemp[1]));
                    entry.setTime(ItStringUtil.safeToLong(dataTemp[2]));
                    entry.setHangxiang(ItStringUtil.safeToInt(dataTemp[4]));
                    entry.setSpeed(ItStringUtil.nullToDouble(dataTemp[3]));
                    mGpsData.add(entry);
                }
            }

            // The camera jumps to the first point at zoom 13 only for the first page loaded.
            if (firstTimeLoadData){
                CustomPlayBackEntry entry = mGpsData.getFirst();
                LatLng latLng = new LatLng(entry.getLat(),entry.getLng());
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));//显示车辆位置
                firstTimeLoadData = false;
            }

            // Drawing runs before playback restarts. resetPlayPause(true) forces the playing state
            // even if the button was paused.
            if (mGpsData.size() > 0){
                preDrawLineAndStayMarker();
                mCanPlay = true;
                resetPlayPause(true);
                doPlaybackDelayed();
            }


        }
    }

    /**
     * 预先绘制轨迹线条和停留位置信息
     */
    private void preDrawLineAndStayMarker(){

        // Splits the track into polylines by colour: each time the speed crosses the overspeed
        // threshold, the current line is finished at the crossing point and a new one starts
        // there. With threshold 60 and speeds 50, 70, 70, the trace gives a green line p0 to p1
        // and then a red line p1 to p2.
        if (mGpsData != null){
            PolylineOptions rectOptions = new PolylineOptions();
            // When a later page is drawn, lastGps starts at the last played point, so the new
            // lines join the old track and the first-point branch below is skipped.
            CustomPlayBackEntry lastGps = preGps;
            MarkerOptions markerOptions;
            int overspeedThreshold = 0;
            int lastGpsColor = Color.GREEN;
            if (mDeviceEntry != null){
                // Without a device entry the threshold stays 0, so any positive speed is drawn
                // red.
                overspeedThreshold = mDeviceEntry.getRecord().getOverspeed();
            }
            boolean haveGpsNotDrawn = true;
            //先处理预加载过的点
            if (preGps != null){
                lastGpsColor = getGpsLineColor(overspeedThreshold,preGps.getSpeed());
                rectOptions.color(lastGpsColor);
                rectOptions.add(new LatLng(preGps.getLat(),preGps.getLng()));
            }
            for (CustomPlayBackEntry gps : mGpsData){
                if (lastGps == null){
                    lastGps = gps;
                    rectOptions.color(lastGpsColor);
                    rectOptions.add(new LatLng(lastGps.getLat(),lastGps.getLng()));
                    lastGpsColor = getGpsLineColor(overspeedThreshold,gps.getSpeed());
                }else{
                    //速度过滤
                    if (gps.getSpeed() < Constants.Config.PlayBackMinSpeed){
                        continue;
                    }
                    int currentGpsColor = getGpsLineColor(overspeedThreshold,gps.getSpeed());
                    // The crossing point is added to both lines so the colours meet without a gap.
                    if (currentGpsColor != lastGpsColor){//超速统计，改变颜色，并画出上一条线，开始下一条线
                        rectOptions.color(lastGpsColor);
                        rectOptions.add(new LatLng(gps.getLat(),gps.getLng()));
                        mGoogleMap.addPolyline(rectOptions);

                        rectOptions = new PolylineOptions();
                        rectOptions.color(currentGpsColor);
                        rectOptions.add(new LatLng(gps.getLat(),gps.getLng()));
                        // A line just started by a colour change holds one point; the flag keeps
                        // it from being drawn unless later points extend it.
                        haveGpsNotDrawn = false;
                    }else {
                        rectOptions.color(currentGpsColor);
                        rectOptions.add(new LatLng(gps.getLat(),gps.getLng()));
                        haveGpsNotDrawn = true;
                    }

                    //停留超过3分钟增加标注
                    if ((gps.getTime() - lastGps.getTime()) > 3 * 60 * 1000){

                        String stopInfo = getStrByResId(R.string.pb_info_stop_time)
                                + ItStringUtil.safeToString(DateUtil.getTimeDescription((gps.getTime() - lastGps.getTime()),getActivity()))
                                + "\n";
                        String startInfo = getStrByResId(R.string.pb_info_start_time)
                                + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(lastGps.getTime())) + "\n";
                        String endInfo = getStrByResId(R.string.pb_info_end_time)
                                + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(gps.getTime()));

                        markerOptions = new MarkerOptions();
                        LatLng latLng = new LatLng(lastGps.getLat(),lastGps.getLng());
                        markerOptions.position(latLng);
                        markerOptions.title(stopInfo + startInfo + endInfo);
                        markerOptions.anchor(0.5f,1f);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_stop_icon));
                        mGoogleMap.addMarker(markerOptions);

                    }
                    lastGps = gps;
                    lastGpsColor = currentGpsColor;
                }
            }
            if (haveGpsNotDrawn) {
                mGoogleMap.addPolyline(rectOptions);
            }
        }
    }

    private int getGpsLineColor(int overspeedThreshold,double speed){
        // Only a speed strictly above the threshold is red; a speed equal to it stays green.
        return speed > overspeedThreshold ? Color.RED : Color.GREEN;
    }

    /**
     * 移动当前的车辆位置
     * @param entry
     */
    private void updateMarker(CustomPlayBackEntry entry) {
        // The info text shows time, speed, course name and degrees, and the mileage so far.
        if (getActivity() != null){
            LatLng latLng = new LatLng(entry.getLat(),entry.getLng());

            StringBuilder sb = new StringBuilder();
            sb.append(getStrByResId(R.string.pb_info_time) + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getTime())) + "\n");
            sb.append(getStrByResId(R.string.pb_info_speed) + ItStringUtil.safeToString(entry.getSpeed() + "km/h") + "\n");
            sb.append(getStrByResId(R.string.pb_info_course) + getStrByResId(MarkerIconUtil.getDirectionResId(entry.getHangxiang())) + "  " + entry.getHangxiang() + "°\n");
            sb.append(getStrByResId(R.string.pb_info_mileage) + ItStringUtil.formatDistance(mMileage) + "km");
            // The marker is created on the first call with its info window already open, and is
            // reused after that.
            if (mMarker == null) {

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(sb.toString());
                markerOptions.anchor(0.5f,0.5f);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_icon));
                markerOptions.infoWindowAnchor(0.5f,0.5f);
                mMarker = mGoogleMap.addMarker(markerOptions);
                mMarker.showInfoWindow();
            }
            mMarker.setTitle(sb.toString());
            // The shown info window does not update by itself, so it is shown again to pick up the
            // new title.
            if (mMarker.isInfoWindowShown()){
                mMarker.showInfoWindow();
            }
            // The icon is rotated by the course in degrees.
            mMarker.setRotation(entry.getHangxiang());
            mMarker.setPosition(latLng);
            VisibleRegion visibleRegion= mGoogleMap.getProjection().getVisibleRegion();
            if (!visibleRegion.latLngBounds.contains(latLng)){
                // The camera pans when the point is off screen on the first such event and then
                // only once the counter passes 5. So after the first pan, the next five off-screen
                // points do not move the camera, and from the sixth on every one does.
                if (playGpsIndex == 0 || playGpsIndex > 5){
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                }
                playGpsIndex++;
            }

        }
    }

    /**
     * 更新回放进度条
     * @param entry 当前位置点
     */
    void updatePlayProgress(CustomPlayBackEntry entry){
        if (getActivity() != null){
            // per is the fraction of the requested range that has been played; a null entry fills
            // the bar.
            double per = 1;
            //播放进度数据，总时间和放过的时间
            if (entry == null){
                per = 1;
            }else {
                // For example, a point halfway between startTime and endTime gives per 0.5 and
                // half of tvwidth.
                per = (double)(entry.getTime() - startTime) / (endTime - startTime);
            }
            // The bar can grow to the screen width minus 115 dp; the car icon sits 50 dp to the
            // right of the bar's end.
            int tvwidth = DipUtil.getWindowWidth(getActivity()) - DipUtil.dip2px(getActivity(),115);
            int pbwidth = (int) (per * tvwidth);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
            lp.width = pbwidth;
            mProgressBar.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mCarView.getLayoutParams();
            lp2.leftMargin = pbwidth + DipUtil.dip2px(getActivity(),50);
            mCarView.setLayoutParams(lp2);
        }
    }

    //初始化数据
    void iniThreadData(){
        // Clearing mCanPlay stops any runnable already posted. Setting lastTime to now makes the
        // next step wait a full speedTime.
        mCanPlay = false;
        lastTime = System.currentTimeMillis();
    }


    /**
     * 定时器播放下一个点。
     */
    void doPlaybackDelayed() {
        // Nothing is posted while paused or while playback is stopped; a new call is needed to
        // resume.
        if (mCanPlay && mPlayPause) {
            // The runnable runs on the title view's handler, which is the main thread. The flags
            // are checked again because a pause or a reset may happen during the delay.
            mTabsTitleTv.postDelayed((new Runnable() {
                @Override
                public void run() {
                    if (mCanPlay && mPlayPause && ((System.currentTimeMillis() - lastTime) >= speedTime)) {
                        lastTime = System.currentTimeMillis();
                        // pollFirst removes the point from the queue, so each point plays once.
                        CustomPlayBackEntry one = mGpsData.pollFirst();
                        if (one == null) {//一个数据点都没有
                            mCanPlay = false;
                            if (needGetMoreGpsData){//如果一个数据也没有,而且每页1000个以上，等于是可能就有下一页
                                // The next page starts at the time of the last played point and
                                // uses the original endTime.
                                loadDataPlayBack("" + (preGps.getTime()),""+endTime);
                            }else {
                                playbackFinished();
                            }
                        } else {
                            doPlayback(one);
                        }

                    }
                }
            }), speedTime);
        }
    }

    /**
     * 播放一个点
     * 改变车的位置、当前里程和进度条宽度
     * @param one
     */
    private void doPlayback(CustomPlayBackEntry one) {
        // The first point has no predecessor, so mileage is not changed. Otherwise the step
        // distance is added before updateMarker so the info text includes it. preGps moves on
        // afterwards.
        if (preGps == null) {
            preGps = one;
            updateMarker(one);
            updatePlayProgress(one);
            doPlaybackDelayed();
        }else {

            mMileage += CommonUtils.getDistance(preGps.getLat(), preGps.getLng(), one.getLat(), one.getLng());
            updateMarker(one);
            updatePlayProgress(one);
            preGps = one;
            doPlaybackDelayed();

        }
    }

    /**
     * 回放结束处理
     */
    private void playbackFinished(){
        // The summary shows the requested range and the mileage played, not the times of the first
        // and last points.
        StringBuilder sb = new StringBuilder();
        sb.append(getStrByResId(R.string.pb_info_start_time) + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(startTime)) + "\n");
        sb.append(getStrByResId(R.string.pb_info_end_time) + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(endTime)) + "\n");
        sb.append(getStrByResId(R.string.pb_info_mileage) + ItStringUtil.safeToString(ItStringUtil.formatDistance(mMileage) + "km") + "\n");
        if (getActivity() != null){
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setContent(sb.toString()).setLeftBtnGone().setRightBtnText("OK");
            dialog.showDialog();
        }
        // Mileage is cleared after it is shown; the bar is set to full and the button to
        // unselected.
        mMileage = 0;
        updatePlayProgress(null);
        findView(R.id.play_pause).setSelected(false);
    }

    /**
     * 设置播放/暂停按钮选中状态
     * @param playing
     */
    private void resetPlayPause(boolean playing) {
        // Keeps the button's selected state and mPlayPause in step.
        findView(R.id.play_pause).setSelected(playing);
        mPlayPause = playing;
    }
}
