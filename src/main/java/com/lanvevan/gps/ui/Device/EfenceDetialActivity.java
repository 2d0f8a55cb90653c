/*
 * Lets the user draw a geofence for one device on a Google map and save it as a new fence or as an
 * edit of an existing one. In circle mode the fence is the centre of the visible map, and its
 * radius comes from the width of the visible region, clamped to a fixed range. In polygon mode
 * each map tap adds a vertex, and a draft polygon is redrawn from all taps so far. An edited fence
 * is parsed from its stored shape string and drawn as a base circle or polygon, which mode
 * switches show or hide. The settings button opens a dialog whose confirm sends either the create
 * or the edit request, and a successful reply closes the activity.
 */
package com.lanvevan.gps.ui.Device;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.EfenceListEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.views.dialog.CustomEfenceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also listens for fused-location fixes, so a single onLocationChanged(Location) serves both
 * LocationSource.OnLocationChangedListener and LocationListener.
 */
public class EfenceDetialActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , View.OnClickListener, LocationSource.OnLocationChangedListener, LocationListener {

    private final String TAG = "--" + EfenceDetialActivity.class.getSimpleName() + "--";

    /**
     * Shows the current circle radius as an integer followed by the dw_m string.
     */
    private TextView mCircleDistanceTv;


    /**
     * tabs_right switches to polygon mode and tabs_right1 to circle mode; reSetEfenceTypeNow keeps
     * their selected state matching isCircle.
     */
    private ImageView mRightImage1, mRightImage2;
    /**
     * Panel shown only in circle mode; iniView sets its height equal to the window width.
     */
    private RelativeLayout mCircleRly;
    /**
     * Last known fix, from onConnected or onLocationChanged; in iniBaseEfence it only gates the
     * fallback camera move.
     */
    private Location mLocation = null;
    private GoogleApiClient mGoogleApiClient = null;
    private MapFragment mMapFragment;
    private GoogleMap mGoogleMap = null;

    /**
     * Set by the location button so that the next fix pans the camera once, after which it is
     * cleared.
     */
    private boolean mMoveLocation = false;
    /**
     * Device marker; once non-null, iniCarMarker does nothing, so the marker is added once.
     */
    private Marker mMarker = null;

    /**
     * Device the fence belongs to; iniData finishes the activity when this extra is missing.
     */
    private DeviceAndGpsoneEntry.RecordBean mDevicebean = null;
    /**
     * Fence being edited, or null when a new fence is being added.
     */
    private EfenceListEntry.RecordBean bean = null;

    private boolean isNewAdd = true;

    private boolean isCircle = true;
    /**
     * Radius sent in shapeparam; recomputed on camera changes and held between 200 and
     * EfenceCircleRMax.
     */
    private double mCrirleR = 300;
    private LatLng mCrirleLatlng = null;
    /**
     * Vertices the user tapped, in tap order; the draft polygon and getParam both read this list.
     */
    private List<LatLng> mDbxDatas = null;

    /**
     * Draft markers from user taps, removed on reset; the markers of the saved polygon go to
     * mDbxBaseMarkers and are only hidden on reset.
     */
    private List<Marker> mDbxMarkers = null;
    private List<Marker> mDbxBaseMarkers = null;
    /**
     * 20 and 10 act as "not yet recorded" markers, so each limit zoom is captured only the first
     * time the radius hits a bound.
     */
    private float MaxZoom = 20, MinZoom = 10;
    /**
     * After iniData, stays true only when an existing circle fence is edited, so that one first
     * camera change takes the special branch in onCameraChange.
     */
    boolean isIniZoom = true;
    /**
     * Created on the first settings tap and reused afterwards.
     */
    private CustomEfenceDialog dialog;

    /**
     * Shapes drawn from the saved fence; mPolygon is the user's draft polygon and is rebuilt on
     * every tap.
     */
    private Circle mBaseCircle;
    private Polygon mBasePolygon;
    private Polygon mPolygon;

