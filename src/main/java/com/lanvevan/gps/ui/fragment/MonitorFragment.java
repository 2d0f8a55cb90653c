/*
 * Shows the current customer's devices as markers on a Google map and keeps them updated by
 * polling. onActivityCreated requests the map asynchronously and connects a fused-location client,
 * while onResume either resets the map and requests the full device list or resumes polling for
 * the same customer. Every network reply arrives in onResponse and is routed by URL: the device
 * list fills mMarkerDatas and frames the camera, monitor replies overwrite those same entries in
 * place, and address replies fill the address label. upDataMarker turns mMarkerDatas into markers
 * kept in mMarkers. loadTrackAfters schedules the next monitor request 10 seconds later, gated by
 * lastLoadTime, which onPause and onDestroy set to -1 to stop the cycle.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.model.GoogleAddressEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment itself is the target of every callback it registers: button clicks, map readiness,
 * location-client connection events and location fixes.
 */
public class MonitorFragment extends BaseFragment implements View.OnClickListener
        , OnMapReadyCallback
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "MonitorFragment";

    /**
     * Last known position of this phone, from getLastLocation or a location update; the
     * device-list reply centres on it only when no device has a usable point.
     */
    private Location mLocation = null;
    /**
     * Built in onActivityCreated, so it is null before then, which is why connect checks it.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Null until onMapReady runs; onClick ignores every click while it is null.
     */
    private GoogleMap mGoogleMap = null;
    private MapFragment mMapFragment;
    /**
     * 定位成功后是否移动地图
     */
    private boolean mMoveLocation = false;
    /**
     * 所有的标记点
     */
    private List<Marker> mMarkers = null;
    /**
     * Position in mMarkers of the marker picked by the left and right buttons; reset to 0 when
     * onResume clears the markers.
     */
    private int mMarkerIndex = 0;
    /**
     * Zero means no customer is loaded yet; onResume compares it with the account's id to tell a
     * return to the same customer from a switch.
     */
    private long mCustomerId = 0;
    /**
     * Marker whose address was last requested; loadDataAddress reads its position, so it must be
     * non-null whenever that method runs.
     */
    private Marker mLastMarker = null;
    /**
     * Null until a device-list reply succeeds; monitor replies are dropped while it or its record
     * is null, and upDataMarker reads the server time from its record.
     */
    private CustomerDeviceAdnGpsEntry mCustomDeviceEntry = null;
    /**
     * Keyed by device id and holding only entries that pass the speed and validity filter, so only
     * those devices ever get markers.
     */
    private Map<Integer, CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mMarkerDatas = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "3  --  onCreateView()");
        mView = inflater.inflate(R.layout.fragment_jk, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first so the marker list and map exist before onResume, which clears them.
        iniView();
        // 获取地图对象
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // On API levels above KITKAT the map is looked up as a child fragment; otherwise it is
            // looked up in the host's fragment manager.
            mMapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        } else {
            mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        }
        // The result arrives in onMapReady, which sets mGoogleMap.
        mMapFragment.getMapAsync(this);

        // 初始化定位客户端
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                addApi(LocationServices.API).
                build();
        // The outcome is reported to onConnected or onConnectionFailed.
        connect();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, getClass().getName() + "返回值" + hidden);
    }

    private void iniView() {
        iniTitleViews();
        setTitle(getStrByResId(R.string.monitor));
        hideBackView();
        mTabsRightView.setVisibility(View.VISIBLE);
        setOnClickById(R.id.map_jiaotong_iv);
        setOnClickById(R.id.map_location_iv);
        setOnClickById(R.id.map_weixing_iv);
        setOnClickById(R.id.map_zoom_down_iv);
        setOnClickById(R.id.map_zoom_up_iv);
        setOnClickById(R.id.tabs_right);
        setOnClickById(R.id.device_left);
        setOnClickById(R.id.device_right);
        // Created here, not at declaration, and relied on as non-null by onResume, showOneMarker
        // and the response handling.
        mMarkers = new ArrayList<>();
        mMarkerDatas = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        // Every button, including refresh, stays inert until onMapReady has set the map.
        if (mGoogleMap == null) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tabs_right:
                // The dialog is hidden again at the start of onResponse. Without a device list yet
                // the full list is requested; otherwise only a monitor update is requested.
                mProssDialog.show();
                if (mCustomDeviceEntry == null) {
                    loadDataDeviceIniInfo();
                } else {
                    loadDataMonitor();
                }
                break;
            case R.id.map_jiaotong_iv:
                v.setSelected(!v.isSelected());
                // Flips the map's own traffic flag rather than reading the button state, so the
                // two are toggled independently.
                mGoogleMap.setTrafficEnabled(mGoogleMap.isTrafficEnabled() ? false : true);
                break;
            case R.id.map_weixing_iv:
                // The new selected state picks the map type: selected means hybrid, unselected
                // means normal.
                v.setSelected(!v.isSelected() ? true : false);
                if (v.isSelected()) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.map_location_iv:
                // The flag makes the next fix move the camera once. If the client is not
                // connected, startLocation requests nothing and the flag waits for a later fix.
                mMoveLocation = true;
                startLocation();
                break;
            case R.id.map_zoom_up_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_zoom_down_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.device_left:
                showOneMarker(false);
                break;
            case R.id.device_right:
                showOneMarker(true);
                break;
        }
    }

    /**
     * Steps through mMarkers with wrap-around and then opens that marker's info window, requests
     * its address and moves the camera to it without animation. With three markers, next from
     * index 2 gives 0 and previous from 0 gives 2.
     */
    private void showOneMarker(boolean isNext) {
        if (isNext) {
            if (mMarkerIndex >= mMarkers.size() - 1) {
                mMarkerIndex = 0;
            } else {
                mMarkerIndex += 1;
            }
        } else {
            if (mMarkerIndex <= 0) {
                mMarkerIndex = mMarkers.size() - 1;
            } else {
                mMarkerIndex -= 1;
            }
        }
        // With an empty list, previous leaves the index at -1, so nothing is read. A later step
        // wraps it back into range, because both branches treat -1 as an end.
        if (mMarkers.size() != 0) {
            Marker marker = mMarkers.get(mMarkerIndex);
            marker.showInfoWindow();
            mLastMarker = marker;
            loadDataAddress();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting -1 makes any pending poll return without requesting or rescheduling, so polling
        // stops until onResume sets a non-negative value.
        if (lastLoadTime >= 0) {
            lastLoadTime = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset branch below runs while the shared counter is under 2, and also when the saved
        // customer id is 0 or differs from the account's current one.
        if (GpsApplication.mHasRefreshMo >= 2
                && mCustomerId != 0L
                && mCustomerId == GpsApplication.getInstance().getCustomAccInfo().getCustomerid()
                ) {
            // Zero makes the next scheduled poll run without the 10-second age check.
            lastLoadTime = 0;
            if (mCustomDeviceEntry == null) {
                loadDataDeviceIniInfo();
            } else {
                // With the device list already loaded, only the polling cycle is restarted.
                loadTrackAfters();
            }
        } else {
            // Reset path: it records the customer, bumps the shared counter, removes all markers
            // and the address label, then requests the full list. That reply redraws the markers
            // and restarts polling.
            mCustomerId = GpsApplication.getInstance().getCustomAccInfo().getCustomerid();
            GpsApplication.mHasRefreshMo++;
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            mMarkers.clear();
            mMarkerIndex = 0;
            findView(R.id.tv_address).setVisibility(View.GONE);
            // A non-negative value re-enables polling after onPause set it to -1.
            lastLoadTime = System.currentTimeMillis();
            setTitle(ItStringUtil.safeToString(GpsApplication.getInstance().getCustomAccInfo().getDevicename()));
            loadDataDeviceIniInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling cycle, and the next line cancels requests tagged with this fragment,
        // so no reply reaches a destroyed view.
        lastLoadTime = -1;
        mOkgoUtil.cancleByTag(this);
        mCustomerId = 0;
        // A fix still awaited is no longer wanted, and the client is let go.
        if (mGoogleApiClient.isConnected()) {
            // removeLocationUpdates needs a connected client, so it is called only after
            // isConnected.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    public void connect() {
        LogUtil.e("地图应用开始连接.....");
        if (mGoogleApiClient != null) {
            // connect returns at once; the result comes later through the connection callbacks.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Shows the blue dot for the phone's position, while the settings below hide the built-in
        // location button, toolbar, rotation gestures and compass.
        mGoogleMap.setMyLocationEnabled(true);
        UiSettings settings = mGoogleMap.getUiSettings();
        // 禁用掉谷歌默认的定位按钮
        settings.setMyLocationButtonEnabled(false);
        // 禁用掉谷歌地图的导航按钮
        settings.setMapToolbarEnabled(false);
        // 禁用掉地图旋转的操作
        settings.setRotateGesturesEnabled(false);
        // 禁用指南针功能
        settings.setCompassEnabled(false);

        // getInfoWindow supplies the whole window, so getInfoContents is not used for content. The
        // text is the multi-line title built in upDataMarker.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker, null);
                TextView titleUi = (TextView) view.findViewById(R.id.marker_content);
                titleUi.setText(marker.getTitle());
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The snippet holds the device id as text, set when the marker is created; 0 and
                // -1 are treated as no device, so nothing opens.
                long deviceId = ItStringUtil.safeToLong(marker.getSnippet());
                if (deviceId == 0 || deviceId == -1) {
                    return;
                }
                // The chosen id is stored in the application object before DeviceActivity starts.
                GpsApplication.getInstance().setAccDeviceId(deviceId);
                Intent intent = new Intent(getActivity(), DeviceActivity.class);
                startActivity(intent);
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Both branches return false, so the map's default marker-click handling still
                // runs after this code.
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                    return false;
                }
                // An address is requested only when the tapped marker's device id differs from the
                // selected one, so tapping the same marker again sends no request.
                if (mLastMarker == null
                        || ItStringUtil.safeToInt(marker.getSnippet()) != ItStringUtil.safeToInt(mLastMarker.getSnippet())) {
                    mLastMarker = marker;
                    loadDataAddress();
                }
                marker.hideInfoWindow();
                return false;
            }
        });
    }

    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        // Interval 0 with a 1000 ms fastest interval asks for fixes as soon as possible.
        // onLocationChanged unregisters after the first non-null fix, so each request yields one
        // position.
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    private void updateToNewLocation(Location myLocation) {
        LatLng latLng = new LatLng(myLocation.getLatitude(),
                myLocation.getLongitude());
        // Animates to the fix and keeps the current zoom; only reached after a click, when the map
        // is already set.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.e("地图应用连接成功.....");
        // The cached fix is stored but the camera is not moved here. A fresh fix is requested only
        // when no cached position exists.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation == null) {
            startLocation();
        }
    }

    public void startLocation() {
        LogUtil.e("地图应用开始定位.....");

        // If the client is not connected yet, this does nothing.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, createLocationRequest(), this);
        }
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
        if (location != null) {
            // Stored even when the camera is not moved, so a later device list with no valid
            // points can centre on it.
            mLocation = location;
            if (mMoveLocation) {
                updateToNewLocation(location);
                mMoveLocation = false;
            }
            // Unregistering after each non-null fix keeps this a one-shot request; null fixes keep
            // the request alive.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } else {
            LogUtil.e("地图应用定位失败.....");
        }
    }

    private void loadDataAddress() {
        HashMap<String, String> params = new HashMap<>();
        // Joins the selected marker's coordinates with a comma, such as 22.5,114.05 from latitude
        // 22.5 and longitude 114.05. The reply is handled in the address branch of onResponse.
        String latng = mLastMarker.getPosition().latitude + "," + mLastMarker.getPosition().longitude;
        params.put("latlng", latng);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlGoogleAddress, params));
    }

    private void loadDataDeviceIniInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("customerid", ItStringUtil.safeToString(mCustomerId));
        params.put("maptype", "GOOGLE");
        // Requests the full device list; its reply rebuilds mMarkerDatas and frames the camera.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCustomerDeviceAndGpsone, params));
    }

    private void loadDataMonitor() {
        HashMap<String, String> params = new HashMap<>();
        params.put("customerid", ItStringUtil.safeToString(mCustomerId));
        params.put("maptype", "GOOGLE");
        // Sends the same parameters as the device-list request; its reply only updates devices
        // already present in mMarkerDatas.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMonitor, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // Runs for every reply, whichever request it answers.
        hideProssDialog();
        // A non-success code shows an error and returns before loadTrackAfters, so a failed poll
        // ends the polling cycle.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), getActivity()));
            return;
        }
        if (packageParams.getUrl().equals(Constants.Urls.urlCustomerDeviceAndGpsone)) {
            // Replaces the stored list even if the reply is empty, and later monitor replies are
            // then dropped by their null checks.
            mCustomDeviceEntry = mGson.fromJson(result, CustomerDeviceAdnGpsEntry.class);
            if (mCustomDeviceEntry == null
                    || mCustomDeviceEntry.getRecord() == null
                    || mCustomDeviceEntry.getRecord().getData() == null) {
                return;
            }
            // Only the data map is cleared here; markers already on the map stay until onResume
            // clears them.
            mMarkerDatas.clear();
            for (int i = 0; i < mCustomDeviceEntry.getRecord().getData().size(); i++) {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = mCustomDeviceEntry.getRecord().getData().get(i);
                // Entries with speed -9 or failing isValidate are dropped here and again in the
                // bounds pass below, so both passes count the same devices.
                if (dataBean.getSpeed() == -9 || !dataBean.isValidate()) {
                    continue;
                }
                // The values are the same objects held in mCustomDeviceEntry, so monitor updates
                // written into them also change that list. A repeated device id keeps the last entry.
                mMarkerDatas.put(dataBean.getDeviceid(), dataBean);
            }
            // After the loop this holds the last valid point, which is the only point when exactly
            // one device is valid.
            LatLng la = null;
            LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
            int validPointNumber = 0;
            for (int i = 0; i < mCustomDeviceEntry.getRecord().getData().size(); i++) {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = mCustomDeviceEntry.getRecord().getData().get(i);
                if (dataBean.getSpeed() == -9 || !dataBean.isValidate()) {
                    continue;
                }
                la = new LatLng(dataBean.getLat(), dataBean.getLng());
                latLngBoundsBuilder.include(la);
                validPointNumber++;
            }
            // If the map is not ready, the list is kept, but no markers are drawn and no poll is
            // scheduled.
            if (mGoogleMap == null) {
                return;
            }
            if (validPointNumber >= 2) {
                final LatLngBounds latLngBounds = latLngBoundsBuilder.build();
                try {
                    // newLatLngBounds with 120 px padding throws IllegalStateException when the
                    // map view has not been laid out yet, which the catch below handles.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
                } catch (IllegalStateException e) {
                    final View mapView = mMapFragment.getView();
                    if (mapView.getViewTreeObserver().isAlive()) {
                        // Waits for the next layout pass and removes itself first so it runs once,
                        // using the older method name before JELLY_BEAN.
                        mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void onGlobalLayout() {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        } else {
                                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
                                    }
                                });
                    }
                }
            } else if (validPointNumber == 1) {
                // A single device gets a fixed zoom of 15 instead of bounds, since bounds around
                // one point have no extent.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(la, 15));
            } else if (mLocation != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15));
            }
            upDataMarker();
            loadTrackAfters();
        } else if (packageParams.getUrl().equals(Constants.Urls.urlGoogleAddress)) {
            try {
                // Shows the first result's formatted address. An empty result or any parse error
                // leaves the label unchanged.
                GoogleAddressEntry addressResult = mGson.fromJson(result, GoogleAddressEntry.class);
                if (addressResult != null
                        && addressResult.getResults() != null
                        && addressResult.getResults().size() > 0) {
                    ((TextView) findView(R.id.tv_address)).setText(ItStringUtil.safeToString(addressResult.getResults().get(0).getFormatted_address()));
                    findView(R.id.tv_address).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else if (packageParams.getUrl().equals(Constants.Urls.urlMonitor)) {
            CustomerDeviceAdnGpsEntry monitor = mGson.fromJson(result, CustomerDeviceAdnGpsEntry.class);
            // Monitor data is applied only on top of a loaded device list, because updates are
            // matched against mMarkerDatas.
            if (monitor == null
                    || monitor.getRecord() == null
                    || monitor.getRecord().getData() == null
                    || mCustomDeviceEntry == null
                    || mCustomDeviceEntry.getRecord() == null) {
                return;
            }
            // Copied because upDataMarker computes each device's status against this server time.
            mCustomDeviceEntry.getRecord().setServertime(monitor.getRecord().getServertime());
            for (int i = 0; i < monitor.getRecord().getData().size(); i++) {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = monitor.getRecord().getData().get(i);
                // Validity is forced to true before the check, so only speed -9 or a device id
                // missing from mMarkerDatas skips an entry.
                dataBean.setValidate(true);
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean oldData = mMarkerDatas.get(dataBean.getDeviceid());
                if (dataBean.getSpeed() == -9 || !dataBean.isValidate() || oldData == null) {
                    continue;
                }
                // Only position, course, times, speed and status are copied; the name, icon type
                // and other fields keep the values from the device list.
                oldData.setCourse(dataBean.getCourse());
                oldData.setGpstime(dataBean.getGpstime());
                oldData.setSystime(dataBean.getSystime());
                oldData.setHearttime(dataBean.getHearttime());
                oldData.setLat(dataBean.getLat());
                oldData.setLng(dataBean.getLng());
                oldData.setSpeed(dataBean.getSpeed());
                oldData.setStatus(dataBean.getStatus());
            }
            upDataMarker();
            loadTrackAfters();
        }
    }

    /**
     * 添加或更新标记
     */
    private void upDataMarker() {
        // For each device, this finds its marker by id or creates one, builds a title from the
        // name, heartbeat time, status text and an optional ACC line, then updates the icon,
        // rotation, position and title. It needs mCustomDeviceEntry's record to be set, and needs
        // the map to be set whenever a marker is created.
        if (mMarkerDatas != null) {
            for (Map.Entry<Integer, CustomerDeviceAdnGpsEntry.RecordBean.DataBean> entryTemp : mMarkerDatas.entrySet()) {
                LatLng showla = null;
                if (mLastMarker != null) {
                    // Read before this entry's setPosition, so on the iteration for the selected
                    // marker's own device it still holds that marker's previous position.
                    showla = new LatLng(mLastMarker.getPosition().latitude, mLastMarker.getPosition().longitude);
                }
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean entry = entryTemp.getValue();
                Marker marker = getMarkerByTag(entry.getDeviceid());
                LatLng la = new LatLng(entry.getLat(), entry.getLng());
                StringBuffer sb = new StringBuffer();// 标题
                sb.append(ItStringUtil.safeToString(entry.getDevicename()) + "\n");
                // Requires mCustomDeviceEntry and its record to be set, since the server time comes from
                // there.
                int status = DeviceUtil.getStatus(entry.getSystime(), entry.getHearttime(), mCustomDeviceEntry.getRecord().getServertime()
                        , entry.getSpeed(), entry.getOverspeed());
                //状态信息
                String statusTxt = DeviceUtil.getStatusInfoTxt(status, mCustomDeviceEntry.getRecord().getServertime(), entry, getActivity());
                sb.append(getStrByResId(R.string.gz_time) + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getHearttime())) + "\n");
                sb.append(getStrByResId(R.string.gz_status) + statusTxt);
                // An ACC status of 1 adds a running line and 0 adds a stopped line; any other
                // value adds no ACC line.
                DeviceStatusResultDto statusDto = DeviceUtil.analyzerStatus(entry.getStatus());
                if (statusDto.accStatus == 1) {
                    sb.append("\n");
                    sb.append("ACC:" + getStrByResId(R.string.gz_acc_run));
                } else if (statusDto.accStatus == 0) {
                    sb.append("\n");
                    sb.append("ACC:" + getStrByResId(R.string.gz_acc_stop));
                }

                // A new marker is centred on its point, tagged with the device id in its snippet
                // and added to mMarkers. This makes it reachable by getMarkerByTag, by the click
                // handlers and by the left and right buttons.
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(la);
                    markerOptions.title(sb.toString());
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.infoWindowAnchor(0.5f, 0.5f);
                    marker = mGoogleMap.addMarker(markerOptions);
                    marker.setSnippet(ItStringUtil.safeToString(entry.getDeviceid()));
                    mMarkers.add(marker);
                }
                // The icon is chosen again on every update from the computed status and the
                // device's icon type.
                marker.setIcon(BitmapDescriptorFactory.fromResource(MarkerIconUtil.getMarkerImgId(status, entry.getIcontype())));
                // 图标类型 11、12 不随航向旋转
                if (entry.getIcontype() == Constants.IconType.IconTypeDefault || entry.getIcontype() == Constants.IconType.IconTypePersion) {
                    marker.setRotation(0);
                } else {
                    // Rotates the icon by the reported course.
                    marker.setRotation(entry.getCourse());
                }
                marker.setPosition(la);
                marker.setTitle(sb.toString());
                // Showing the window again refreshes an open window with the new title; exceptions
                // from this are ignored.
                if (marker.isInfoWindowShown()) {
                    try {
                        marker.showInfoWindow();
                    } catch (Exception e) {
                    }
                }
                // A new address is fetched only while the label is visible, this is the selected
                // marker, and it moved by at least 1e-6 degrees in latitude or longitude.
                if (findView(R.id.tv_address).getVisibility() == View.VISIBLE && mLastMarker != null && mLastMarker == marker && showla != null
                        && !(equal(showla.latitude, la.latitude) && equal(showla.longitude, la.longitude))) {
                    loadDataAddress();    //如果当前marker位置发生变化, 地址也要改变
                }

            }
        }
    }


    /**
     * Absolute tolerance of 1e-6 with both bounds exclusive: 1.0 and 1.0000005 compare equal,
     * while 1.0 and 1.000002 do not.
     */
    boolean equal(double num1, double num2) {
        return (num1 - num2) > -1.0e-6 && (num1 - num2) < 1.0e-6;
    }

    /**
     * Linear scan that returns the first marker whose snippet parses to this id, or null when none
     * matches.
     */
    private Marker getMarkerByTag(int id) {
        for (int i = 0; i < mMarkers.size(); i++) {
            Marker marker = mMarkers.get(i);
            if (ItStringUtil.safeToInt(marker.getSnippet()) == id) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A value of -1 stops polling and 0 lets the next poll run at once. Any other value is the
     * time in milliseconds when the last poll was sent.
     */
    long lastLoadTime = 0;

    /**
     * 10 秒后重新加载监控数据
     */
    void loadTrackAfters() {
        // Each call posts one check 10 seconds later; the next call comes from the monitor reply,
        // so the cycle is request, reply, wait, request. With lastLoadTime 1000 and a check at
        // 11500, the gap of 10500 ms passes and a request is sent. A check at 10800 is skipped and
        // does not reschedule.
        mTabsTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                if (lastLoadTime == -1) {
                    return;
                }
                if (lastLoadTime == 0 || time - lastLoadTime > 10000) {
                    lastLoadTime = time;
                    loadDataMonitor();
                }
            }
        }, 10000);
    }

}
