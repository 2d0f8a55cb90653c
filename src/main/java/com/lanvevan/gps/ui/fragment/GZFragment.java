/*
 * Shows a Google map that follows one device. Once both the map and a device entry are present,
 * the entry is drawn as a marker, the camera zooms to it, and ten seconds after each track
 * response a new track request fetches the latest position. Each new position is appended to a
 * list, moved onto the marker and joined to the previous point by a red or green line. Each
 * position also asks for a reverse-geocoded address, which fills an address label. A Google API
 * client gets the phone's own fix, used for the distance line and the "my location" button. The
 * shared field lastLoadTime gates polling, and a non-empty mDeviceEntrys marks tracking as
 * started.
 */
package com.lanvevan.gps.ui.fragment;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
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
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.GoogleAddressEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.DeviceStatusResultDto;
import com.lanvevan.gps.utils.DeviceUtil;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：跟踪功能
 */

public class GZFragment extends BaseFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    private static final String TAG = "GZFragment";

    private MapFragment mMapFragment;
    /**
     * Null until onConnected gets a last known fix or onLocationChanged delivers one; while null,
     * upDataMarker leaves out the distance line.
     */
    private Location mLocation = null;//当前应用的位置
    private GoogleApiClient mGoogleApiClient = null;//谷歌位置管理
    private GoogleMap mGoogleMap = null;//地图管理
    /**
     * Set by the location button; the next non-null fix pans the camera there and clears it, so a
     * tap made before the client connects still takes effect on the first fix after connecting.
     */
    private boolean mMoveLocation = false;//是否滑动到当前所在位置
    /**
     * Element 0 is the entry that started tracking; every successful track response appends one
     * more, so the last element is the current position and the one before it is where the newest
     * line segment starts.
     */
    private List<DeviceAndGpsoneEntry> mDeviceEntrys = null;//保存跟踪记录
    /**
     * Created on the first upDataMarker call, then only moved and restyled, so the map shows one
     * device marker at a time.
     */
    private Marker mMarker = null;//地图上显示车的位置
    private long mDeviceid = 0;
    /**
     * The "lat,lng" text last sent for geocoding; a new request is sent only when the coordinates
     * differ from it.
     */
    String latng = "";
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_gz, container, false);
        return mView;
    }

    /**
     * 这个方法是在当前Fragment和它依赖的根Activity都初始化完成时调用的方法，当前Fragment的onCreateView已经在之前运行完毕，根视图已经生成。
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mDeviceEntrys = new ArrayList<DeviceAndGpsoneEntry>();
        iniView();
        mDeviceid = GpsApplication.getInstance().mAccountInfo.getDeviceid();
        // On SDK levels above 19 the map fragment is looked up in the child manager, otherwise in
        // the activity's manager; the result is used at once, so one of them must hold a fragment
        // with id map1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){//版本号大于19  加载Fragment需要注意
            mMapFragment = (MapFragment)getChildFragmentManager().findFragmentById(R.id.map1);//获取谷歌地图视图
        }else {
            mMapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map1);//获取谷歌地图视图
        }
        // onMapReady runs later, so mGoogleMap stays null until then and onClick ignores taps in
        // the meantime.
        mMapFragment.getMapAsync(this);//将该类实现OnMapReadyCallback接口，实现onMapReady方法，该方法会在地图加载完后调用
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())//构建谷歌API客户端
                .addConnectionCallbacks(this)//动态回调，需实现 GoogleApiClient.ConnectionCallbacks
                .addOnConnectionFailedListener(this)//动态回调实现GoogleApiClient.OnConnectionFailedListener
                .addApi(LocationServices.API)
                .build();//创建定位管理工具
        // The result arrives in onConnected or onConnectionFailed.
        connect();//连接定位管理工具
    }

    /**
     * 功能：每一次fragment在显示或者隐藏的时候，都会调用该方法，参数表示是否显示
     * 出现时机：1.同级fragment通过add+hide+show的方式切换，会触发此方法
     * 2.同一个fragment出现显示的情况，onResume会触发，但是此处不不触发
     */
    @Override
    public void onHiddenChanged( boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Log.e(TAG,getClass().getName()+"返回值"+hidden);
    }

    /**
     * 功能：在activity或者fragment跳转的时候才会调用
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Once tracking has started, setting -1 stops it: a pending delayed task sees -1 and skips
        // its load, and loadDataTrack also returns early. onResume restarts it on the same condition.
        if (mDeviceEntrys.size() > 0){
            lastLoadTime = -1;//取消请求坐标
        }
    }

    /**
     * 该方法会加载视图到显示位置，出现时机如下
     * 1.对于第一次跳转页面来说，先走onCreate,onActivityCreated，出现视图则走到此方法；无视图的话则跳出该fragment时，走到前面的onDestroyView
     * 2.从别的fragment跳回该fragment，则走此方法
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // An empty list means tracking never started, so there is nothing to resume. Resetting to
        // 0 makes the task scheduled here load as soon as it runs, without the ten-second elapsed
        // check.
        if (mDeviceEntrys.size()>0){
            lastLoadTime = 0;//重新开始请求坐标
            loadTrackAfters();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A fix still awaited is no longer wanted, and the client is let go.
        if (mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    private void iniView()
    {
        // loadTrackAfters posts its task through mTabsTitleTv, so tracking can only be scheduled
        // when the layout supplies that view.
        if (mTabsTitleTv != null)//定位功能的右上角是刷新功能
        {
            iniTitleViews();
            mTabsRightView.setVisibility(View.VISIBLE);
            setOnClickByView(mTabsRightView);
        }
        setOnClickById(R.id.map_jiaotong_iv);
        setOnClickById(R.id.map_location_iv);
        setOnClickById(R.id.map_weixing_iv);
        setOnClickById(R.id.map_zoom_down_iv);
        setOnClickById(R.id.map_zoom_up_iv);
    }

    public void connect()
    {
        LogUtil.e("地图应用开始连接.....");
        // This method is public, so the null check covers calls made before onActivityCreated has
        // built the client.
        if(mGoogleApiClient != null){

            mGoogleApiClient.connect();//回调走onConnected或者onConnectionSuspended
        }
    }

    @Override
    public void onClick( View v)
    {
        // Until the map is ready every tap is dropped, including the one passed to the base class.
        if (mGoogleMap != null)
        {
            super.onClick(v);
            switch (v.getId())
            {
                case R.id.tabs_right:
                    // This tag also covers geocode requests, because loadDataAddress sends them
                    // under the same tag; clearing latng lets the next point ask for its address.
                    mOkgoUtil.cancleByTag("loadDataTrack");//取消原来的
                    latng = "";
                    loadDataTrack();
                    break;
                case R.id.map_jiaotong_iv:
                    v.setSelected(!v.isSelected());
                    // Flips traffic on or off and mirrors that in the icon's selected state.
                    mGoogleMap.setTrafficEnabled(mGoogleMap.isTrafficEnabled() ? false : true);
                    break;
                case R.id.map_weixing_iv:
                    // The selected state decides the map type: selected gives hybrid (satellite
                    // with labels), unselected gives normal.
                    v.setSelected(!v.isSelected() ? true : false);
                    if (v.isSelected()) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    break;
                case R.id.map_location_iv://点击回到定位的地方
                    // The flag is set first because startLocation only asks for a fix; the camera
                    // moves in onLocationChanged when the fix arrives.
                    mMoveLocation = true;
                    startLocation();
                    break;
                case R.id.map_zoom_up_iv://点击放大
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                    break;
                case R.id.map_zoom_down_iv://点击缩小
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                    break;
            }
        }
    }

    @Override
    public void onMapReady( GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);//按钮点击可自动定位也可以用原图标
        UiSettings uiSettings = mGoogleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//不启用自带的定位按钮
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转
        uiSettings.setCompassEnabled(false);//禁止指南针
        /***********************************************设置marker点击后自定义弹出的View*****************************************************************/
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker,
                        null);
                TextView markerContent = (TextView)view.findViewById(R.id.marker_content);
                markerContent.setText(marker.getTitle());
                return view;
            }
            @Override
            public View getInfoContents(Marker marker)
            {
                return null;
            }

        });
        // The device entry may have arrived before the map; starting here covers that order.
        if(mDeviceEntry != null){
            iniDeviceAndGpsone();
        }
    }

    /**
     * 构建定位功能对象
     */
    private LocationRequest createLocationRequest()
    {
        LocationRequest locationRequest = new LocationRequest();//构建定位请求对象
        // Updates are removed after the first non-null fix, so this one-second rate only matters
        // until that fix arrives.
        locationRequest.setInterval(1000);//定义间隔时间
        locationRequest.setFastestInterval(1000);//定义最快1秒更新一次位置
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    /**
     * 更新地图到新的定位地
     */
    private void updateToNewLocation( Location myLocation)
    {
        LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        // Pans to the point and keeps the current zoom.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * 当连接上GoogleApi时执行
     */
    @Override
    public void onConnected( Bundle bundle)
    {
        LogUtil.e("地图应用连接成功.....");
        // May return null when no fix is known yet; upDataMarker then omits the distance.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);//获取最后一个定位几点
        startLocation();//开始定位
        // The map may not be ready yet here. iniDeviceAndGpsone is also reached from
        // setDeviceEntry and onMapReady, whichever of the map and the entry comes last.
        if(getActivity() != null && mDeviceEntry != null && mGoogleMap != null){
            iniDeviceAndGpsone();
        }

    }

    @Override
    public void setDeviceEntry( DeviceAndGpsoneEntry deviceEntry) {
        super.setDeviceEntry(deviceEntry);
        // Without a map nothing can be drawn; onMapReady starts tracking when the map arrives
        // later.
        if(mDeviceEntry != null && mGoogleMap != null){
            iniDeviceAndGpsone();
        }
    }

    private void iniDeviceAndGpsone() {
        // The emptiness guard makes tracking start once per fragment: later calls from
        // setDeviceEntry, onMapReady or onConnected do nothing.
        if(mDeviceEntrys.size() <= 0){
            mDeviceEntrys.clear();//清除保存的点
            // The entry is added before upDataMarker, which reads the last element; iniGZUi then
            // zooms to it, and the first poll runs ten seconds later because lastLoadTime starts
            // at 0.
            mDeviceEntrys.add(mDeviceEntry);
            upDataMarker();
            iniGZUi();
            loadTrackAfters();

        }
    }

    /**
     * 开始定位 连接上了谷歌定位服务后可以在该方法定位
     */
    public void startLocation()
    {
        LogUtil.e("地图应用开始定位.....");
        // When not connected yet, no request is made; onConnected calls this again once the client
        // connects.
        if (mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    createLocationRequest(), this);
        }
    }

    @Override
    public void onConnectionSuspended( int cause)
    {

    }

    @Override
    public void onConnectionFailed( ConnectionResult connectionResult)
    {
        LogUtil.e("地图应用连接失败");
    }

    /**
     * 位置更新时执行
     */
    @Override
    public void onLocationChanged( Location location)
    {
        LogUtil.e("地图应用进入定位回调.....");
        if (location != null)
        {
            mLocation = location;
            if (mMoveLocation)
            {
                updateToNewLocation(location);
                mMoveLocation = false;
            }
            // Only one fix is taken per startLocation call; a null location leaves the updates
            // running.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);//定位以后移除位置更新
        }else {
            LogUtil.e("地图应用定位失败.....");
        }

    }

    //标记地址请求
    private void loadDataAddress(double lat,double lng){
        HashMap<String, String> params = new HashMap<String, String>();
        // Example: two track points both at 22.5,113.9 give the same text, so the second skips the
        // request and the label keeps its address.
        if(!latng.equals(lat+","+lng)){
            latng = lat+","+lng;
            params.put("latlng", latng);
            // The response comes back through onResponse, which tells it apart from a track
            // response by its URL.
            mOkgoUtil.loadData(this, "loadDataTrack", new
                    HttpPackageParams(Constants.Urls.urlGoogleAddress,params));

        }
    }

    /**
     * 加载跟踪请求
     */
    private void loadDataTrack(){
        // -1 means tracking is paused (onPause), so no request is sent; onResume resets the value
        // before polling again.
        if (lastLoadTime==-1){
            return;
        }
        // The device id is read from account info at call time; the map type parameter is always
        // GOOGLE.
        long id = GpsApplication.getInstance().getAccInfo().getDeviceid();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", ItStringUtil.safeToString(id));
        params.put("maptype","GOOGLE");
        mOkgoUtil.loadData(this, "loadDataTrack",new
                HttpPackageParams(Constants.Urls.urlDeviceTrack, params));

    }

    /**
     * okhttp响应回调统一处理方法
     */
    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams)
    {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // Responses arriving after the fragment has left its activity are dropped, and the next
        // poll is not scheduled either.
        if (getActivity() != null)
        {
            if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE)//不成功
            {
                showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), getActivity()));
                // A failed track request still schedules the next poll, so one error does not end
                // tracking.
                if (packageParams.getUrl().equals(Constants.Urls.urlDeviceTrack))//定位失败回调下一次请求
                {
                    loadTrackAfters();
                }
            } else
            {
                if (getActivity() != null)
                {
                    if (packageParams.getUrl().equals(Constants.Urls.urlDeviceTrack))//跟踪自己
                    {
                        // In this order the marker moves, the next poll is scheduled, and then the
                        // segment is drawn from the point before this one. Once tracking has
                        // started, the list already holds the starting entry, so size - 2 is the
                        // previous point.
                        DeviceAndGpsoneEntry deviceEntry = mGson.fromJson(result, DeviceAndGpsoneEntry.class);
                        mDeviceEntrys.add(deviceEntry);
                        upDataMarker();
                        loadTrackAfters();
                        DeviceAndGpsoneEntry deviceEntryBefore = mDeviceEntrys.get(mDeviceEntrys.size() - 2);
                        addLine(deviceEntryBefore, deviceEntry);
                    } else if (packageParams.getUrl().equals(Constants.Urls.urlGoogleAddress)) {

                        GoogleAddressEntry addressEntry = mGson.fromJson(result,GoogleAddressEntry.class);
                        // No results leaves the address label unchanged.
                        if (addressEntry == null || addressEntry.getResults() == null || addressEntry.getResults().size() <= 0){
                            return;
                        }
                        ((TextView)findView(R.id.tv_address)).setText(ItStringUtil.safeToString(addressEntry.getResults().get(0).getFormatted_address()));
                    }
                }
            }
        }
    }

    /**
     * 开始跟踪UI初始化
     */
    private void iniGZUi()
    {
        if (mDeviceEntry != null)
        {
            LatLng position = new LatLng(mDeviceEntry.getRecord().getLat(), mDeviceEntry.getRecord().getLng());
            // Zoom level 15 is applied only here, at the start of tracking; later updates keep the
            // user's zoom.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
        }
    }

    /**
     * 刷新跟踪车辆的位置
     */
    private void upDataMarker()
    {
        // Nothing to draw before tracking starts or after the fragment leaves its activity.
        if (mDeviceEntrys == null || mDeviceEntrys.size() == 0 || getActivity() == null)
        {
            return;
        }
        DeviceAndGpsoneEntry entry = mDeviceEntrys.get(mDeviceEntrys.size() - 1);
        LatLng position = new LatLng(entry.getRecord().getLat(), entry.getRecord().getLng());//得到车当前所在位置
        // Asks for the address of every new position; loadDataAddress skips it when the
        // coordinates have not changed.
        loadDataAddress(position.latitude, position.longitude);
        StringBuffer sb = new StringBuffer();//地图上显示车的信息
        // The overspeed limit comes from the starting entry mDeviceEntry, while times and speed
        // come from the latest point.
        int status = DeviceUtil.getStatus(entry.getRecord().getSystime(), entry.getRecord().getHearttime(), entry.getRecord().getServertime(), entry.getRecord().getSpeed(), mDeviceEntry.getRecord().getOverspeed());
        String statusTxt = DeviceUtil.getStatusInfoTxt(status, entry, getActivity());
        LogUtil.e(status+"----"+statusTxt);
        DeviceStatusResultDto statusDto = DeviceUtil.analyzerStatus(entry.getRecord().getStatus());
        sb.append(getString(R.string.gz_status) + statusTxt + "\n");
        sb.append(getString(R.string.gz_time) + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getRecord().getHearttime())) + "\n");
        // accStatus 1 adds "running", 0 adds "stopped", and any other value adds no ACC line.
        if (statusDto.accStatus == 1)
        {
            sb.append("ACC:" + getString(R.string.gz_acc_run));
        } else if (statusDto.accStatus == 0)
        {
            sb.append("ACC:" + getString(R.string.gz_acc_stop));
        }
        if (mLocation != null)
        {
            sb.append("\n");
            // The distance is from the phone's own fix to the device and ends with a "km" suffix.
            sb.append(getString(R.string.gz_juli) + ItStringUtil.formatDistance(CommonUtils.getDistance(mLocation.getLatitude(), mLocation.getLongitude(), position.latitude, position.longitude)) + "km");
        }
        if (mMarker == null)//地图刚刚开始加载  marker还未实例化
        {
            MarkerOptions markerOptions = new MarkerOptions();//初始化marker的属性的对象
            // The info window is anchored at the marker's centre, and the window is opened once
            // when the marker is created.
            markerOptions.infoWindowAnchor(0.5f, 0.5f);
            markerOptions.position(position);
            markerOptions.title(sb.toString());
            mMarker = mGoogleMap.addMarker(markerOptions);//对marker赋值
            mMarker.showInfoWindow();
        }
        // The icon depends on the latest status and on the icon type of the starting entry.
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(MarkerIconUtil.getMarkerImgId(status, mDeviceEntry.getRecord().getIcontype())));
        // Default and person icons stay upright with their bottom centre on the point; other icons
        // turn to the heading and are centred on it.
        if (mDeviceEntry.getRecord().getIcontype() == Constants.IconType.IconTypeDefault || mDeviceEntry.getRecord().getIcontype() == Constants.IconType.IconTypePersion)//这两种图标不随航向旋转
        {
            mMarker.setRotation(0);
            mMarker.setAnchor(0.5f, 1);//设置marker的锚点
        } else
        {
            //根据航向角更新车的方向
            mMarker.setRotation(entry.getRecord().getCourse());
            mMarker.setAnchor(0.5f, 0.5f);//设置marker的锚点
        }
        mMarker.setPosition(position);
        mMarker.setTitle(sb.toString());
        // An open info window does not update by itself; showing it again redraws it with the new
        // title.
        if (mMarker.isInfoWindowShown())
        {
            mMarker.showInfoWindow();
        }
        //判断目前的marker 可视区域是否包含车当前位置
        VisibleRegion visibleRegion = mGoogleMap.getProjection().getVisibleRegion();
        // The camera follows the device only when it leaves the visible area, so the user can pan
        // as long as the device stays in view.
        boolean containsLatLng = visibleRegion.latLngBounds.contains(position);
        if(!containsLatLng){//不在可视区域则移动到车的位置
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    /**
     * 添加跟踪线段
     */
    private void addLine(DeviceAndGpsoneEntry deviceEntryBefore, DeviceAndGpsoneEntry deviceEntry)
    {
        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.add(new LatLng(deviceEntryBefore.getRecord().getLat(), deviceEntryBefore.getRecord().getLng()));
        rectOptions.add(new LatLng(deviceEntry.getRecord().getLat(), deviceEntry.getRecord().getLng()));
        if (getActivity() != null)
        {
            // The line is red only when speed is strictly above the starting entry's limit.
            // Example: with a limit of 80, a speed of 80 gives green and 81 gives red.
            if (deviceEntry.getRecord().getSpeed() > mDeviceEntry.getRecord().getOverspeed())
            {
                rectOptions.color(getResources().getColor(R.color.red));//设置颜色
            } else
            {
                rectOptions.color(getResources().getColor(R.color.green));//设置颜色
            }
            rectOptions.width(6);//设置宽度
            // When the fragment has left its activity, this segment is never drawn and the map
            // keeps a gap.
            mGoogleMap.addPolyline(rectOptions);//添加在地图上
        }
    }
    /**
     * -1 stops polling, 0 lets the next scheduled task load at once, and any other value is the
     * wall-clock time in ms of the last load.
     */
    long lastLoadTime = 0;
    /**
     * 10秒后再次请求跟踪数据
     */
    void loadTrackAfters()
    {
        mTabsTitleTv.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                long time = System.currentTimeMillis();
                // Several tasks can be pending, for example after a refresh tap. Example:
                // lastLoadTime is 100000; a task firing at 105000 sees 5000 ms elapsed and skips,
                // while one at 112000 loads and sets 112000. A skipped task schedules nothing
                // further.
                if (lastLoadTime != -1 && (lastLoadTime == 0 || (time - lastLoadTime > 10 * 1000))){
                    lastLoadTime = time;
                    loadDataTrack();
                }
            }
        }, 10 * 1000);
    }


}
