/*
 * Shows one alarm on a Google map: the alarm id from the intent is sent to the alarm-detail
 * endpoint, and the parsed ArmDetailEntry is drawn as a single marker whose info window lists the
 * device name, alarm type, times and, for some types, extra details. Three asynchronous events
 * race here: the detail reply, the map becoming ready and the location client connecting. Each of
 * onResponse, onMapReady and onConnected calls upDataMarker once the entry and the map both exist,
 * so whichever of them finishes last draws the marker. Every upDataMarker call also requests a
 * reverse-geocoded address for the alarm's position, and onResponse writes that address into the
 * address text view.
 */
package com.lanvevan.gps.ui.customer;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.ArmDetailEntry;
import com.lanvevan.gps.model.GoogleAddressEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArmDetailActivity extends BaseActivity implements  OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,View.OnClickListener{
    private final String TAG = "--ArmDetailActivity--";

    private MapFragment mMapFragment;
    private Location mLocation = null;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Null until onMapReady; onClick and each marker retry check it before using it.
     */
    private GoogleMap mGoogleMap = null;

    /**
     * Alarm id from the intent's "id" extra; 0 is treated as missing.
     */
    private int  mArmId;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_detial);
        // An absent extra reads as 0, so a launch without an id closes the screen.
        mArmId = getIntent().getIntExtra("id",0);
        if(mArmId == 0){
            finish();
        }
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView)findViewById(R.id.tabs_title)).setText(getString(R.string.arm_detail_title));
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mGoogleMap stays null.
        mMapFragment.getMapAsync(this);

        // This activity receives the client's callbacks, and onConnected reads the last known
        // location once it connects.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        findViewById(R.id.map_weixing_iv).setOnClickListener(this);
        findViewById(R.id.map_zoom_up_iv).setOnClickListener(this);
        findViewById(R.id.map_zoom_down_iv).setOnClickListener(this);
        // The location connection and the detail request both start here, in parallel with the
        // asynchronous map load.
        connect();
        loadData();
    }

    /**
     * Shows the progress dialog, which onResponse hides, and asks for the alarm detail by id with
     * maptype GOOGLE.
     */
    private void loadData(){
        mProssDialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("alarmid",""+mArmId);
        params.put("maptype","GOOGLE");
        mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlAlarmdetail,params));
    }
    /**
     * Reverse-geocodes a position: the latlng parameter is "lat,lng", so latitude 22.5 and
     * longitude 114.0 become "22.5,114.0". The reply is matched in onResponse by the address URL.
     * No progress dialog is shown for this request.
     */
    private void loadDataAddress(double lat,double lng){
        String deviceid= ItStringUtil.safeToString(mShareDataUser.getLong("deviceid",0L));
        HashMap<String,String> params = new HashMap<>();
        params.put("latlng",lat+","+lng);
        mOkgoUtil.loadData(this,"loadDataTrack",
                new HttpPackageParams(Constants.Urls.urlGoogleAddress,params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();		//进度关闭
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {
            if(packageParams.getUrl().equals(Constants.Urls.urlAlarmdetail)) {
                entry = mGson.fromJson(result, ArmDetailEntry.class);
                // If the map is not ready yet, the marker is not drawn here. onMapReady and
                // onConnected try again once both entry and map exist.
                if (entry != null && entry.getRecord() != null && mGoogleMap != null) {
                    upDataMarker();
                }
            }else if(packageParams.getUrl().equals(Constants.Urls.urlGoogleAddress)) {
                GoogleAddressEntry addressEntry = mGson.fromJson(result, GoogleAddressEntry.class);
                // Only the first result is shown; an empty result list leaves the address text
                // unchanged.
                if (addressEntry != null && addressEntry.getResults() != null && addressEntry.getResults().size() > 0) {
                    ((TextView)findViewById(R.id.tv_address)).setText(ItStringUtil.safeToString(addressEntry.getResults().get(0).getFormatted_address()));
                }
            }
        }else{
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result),this));
        }


    }

    /**
     * Does nothing when the client was not built.
     */
    public void connect() {
        LogUtil.e("地图应用开始连接.....");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // 获得检测到位置的坐标
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The map and the detail may both be ready before the connection completes, so this is
        // another retry point. A repeated call reuses the existing marker but sends another
        // address request.
        if(entry != null && mGoogleMap != null){
            upDataMarker();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client connection opened in iniView.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // The my-location layer stays on, while its button is hidden below.
        mGoogleMap.setMyLocationEnabled(true);

        UiSettings settings = mGoogleMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setRotateGesturesEnabled(false);//旋转手势
        settings.setCompassEnabled(false);//指南针

        // Replaces the whole info window with the view_marker layout showing the marker title, so
        // the multi-line text built in upDataMarker is what appears. Because getInfoWindow never
        // returns null, getInfoContents is never consulted.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v = LayoutInflater.from(ArmDetailActivity.this).inflate(R.layout.view_marker, null);
                String title = marker.getTitle();
                //展示自定义信息窗口
                ((TextView)(v.findViewById(R.id.marker_content))).setText(title);
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // The detail may have arrived before the map was ready.
        if(entry != null){
            upDataMarker();
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons do nothing until the map is ready.
        if(mGoogleMap == null){
            return;
        }
        switch (v.getId()){
            case R.id.map_weixing_iv:
                // The button's selected state is the only record of the satellite toggle: selected
                // means hybrid, unselected means normal.
                v.setSelected(!v.isSelected());
                if(v.isSelected()){
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else{
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.map_zoom_up_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_zoom_down_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            default:
                break;
        }
    }



    /**
     * Created on the first upDataMarker call and reused afterwards.
     */
    private Marker mMarker = null;
    private boolean mMoveLocation = false;
    /**
     * Latest parsed detail, shared by onResponse, onMapReady, onConnected and upDataMarker.
     */
    ArmDetailEntry entry = null;
    /**
     * Requires mGoogleMap to be non-null, which every caller checks. It can run more than once,
     * and each run re-centres the camera on the alarm at zoom 16 and sends a fresh address
     * request.
     */
    private void upDataMarker(){
        if(entry != null && entry.getRecord() != null){
            LatLng la = new LatLng(entry.getRecord().getLat(),entry.getRecord().getLng());
            loadDataAddress(la.latitude,la.longitude);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(la, 16.0f));


            // The title has one line each for device name, alarm type label (looked up through
            // MarkerIconUtil), GPS time and receive time.
            StringBuffer sb = new StringBuffer();
            sb.append(ItStringUtil.safeToString(entry.getRecord().getDevicename())+"\n");
            sb.append(getString(R.string.arm_detail_type)+ItStringUtil.safeToString(getString(MarkerIconUtil.getArmTxtIdByType(entry.getRecord().getAlarmtype())))+"\n");
            sb.append(getString(R.string.arm_detail_gpstime)+ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getRecord().getGpstime()))+"\n");
            sb.append(getString(R.string.arm_detail_armtime)+ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getRecord().getReceivetime())));
            // Alarm types 5 and 6 add a name line only when extra is non-empty.
            if((entry.getRecord().getAlarmtype() == 5 || entry.getRecord().getAlarmtype() == 6) && !ItStringUtil.isEmpty(entry.getRecord().getExtra())){
                sb.append("\n");
                sb.append(getString(R.string.arm_detail_name)+ItStringUtil.safeToString(entry.getRecord().getExtra()));
            }
            // Type 7 adds the speed with extra as the limit: speed 85 and extra 80 give
            // "85km/h(>80km/h)".
            if(entry.getRecord().getAlarmtype() == 7){
                sb.append("\n");
                sb.append(getString(R.string.arm_detail_speed)+ItStringUtil.safeToString(entry.getRecord().getSpeed())+"km/h(>"+entry.getRecord().getExtra()+"km/h)");
            }

            // Only the first call adds the marker and opens its info window; later calls just move
            // and retitle the existing one.
            if (mMarker == null) {
                MarkerOptions mMarkerOptions = new MarkerOptions();
                mMarkerOptions.position(la);
                mMarkerOptions.title(sb.toString());
                mMarker = mGoogleMap.addMarker(mMarkerOptions);
                mMarker.showInfoWindow();
            }
            // Anchor (0.5, 1) puts the bottom centre of the icon on the alarm position.
            mMarker.setAnchor(0.5f,1f);
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.arm_detail_icon));
                mMarker.setPosition(la);
                mMarker.setTitle(sb.toString());


        }


    }


}