    /**
     * Reads the intent extras and sets the mode flags. finish() does not end this method, so the
     * lines after it still run. Traced cases: a polygon fence sets isNewAdd, isCircle and
     * isIniZoom to false; a circle fence keeps isCircle and isIniZoom true; a new fence keeps
     * isCircle true and clears isIniZoom.
     */
    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_efence_detial);
        mDevicebean = (DeviceAndGpsoneEntry.RecordBean) getIntent().getSerializableExtra("mDevicebean");
        if (mDevicebean == null) {
            finish();
        }
        bean = (EfenceListEntry.RecordBean) getIntent().getSerializableExtra("recordBean");
        if (bean != null) {
            isNewAdd = false;
            // Any shape type other than the circle constant is treated as a polygon.
            if (bean.getShapetype() != Constants.DeviceConfig.EfenceTypeCircle) {
                isCircle = false;
                isIniZoom = false;
            }
        }
        if (isNewAdd) {
            isIniZoom = false;
        }
        // Created here because map taps, mode switches and resets all iterate these lists.
        mDbxDatas = new ArrayList<>();
        mDbxMarkers = new ArrayList<>();
        mDbxBaseMarkers = new ArrayList<>();
    }

    /**
     * Binds the views, requests the map asynchronously and builds a GoogleApiClient with only the
     * location API. It then sets the initial panel visibility and starts connecting.
     */
    @Override
    protected void iniView() {
        super.iniView();
        mCircleDistanceTv = (TextView) findViewById(R.id.tv_content);//圆形界面距离的提示
        mCircleRly = (RelativeLayout) findViewById(R.id.circle_rly);
        mCircleRly.getLayoutParams().height = DipUtil.getWindowWidth(this);
        mRightImage1 = (ImageView) findViewById(R.id.tabs_right);//图标
        mRightImage2 = (ImageView) findViewById(R.id.tabs_right1);//图标
        mRightImage1.setImageResource(R.drawable.selector_efence_detial_dbx);
        mRightImage2.setImageResource(R.drawable.selector_efence_detial_circle);
        mRightImage1.setVisibility(View.VISIBLE);
        mRightImage2.setVisibility(View.VISIBLE);

        mMapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later; until then mGoogleMap is null, which onClick and iniCarMarker
        // check for.
        mMapFragment.getMapAsync(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        findViewById(R.id.map_weixing_iv).setOnClickListener(this);
        findViewById(R.id.map_location_iv).setOnClickListener(this);
        findViewById(R.id.map_zoom_down_iv).setOnClickListener(this);
        findViewById(R.id.map_zoom_up_iv).setOnClickListener(this);
        // Registering the same view twice only replaces the listener with the same one.
        findViewById(R.id.map_weixing_iv).setOnClickListener(this);
        findViewById(R.id.map_car_iv).setOnClickListener(this);
        findViewById(R.id.tabs_right).setOnClickListener(this);
        findViewById(R.id.tabs_right1).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        // Here mGoogleMap is still null unless onMapReady already ran, so usually only the panel
        // visibility takes effect; onMapReady does the camera move itself.
        iniDataUI();
        connect();
    }

    /**
     * In both branches the circle panel is visible exactly when isCircle is true; only a new fence
     * also moves the camera, to the device at zoom 15.
     */
    void iniDataUI() {
        if (isNewAdd) {
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDevicebean.getLat(), mDevicebean.getLng()), 15f));
            }
            if (isCircle) {
                mCircleRly.setVisibility(View.VISIBLE);
            } else {
                mCircleRly.setVisibility(View.GONE);
            }
        } else {
            if (isCircle) {
                mCircleRly.setVisibility(View.VISIBLE);
            } else {
                mCircleRly.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备图标
     */
    void iniCarMarker() {
        if (mDevicebean == null) {
            return;
        }
        if (mGoogleMap == null) {
            return;
        }
        if (mMarker != null) {
            return;
        }
        LatLng la = new LatLng(mDevicebean.getLat(), mDevicebean.getLng());
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.position(la);
        mMarkerOptions.anchor(0.5f, 0.5f);
        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.device_default_normal));
        mMarker = mGoogleMap.addMarker(mMarkerOptions);
    }

    /**
     * Radius of the saved circle fence, parsed in iniBaseEfence and shown while editing.
     */
    private int mR = Constants.DeviceConfig.EfenceCircleRDefault;


    /**
     * Bounds of the saved polygon; kept so that later iniBaseEfence calls can fit the camera
     * without reparsing.
     */
    private LatLngBounds latLngBounds = null;


    /**
     * Shows the progress dialog and sends the create request through mOkgoUtil with this activity;
     * the reply comes back in onResponse, matched by URL. A new fence is always sent with isopen
     * "1".
     */
    private void loadDataNew(String name, String phone, int armType) {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", "" + mDevicebean.getDeviceid());
        params.put("efencename", name);
        params.put("shapetype", isCircle ? ItStringUtil.safeToString(Constants.DeviceConfig.EfenceTypeCircle) : ItStringUtil.safeToString(Constants.DeviceConfig.EfenceTypeDbx));
        params.put("shapeparam", getParam());
        params.put("alarmtype", "" + armType);
        params.put("isopen", "1");
        params.put("phonenumber", phone);
        params.put("maptype", "GOOGLE");
        mOkgoUtil.loadData(this, new HttpPackageParams
                (Constants.Urls.urlNewefence, params));
    }

    /**
     * Builds the shape string in longitude-then-latitude order, which is the order iniBaseEfence
     * parses back. Circle: "lng,lat,radius" from the current visible centre and mCrirleR. Polygon:
     * pairs joined by ";" with no trailing separator. For example, taps at (22.5, 114.0) and
     * (22.6, 114.1) give "114.0,22.5;114.1,22.6". It needs a ready map; it is reached only from
     * the dialog that onClick opens after its map check.
     */
    private String getParam() {
        StringBuilder parm = new StringBuilder();
        if (isCircle) {
            parm.append(mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter().longitude + ",");
            parm.append(mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter().latitude + ",");
            parm.append(mCrirleR);
        } else {
            for (int i = 0; i < mDbxDatas.size(); i++) {
                LatLng la = mDbxDatas.get(i);
                parm.append(la.longitude + "," + la.latitude);
                if (i < mDbxDatas.size() - 1) {
                    parm.append(";");
                }
            }
        }
        return parm.toString();
    }

    /**
     * Same fields as loadDataNew, plus efenceid, and it keeps the fence's current isopen value
     * instead of forcing "1".
     */
    private void loadDataEdit(String name, String phone, int armType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", "" + mDevicebean.getDeviceid());
        params.put("efencename", name);
        params.put("shapetype", isCircle ? ItStringUtil.safeToString(Constants.DeviceConfig.EfenceTypeCircle) : ItStringUtil.safeToString(Constants.DeviceConfig.EfenceTypeDbx));
        params.put("shapeparam", getParam());
        params.put("alarmtype", "" + armType);
        params.put("isopen", "" + bean.getIsopen());
        params.put("phonenumber", phone);
        params.put("maptype", "GOOGLE");
        params.put("efenceid", "" + bean.getEfenceid());
        mOkgoUtil.loadData(this, new HttpPackageParams
                (Constants.Urls.urlEditefence, params));
    }

    /**
     * Any result code other than NET_SUCCES_CODE shows the error text mapped by ErrorUtil. A
     * successful create or edit closes the activity.
     */
    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        } else {
            if (packageParams.getUrl().equals(Constants.Urls.urlNewefence)) {
                finish();
            } else if (packageParams.getUrl().equals(Constants.Urls.urlEditefence)) {
                finish();
            }
        }
    }

    /**
     * 开始连接定位服务
     */
    public void connect() {
        LogUtil.e("地图应用开始连接.....");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation can return null when no fix is cached, leaving mLocation null.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a fix still awaited from the location button, then lets the client go.
        if (mGoogleApiClient != null) {
            // removeLocationUpdates needs a connected client, so it is skipped when the connection
            // never came up.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Stores and configures the map, installs the tap and camera listeners, and places the device
     * marker. It then either centres on the device in circle mode for a new fence, or draws the
     * saved fence and restores its mode for an edit.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);
        UiSettings settings = mGoogleMap.getUiSettings();
        // The layout's own location, zoom and satellite buttons replace the built-in controls.
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        // Taps count only in polygon mode. Each tap removes the previous draft polygon and adds a
        // new one from all points, so after three taps the polygon has three vertices and there
        // are three draft markers.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!isCircle) {
                    if (mPolygon != null) {
                        mPolygon.remove();
                        mPolygon = null;
                    }
                    mDbxDatas.add(latLng);
                    PolygonOptions options = new PolygonOptions();
                    options.addAll(mDbxDatas);
                    options.fillColor(getResources().getColor(R.color.efence_fill_color));
                    options.strokeColor(getResources().getColor(R.color.efence_s_color));
                    options.strokeWidth(3);
                    options.visible(true);
                    mPolygon = mGoogleMap.addPolygon(options);
                    addMarker(latLng, false);
                }
            }
        });
        // Derives the radius as half the distance between the visible far-left and far-right
        // corners, multiplied by 1000 and clamped. For example, a getDistance result of 0.6 gives
        // 0.3 × 1000 = 300; a result of 0.2 gives 100, which is raised to 200.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                // Runs once, only when editing a circle. It sets mCrirleR, then returns after
                // showing the saved mR, so the first camera move to the saved circle does not
                // overwrite the displayed radius.
                if (isIniZoom) {
                    isIniZoom = false;
                    mCrirleR = CommonUtils.getDistance(mGoogleMap.getProjection().getVisibleRegion().farLeft,
                            mGoogleMap.getProjection().getVisibleRegion().farRight) / 2;
                    mCrirleR = mCrirleR * 1000;
                    if (mCrirleR < 200) {
                        mCrirleR = 200;
                    }
                    if (mCrirleR > Constants.DeviceConfig.EfenceCircleRMax) {
                        mCrirleR = Constants.DeviceConfig.EfenceCircleRMax;
                    }
                    LogUtil.e("当前缩放级别:" + zoom + "直径:" + mCrirleR);
                    if (!isNewAdd) {
                        // Relies on mBaseCircle, which iniBaseEfence creates only when the stored
                        // shape has exactly three comma-separated parts.
                        LatLng la = mBaseCircle.getCenter();
                        mCircleDistanceTv.setText(mR + getStrByResId(R.string.dw_m));
                        return;
                    } else {
                        LatLng la = new LatLng(mDevicebean.getLat(), mDevicebean.getLng());
                    }
                }
                // In circle mode every camera change redefines the fence: the centre is the
                // visible centre and the radius follows the zoom.
                if (isCircle) {
                    mCrirleLatlng = mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
                    mCrirleR = CommonUtils.getDistance(mGoogleMap.getProjection().getVisibleRegion().farLeft,
                            mGoogleMap.getProjection().getVisibleRegion().farRight) / 2;
                    mCrirleR = mCrirleR * 1000;
                    if (mCrirleR < 200) {
                        mCrirleR = 200;
                    }

                    if (mCrirleR > Constants.DeviceConfig.EfenceCircleRMax) {
                        mCrirleR = Constants.DeviceConfig.EfenceCircleRMax;
                    }
                    LogUtil.e("当前缩放级别:" + zoom + "直径:" + mCrirleR);

                    // Records the zoom at which the radius first reaches the maximum, or first
                    // falls to 200; the sentinel check limits each to one capture.
                    if (MinZoom == 10 && mCrirleR >= Constants.DeviceConfig.EfenceCircleRMax) {
                        MinZoom = cameraPosition.zoom;
                    } else if (MaxZoom == 20 && mCrirleR <= 200) {
                        MaxZoom = cameraPosition.zoom;
                    }
                    if (mCrirleR >= Constants.DeviceConfig.EfenceCircleRMax) {
                        mCrirleR = Constants.DeviceConfig.EfenceCircleRMax;
                    } else if (mCrirleR <= 200) {
                        mCrirleR = 200;
                    }
                    // The cast truncates, so 312.8 is shown as "312".
                    mCircleDistanceTv.setText((int) mCrirleR + getStrByResId(R.string.dw_m));
                }
            }
        });
        iniCarMarker();
        if (isNewAdd) {
            ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.efence_detial_add));
            if (mDevicebean == null) {
                return;
            }
            if (mGoogleMap == null) {
                return;
            }
            // A new fence starts in circle mode, with the camera on the device at zoom 17.1.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDevicebean.getLat(), mDevicebean.getLng()), 17.1f));
            reSetEfenceTypeNow(true);
        } else {
            ((TextView) findViewById(R.id.tabs_title)).setText(ItStringUtil.safeToString(bean.getEfencename()));
            // Draws the saved shape before the mode is applied, so that reSetBaseVisable has
            // shapes to show or hide.
            iniBaseEfence();
            reSetEfenceTypeNow(isCircle);
        }
    }

    /**
     * Returns true when the radius is within 20 of r. Otherwise it picks the zoom step mIndex from
     * the gap: over 1000 gives 2, over 200 gives 1, over 100 gives 0.5, and anything else gives
     * 0.1. For example, mCrirleR 300 and r 500 give a gap of 200, which is not over 200, so the
     * step is 0.5.
     */
    private boolean isNearSize(float r) {
        if (Math.abs(mCrirleR - r) < 20) {
            return true;
        } else {
            if (Math.abs(mCrirleR - r) > 1000) {
                mIndex = 2f;
            } else if (Math.abs(mCrirleR - r) > 200) {
                mIndex = 1;
            } else if (Math.abs(mCrirleR - r) > 100) {
                mIndex = 0.5f;
            } else {
                mIndex = 0.1f;
            }
            return false;
        }
    }

    /**
     * Zoom level shared by reSetZoom and the camera moves in iniBaseEfence; it starts at 16.
     */
    float zoom = 16;
    float mIndex = 1f;

    /**
     * Moves the shared zoom by mIndex and animates to latLng; from 16 with mIndex 0.5, zooming in
     * gives 16.5.
     */
    private void reSetZoom(LatLng latLng, boolean isZoomAdd) {
        if (isZoomAdd) {
            zoom += mIndex;
        } else {
            zoom -= mIndex;
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    public void startLocation() {
        LogUtil.e("地图应用开始定位.....");
        // With no connection nothing is requested, so the tap has no effect.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    createLocationRequest(),
                    this
            );
        }
    }

    /**
     * Asks for fixes every second at balanced power, but onLocationChanged removes the request
     * after the first non-null fix.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    /**
     * Switches between circle and polygon mode. It toggles the draft polygon and all vertex
     * markers, the circle panel and the tip text, then hands the base shapes to reSetBaseVisable.
     * Draft points are kept, so switching back shows them again.
     */
    void reSetEfenceTypeNow(boolean circle) {
        isCircle = circle;
        mRightImage1.setSelected(!circle);
        mRightImage2.setSelected(circle);
        if (circle) {
            if (mGoogleMap == null) {
            }
            if (mPolygon != null) {
                mPolygon.setVisible(false);
            }
            for (int i = 0; i < mDbxMarkers.size(); i++) {
                mDbxMarkers.get(i).setVisible(false);
            }
            for (int i = 0; i < mDbxBaseMarkers.size(); i++) {
                mDbxBaseMarkers.get(i).setVisible(false);
            }

            mCircleRly.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(getStrByResId(R.string.efence_detial_tip_circle));
        } else {
            if (mGoogleMap == null) {
            }
            if (mPolygon != null) {
                mPolygon.setVisible(true);
            }
            for (int i = 0; i < mDbxMarkers.size(); i++) {
                mDbxMarkers.get(i).setVisible(true);
            }
            for (int i = 0; i < mDbxBaseMarkers.size(); i++) {
                mDbxBaseMarkers.get(i).setVisible(true);
            }
            mCircleRly.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText(getStrByResId(R.string.efence_detial_tip));
        }
        reSetBaseVisable();
    }

    /**
     * First call draws the saved fence from shapeparam; later calls, after a reset, only change
     * visibility and re-centre the camera. Circle strings are "lng,lat,radius"; polygon strings
     * are "lng,lat" pairs joined by ";".
     */
    void iniBaseEfence() {
        if (mGoogleMap != null) {
            if (bean.getShapetype() == Constants.DeviceConfig.EfenceTypeCircle) {
                if (mBaseCircle == null) {
                    String[] parm = bean.getShapeparam().split(",");
                    // Only a string with exactly three parts draws the circle; otherwise nothing
                    // is drawn.
                    if (parm != null && parm.length == 3) {
                        LatLng latLng = new LatLng(ItStringUtil.nullToDouble(parm[1]), (ItStringUtil.nullToDouble(parm[0])));
                        CircleOptions circleOptions = new CircleOptions();
                        circleOptions.center(latLng);
                        circleOptions.radius(ItStringUtil.nullToDouble(parm[2]));
                        circleOptions.fillColor(getResources().getColor(R.color.efence_fill_color));
                        circleOptions.strokeColor(getResources().getColor(R.color.efence_s_color));
                        circleOptions.strokeWidth(3);
                        circleOptions.visible(true);
                        mBaseCircle = mGoogleMap.addCircle(circleOptions);
                        // Truncated to int, so a stored radius of "350.7" is shown as 350.
                        mR = (int) ItStringUtil.safeToFloat(parm[2]);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mBaseCircle.getCenter(), zoom));
                        mCircleDistanceTv.setText(mR + getStrByResId(R.string.dw_m));
                    }
                } else {
                    if (mBaseCircle != null) {
                        mBaseCircle.setVisible(false);
                    }
                    if (mBasePolygon != null) {
                        mBasePolygon.setVisible(true);
                    }
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mBaseCircle.getCenter(), zoom));
                }
            } else {
                if (mBasePolygon == null) {
                    String[] parm = bean.getShapeparam().split(";");
                    PolygonOptions polygonOptions = new PolygonOptions();
                    LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();
                    if (parm != null) {
                        int pointCount = 0;
                        LatLng latLng = null;
                        for (int i = 0; i < parm.length; i++) {
                            String[] lastr = parm[i].split(",");
                            double lng = ItStringUtil.nullToDouble(lastr[0]);
                            double lat = ItStringUtil.nullToDouble(lastr[1]);
                            LatLng la = new LatLng(lat, lng);
                            latLng = la;
                            polygonOptions.add(la);
                            latLngBoundsBuilder.include(la);
                            // Each saved vertex also gets a base marker; these survive resets and
                            // are only hidden.
                            addMarker(la, true);
                            pointCount++;
                        }
                        polygonOptions.fillColor(getResources().getColor(R.color.efence_fill_color));
                        polygonOptions.strokeColor(getResources().getColor(R.color.efence_s_color));
                        polygonOptions.strokeWidth(3);
                        polygonOptions.visible(true);
                        mBasePolygon = mGoogleMap.addPolygon(polygonOptions);
                        latLngBounds = latLngBoundsBuilder.build();
                        // Two or more points fit the bounds with 120 px padding, one point zooms
                        // to 15 on it, and the last case centres on the device.
                        if (pointCount >= 2) {
                            final LatLngBounds latLngBounds = latLngBoundsBuilder.build();
                            // newLatLngBounds throws IllegalStateException before the map view has
                            // a size. The fallback waits for the next global layout and then fits
                            // the bounds.
                            try {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
                            } catch (IllegalStateException ex) {
                                final View mapView = mMapFragment.getView();
                                if (mapView.getViewTreeObserver().isAlive()) {
                                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @SuppressWarnings("deprecation")
                                        // We check which build version we are using.
                                        @Override
                                        public void onGlobalLayout() {
                                            // Older platforms only have the
                                            // removeGlobalOnLayoutListener name. The listener
                                            // removes itself, so the fit runs once.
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
                        } else if (pointCount == 1) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
                        } else if (mLocation != null) {
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDevicebean.getLat(), mDevicebean.getLng()), 15f));
                        }
                    }
                } else {
                    if (mBaseCircle != null) {
                        mBaseCircle.setVisible(false);
                    }
                    if (mBasePolygon != null) {
                        mBasePolygon.setVisible(true);
                    }
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
                }
            }
        }
    }

    /**
     * New fences have no base shapes. For an edit, only the base shape that matches the current
     * mode is shown.
     */
    private void reSetBaseVisable() {
        if (isNewAdd) {
            return;
        } else {
            if (isCircle) {
                if (mBaseCircle != null)
                    mBaseCircle.setVisible(true);
                if (mBasePolygon != null)
                    mBasePolygon.setVisible(false);
            } else {
                if (mBaseCircle != null)
                    mBaseCircle.setVisible(false);
                if (mBasePolygon != null)
                    mBasePolygon.setVisible(true);
            }
        }
    }

    /**
     * Every button is ignored until the map is ready, which also guards getParam and the camera
     * calls.
     */
    @Override
    public void onClick(View v) {
        if (mGoogleMap == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tabs_right:
                reSetEfenceTypeNow(false);
                break;
            case R.id.tabs_right1:
                reSetEfenceTypeNow(true);
                break;
            case R.id.map_weixing_iv:
                // Selected shows the hybrid satellite map; unselected shows the normal map.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.map_location_iv:
                // The flag is set before the request, so the first fix that arrives pans the
                // camera.
                mMoveLocation = true;
                startLocation();
                break;
            case R.id.map_zoom_up_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_zoom_down_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.tv_reset:
                resetMapToStart();
                break;
            case R.id.tv_setting:
                // A polygon needs at least three tapped points; two or fewer show tip21 and no
                // dialog.
                if (!isCircle) {
                    if (mDbxDatas == null || mDbxDatas.size() <= 2) {
                        showShortToast(getStrByResId(R.string.tip21));
                        return;
                    }
                }

                // Prefilled from the edited fence only when the dialog is first created.
                if (dialog == null) {
                    dialog = new CustomEfenceDialog(this);
                    dialog.showDialog();
                    if (!isNewAdd) {
                        dialog.setName("" + bean.getEfencename());
                        dialog.setPhone("" + bean.getPhonenumber());
                        dialog.setType(bean.getAlarmtype());
                    }
                } else {
                    dialog.showDialog();
                }

                // The listener is replaced on every tap. Only type 1 submits, as a create or an
                // edit depending on isNewAdd.
                dialog.setmDialogLisTener(new CustomEfenceDialog.CustomDialogLisTener() {
                    @Override
                    public void onClick(int type, String name, String phone, int armType) {
                        if (type == 1) {
                            if (isNewAdd) {
                                loadDataNew(name, phone, armType);
                            } else {
                                loadDataEdit(name, phone, armType);
                            }
                        }
                    }
                });
                break;
            case R.id.map_car_iv:
                if (mDevicebean != null) {
                    LatLng la = new LatLng(mDevicebean.getLat(), mDevicebean.getLng());
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(la));
                }
                break;
        }
    }

    /**
     * Drops the draft points, their markers and the draft polygon, and hides the base markers. A
     * new fence re-centres on the device; an edit redraws or re-centres the saved fence and
     * reapplies the mode, which makes the base markers visible again in polygon mode.
     */
    private void resetMapToStart() {
        mDbxDatas.clear();
        for (int i = 0; i < mDbxMarkers.size(); i++) {
            mDbxMarkers.get(i).remove();
        }
        mDbxMarkers.clear();
        for (int i = 0; i < mDbxBaseMarkers.size(); i++) {
            mDbxBaseMarkers.get(i).setVisible(false);
        }
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
        if (isNewAdd) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDevicebean.getLat(), mDevicebean.getLng()), 17.1f));
            ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.efence_detial_add));
        } else {
            ((TextView) findViewById(R.id.tabs_title)).setText(ItStringUtil.safeToString(bean.getEfencename()));
            iniBaseEfence();
            reSetEfenceTypeNow(isCircle);
        }
    }

    /**
     * isBase chooses the list: base markers are only hidden on reset, while draft markers are
     * removed.
     */
    private void addMarker(LatLng la, boolean isBase) {
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.position(la);
        mMarkerOptions.rotation(0f);
        Marker marker = mGoogleMap.addMarker(mMarkerOptions);
        if (isBase) {
            mDbxBaseMarkers.add(marker);
        } else {
            mDbxMarkers.add(marker);
        }
    }

    /**
     * Keeps one non-null fix, pans to it if the location button asked, and removes the updates, so
     * each button tap gives at most one camera move.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLocation = location;
            if (mMoveLocation) {
                LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                mMoveLocation = false;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        } else {
            LogUtil.e("地图应用定位失败.....");
        }
    }
}
