/*
 * Shows an AMap map with a marker for each project of the current organisation, a detail card for
 * the tapped project, and a search box whose matches appear in a drop-down list. onCreateView sets
 * up the map, binds the views and listeners, and loads the project list with getProjects. Location
 * starts only after the location permission is granted. The project reply and the first location
 * fix can arrive in either order, so addMarkers and onLocationChanged each fit the camera to the
 * markers plus the device position once both are known. A tap on a marker or a search result goes
 * through clickMarker and updateInfoWindow, which fetch each project's details once and cache them
 * per marker; cur_project then drives the live, navigation and details actions.
 */
package com.galnovex.uap.project.amap.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.easemob.easeui.voice.JsonParser;
import com.easemob.easeui.voice.VoiceToWord;
import com.hjq.permissions.Permission;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galnovex.activity.MainActivity;
import com.galnovex.uap.XXPermissionCallbcak;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.Project;
import com.galnovex.uap.javabean.ProjectInfo;
import com.galnovex.uap.javabean.ProjectInfoBean;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.project.amap.details.ProjectDetailsActivity;
import com.galnovex.uap.project.amap.search.CommonAdapter;
import com.galnovex.uap.project.amap.search.ViewHolder;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.PermissionUtils;
import com.galnovex.uap.util.PopUtil;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Acts as its own listener for map taps, marker taps, map touches, location results and view
 * clicks, and as the map's LocationSource, so all these callbacks run here and share the fields
 * below.
 */
public class MarkerFragment extends Fragment implements AMap.OnMarkerClickListener, View.OnClickListener, LocationSource, AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnMapTouchListener, AMapLocationListener {
    private AMap aMap;
    private MapView mapView;
    /**
     * Set by activate. Every location result is passed on to it so the map draws the
     * current-position dot.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private ImageView my_locate;
    /**
     * Position of the first successful fix. It stays null until then, so the my-location button
     * and the camera fit skip it.
     */
    private LatLng mPoint = null;

    public AMapLocationClient mLocationClient = null;//定位发起端

    /**
     * Last marker given the pressed icon by changeMarkerIcon. The my-location button puts its
     * normal icon back.
     */
    Marker changeMarker;
    MarkerOptions mMarkerOption;
    /**
     * Projects from getProjects and the source for the markers. Each successful reply clears it
     * first.
     */
    List<Project> projects = new ArrayList<Project>();
    /**
     * Search matches from filterProjects. The drop-down adapter reads this same list object, so it
     * must be changed in place and followed by notifyDataSetChanged.
     */
    List<Project> filter_projects = new ArrayList<Project>();
    /**
     * Details already fetched, keyed by marker, so updateInfoWindow requests each project only
     * once.
     */
    Map<com.amap.api.maps.model.Marker, ProjectInfo> projectInfos = new HashMap<>();
    /**
     * Maps a project id, which is also the marker's title, to its project.
     */
    Map<String, Project> markerProjectMap = new HashMap<>();
    List<Marker> project_markers = new ArrayList<>();
    PopupWindow project_window;
    ListView filter_lv;
    /**
     * Project behind the detail card, used by the live, nav and details actions. It defaults to
     * the first loaded project.
     */
    Project cur_project;
    LatLngBounds.Builder boundsBuilder;
    /**
     * Options of the markers added, kept so onLocationChanged can rebuild the camera bounds.
     */
    ArrayList<MarkerOptions> markerOptionlst;
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    Bundle data = msg.getData();
                    double latitude = data.getDouble("latitude");
                    double longitude = data.getDouble("longitude");

                    //调用修改当前位置所在marker的方法
                    changeMarkerIcon(latitude, longitude);

                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String dataResult = "";

    Activity activity;
    View title_layout;
    private View amap_back;
    View root;

    EditText search;

    // 请求的限定信息
    private RequestParams params;

    Runnable runnable;
    Handler handler;
    org.xutils.common.Callback.Cancelable lastcancelable;
    BaseAdapter adapter;

    private ArrayList<ProjectInfoBean> infoList = null;
    /**
     * Latest gyroscope reading on the device's y axis, written by myListener.
     */
    float floats;
    //UI显示对象
    private UiSettings mUiSettings;

    ImageView locaion_position;

    /**
     * True once a map drag has switched the my-location button to its normal image. Tapping the
     * button resets it, so the image is swapped once per drag sequence.
     */
    private boolean isnomal_imageResource = false;

    String toAddress;
    private String city;
    private String cityResult;
    private GeocodeSearch geocoderSearch;
    private JSONObject json;
    private Marker marker;
    private String nctoken;

    // 根据加速度、磁场传感器计算设备朝向，陀螺仪数据存入 floats
    final SensorEventListener myListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The values are cloned so the stored readings stay fixed even if the sensor framework
            // reuses the event's array.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values.clone();
            }
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                floats = event.values[1];
            }
            // Runs on every event with the latest stored accelerometer and magnetic readings. The
            // gyroscope value takes no part in it.
            SensorManager.getRotationMatrix(R2, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(R2, values);
            // getOrientation puts the azimuth in radians into values[0]. Only that entry is turned
            // into degrees; pitch and roll stay in radians.
            values[0] = (float) Math.toDegrees(values[0]);
        }
    };
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    float[] values = new float[3];
    float[] R2 = new float[9];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        root = inflater.inflate(R.layout.amap_marker_fragment, null);
        // A view from an earlier onCreateView still owns a MapView. It is destroyed before the new
        // layout's map takes over, and clearing aMap makes the new map go through setUpMap.
        if (mapView != null) {
            mapView.onDestroy();
            aMap = null;
        }
        mapView = (MapView) root.findViewById(R.id.map);
        // The MapView needs each lifecycle call from its host; onResume, onPause and onDestroy
        // below forward the rest.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // aMap is cleared in onDestroy and when the view is recreated. While it is set, the map is
        // not configured again.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        // initView must run before setListener, because setListener registers listeners on the
        // views initView looks up.
        initView();
        setListener();
        initHandler();
        // The project request starts before location. Whichever answer arrives last fits the
        // camera.
        getProjects();
        // 初始化定位
        PermissionUtils.requestPermission(activity, Permission.Group.LOCATION, new XXPermissionCallbcak(activity, "定位权限被拒绝，需要手动开启") {
            @Override
            public void success() {
                startLocation();
            }
        });

        return root;
    }

    private void initHandler() {
        handler = new Handler();
        // Builds the same search body as onTextChanged from the current text of the search box.
        runnable = new Runnable() {
            @Override
            public void run() {
                String result = search.getText().toString();
                // JSONObject.quote escapes the text and adds the surrounding quotes, so any typed
                // characters keep the body valid JSON. The name match uses compare cn, and the
                // organisation goes in criterion.orgId.
                String json = "{\"condition\":[{\"field\":\"projectName\",\"compare\":\"cn\",\"data\":" + JSONObject.quote(result) + "}],\"criterion\":{\"orgId\":\"" + Global.org_id + "\"},\"entityName\":\"com.yyjz.icop.sscommon.overview.entity.ProjectOverviewEntity\"}";
                filterProjects(json);
            }
        };

    }

    /**
     * Creates a fresh client that sends its results to onLocationChanged, with the SignIn purpose
     * and high-accuracy mode.
     */
    private void startLocation() {
        // A client left from an earlier call is destroyed first, so only one client feeds
        // onLocationChanged.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.startLocation();
        }
    }

    private void setListener() {
        nav.setOnClickListener(this);
        list_layout.setOnClickListener(this);
        filter.setOnClickListener(this);
        audio.setOnClickListener(this);
        live.setOnClickListener(this);
        telephone.setOnClickListener(this);
        // Registering a listener makes the card clickable, so taps on it are consumed there
        // instead of reaching the map. A tap opens the project's details.
        info_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProjectDetailsActivity.class).putExtra("id", cur_project.getId()));
            }
        });
        filter_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Markers are titled with the project id in addMarkers, so the tapped search row
                // is matched by id. If no marker matches, for example for a project without
                // coordinates, nothing happens and the list stays open.
                for (Marker marker : project_markers) {
                    String title = marker.getTitle();
                    if (!TextUtils.isEmpty(title) && title.equals(filter_projects.get(position).getProjectId())) {
                        clickMarker(marker);
                        project_window.dismiss();
                        break;
                    }
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit sends a new query, including text set by voice input. Clearing the
                // box closes the list instead.
                if (!TextUtils.isEmpty(charSequence)) {
                    // Same body as the runnable in initHandler; keep both the same if the query
                    // changes.
                    String json = "{\"condition\":[{\"field\":\"projectName\",\"compare\":\"cn\",\"data\":" + JSONObject.quote(charSequence.toString()) + "}],\"criterion\":{\"orgId\":\"" + Global.org_id
                            + "\"},\"entityName\":\"com.yyjz.icop.sscommon.overview.entity.ProjectOverviewEntity\"}";
                    filterProjects(json);
                } else {
                    if (project_window != null) {
                        project_window.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id. my_locate and amap_back get this listener in initView, the
        // others in setListener.
        switch (v.getId()) {
            case R.id.amap_back:
                activity.finish();
                break;
            case R.id.filter:
                // The filter and list buttons open local web pages through OpenApp; only the
                // filter page also carries requestCode 36 in its serializable map.
                App app_filter = new App();
                app_filter.setNav("1");
                app_filter.setWeburl("file:///ijz-xmkb-resource/index.html?cookie=0#/search");
                app_filter.setSso_type("3");

                SerializableMap serializableMap_filter = new SerializableMap();
                Map<String, Object> maps_filter = new HashMap<>();
                maps_filter.put("requestCode", 36);
                serializableMap_filter.setMap(maps_filter);
                app_filter.setSerializableMap(serializableMap_filter);
                OpenApp.openApp(activity, app_filter);
                break;
            case R.id.audio:
                audio();
                break;

            case R.id.list_layout:
                App app_list = new App();
                app_list.setWeburl("file:///ijz-xmkb-resource/index.html?cookie=0#/warning");
                app_list.setSso_type("3");
                app_list.setNav("1");
                OpenApp.openApp(activity, app_list);
                break;
            case R.id.my_locate:
                // Re-centres on the first fix at zoom 14 with no tilt and a bearing of 0. It also
                // sets the button back to my_location and clears the flag, so the next drag swaps
                // the image again in onTouch.
                if (mPoint != null) {
                    my_locate.setImageResource(R.drawable.my_location);
                    isnomal_imageResource=false;
                    changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mPoint, 14, 0, 0)), null);
                }
                // The marker highlighted by changeMarkerIcon hides its info window and gets the
                // normal icon back.
                if (changeMarker != null) {
                    changeMarker.hideInfoWindow();
                    changeMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_normal)));
                }

                break;
            case R.id.live:
                // Nothing opens until a project is known. getProjects sets the first one on load.
                if (cur_project == null) {
                    break;
                }
                App app_live = new App();
                // Passes the project id, its coordinates and its record id in the query string,
                // ahead of the #/detail route.
                app_live.setWeburl("file:///ijz-xmkb-resource/index.html?cookie=0&projectId=" + cur_project.getProjectId()
                        + "&lat=" + cur_project.getAddressLat() + "&lng=" + cur_project.getAddressLng() + "&id=" + cur_project.getId() + "#/detail");
                app_live.setSso_type("3");
                app_live.setNav("1");
                OpenApp.openApp(activity, app_live);
                break;
            case R.id.telephone:
                // ACTION_DIAL only opens the dialer with the card's number filled in; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + telephone.getText());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.nav:
                // Navigation parses cur_project's coordinates and starts from the first successful
                // location fix. A project without coordinates gets no navigation.
                if (cur_project == null) {
                    break;
                }
                LatLng end;
                try {
                    end = new LatLng(Double.parseDouble(cur_project.getAddressLat()),Double.parseDouble(cur_project.getAddressLng()));
                } catch (NumberFormatException e) {
                    break;
                }
                // toAddress holds the address that updateInfoWindow set for the card being shown.
                new PopUtil().nav(activity,mPoint,end,"我的位置",toAddress);
                break;
            default:
                break;
        }
    }

    private void audio() {
        // Speech input needs the record-audio permission, and recognition starts only after it is
        // granted.
        String[] permissionsArrays = {Manifest.permission.RECORD_AUDIO};
        PermissionUtils.requestPermission(activity, permissionsArrays, new XXPermissionCallbcak(activity, "未开启录音权限") {
            @Override
            public void success() {
                VoiceToWord voiceToWord = new VoiceToWord();
                voiceToWord.GetWordFromVoice(activity, new RecognizerDialogListener() {
                    // The recognizer delivers text in pieces. They collect here until the call
                    // flagged as last.
                    private final StringBuilder voiceBuffer = new StringBuilder();
                    @Override
                    public void onResult(RecognizerResult recognizerResult, boolean b) {
                        voiceBuffer.append(JsonParser.parseIatResult(recognizerResult.getResultString()));
                        // Setting the text fires the search TextWatcher, so spoken text starts a
                        // project search just as typed text does. The cursor then moves to the
                        // end.
                        if (b) {
                            String text = voiceBuffer.toString();
                            search.setText(text);
                            search.setSelection(text.length());
                        }
                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        // Only the error code is shown.
                        Util.notice(activity, "错误码" + speechError.getErrorCode());
                    }
                });
            }
        });
    }

    public void getProjects() {
        // Asks for the projects of Global.org_id.
        String url = Global.url_head + "/ijz-sscommon-web/projectOverview/queryProjectsForSpectaculars?orgId=" + Global.org_id;
        RequestParams params = new RequestParams(url);
        XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    // Cleared first, so each reply replaces the earlier list instead of adding to
                    // it.
                    projects.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONArray array = jsonObject.getJSONObject("backData").getJSONArray("detail");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject project_json = array.getJSONObject(i);
                            // optString gives an empty string for a missing field, so a project
                            // may lack coordinates. addMarkers skips such entries.
                            String projectId = project_json.optString("projectId");
                            String addressLat = project_json.optString("addressLat");
                            String addressLng = project_json.optString("addressLng");
                            String projectName = project_json.optString("projectName");
                            String id = project_json.optString("id");

                            Project project = new Project();
                            project.setAddressLat(addressLat);
                            project.setAddressLng(addressLng);
                            project.setProjectName(projectName);
                            project.setProjectId(projectId);
                            project.setId(id);
                            projects.add(project);
                            // With exactly one project, its detail page opens at once, using the
                            // same URL form as the live button. The check sits in the loop but can
                            // only be true on its single pass.
                            if (array.length() == 1) {
                                App app_live = new App();
                                app_live.setWeburl("file:///ijz-xmkb-resource/index.html?cookie=0&projectId=" + projectId
                                        + "&lat=" + addressLat + "&lng=" + addressLng + "&id=" + id + "#/detail");
                                app_live.setSso_type("3");
                                app_live.setNav("1");
                                OpenApp.openApp(activity, app_live);
                            }
                        }
                        if (!projects.isEmpty()) {
                            // The first project backs the card actions before any marker is
                            // tapped.
                            cur_project = projects.get(0);
                        }
                        // Runs even when no projects came back.
                        addMarkers();
                        }else{
                            // On a reply with success false, the server's backMsg is shown.
                            Util.notice(activity,jsonObject.optString("backMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
            }
        }));
    }

    /**
     * Fetches the details of one project. The marker's title is its project id.
     */
    public void getProjectInfo(final com.amap.api.maps.model.Marker marker) {
        String url = Global.url_head + "/ijz-sscommon-web/projectOverview/queryProjectsOverviewSpectaculars";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("projectId", marker.getTitle());
        XutilsTool.request(HttpMethod.GET, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    // When success is false, nothing is cached and the card stays hidden.
                    if (success) {
                        JSONObject backData = jsonObject.getJSONObject("backData");
                        ProjectInfo info = new ProjectInfo();
                        info.setAddress(backData.optString("address"));
                        info.setMobile(backData.optString("mobile"));
                        info.setProjectManager(backData.optString("projectManager"));
                        info.setProjectCategory(backData.optString("projectCategory"));
                        info.setProjectName(backData.optString("projectName"));
                        // The details are cached under the marker object. updateInfoWindow then
                        // runs again, finds the entry and fills the card.
                        projectInfos.put(marker, info);
                        updateInfoWindow(marker);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
            }
        }));
    }

    /**
     * Posts the JSON body built by the search code and shows the matches in the drop-down.
     */
    public void filterProjects(String json) {
        String url = Global.url_head + "/ijz-sscommon-web/projectOverview/queryProjects";
        params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        // Cancels the request still running for an earlier keystroke, so an older, slower reply
        // cannot replace the list for the newest query.
        if (lastcancelable != null) {
            lastcancelable.cancel();
        }
        lastcancelable = XutilsTool.request(HttpMethod.POST, params, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    // The adapter's list is cleared and refilled in place, then
                    // notifyDataSetChanged redraws it.
                    filter_projects.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        JSONArray array = jsonObject.getJSONArray("backData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject project_json = array.getJSONObject(i);
                            // The value is not used. optJSONObject gives null when
                            // projectManagerId is missing or not an object, so such items are
                            // still listed.
                            project_json.optJSONObject("projectManagerId");
                            Project project = new Project();
                            project.setAddressLat(project_json.optString("addressLat"));
                            project.setAddressLng(project_json.optString("addressLng"));
                            project.setProjectName(project_json.optString("projectName"));
                            project.setProjectId(project_json.optString("projectId"));
                            project.setId(project_json.optString("id"));
                            project.setProjectAddress(project_json.optString("projectAddress"));
                            filter_projects.add(project);
                        }
                        adapter.notifyDataSetChanged();
                        // Anchored under the search bar and centred horizontally, even when no
                        // project matched.
                        project_window.showAsDropDown(search_layout, 0, 0, Gravity.CENTER_HORIZONTAL);
                        search.setFocusable(true);
                    } else {
                        // A reply with success false closes the list and shows backMsg. A body
                        // that fails to parse also closes it.
                        project_window.dismiss();
                        Util.notice(activity, jsonObject.optString("backMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    project_window.dismiss();
                }
            }

            @Override
            public void fail(String msg) {
            }
        }));
    }

    /**
     * Views of the detail card and the toolbar, bound in initView.
     */
    View search_layout;
    View list_layout;
    View info_window;
    TextView name;
    TextView category;
    TextView contact;
    TextView telephone;
    TextView address;
    TextView distance;
    View nav;
    View live;
    View filter;
    View audio;

    /**
     * Looks up every view used by setListener and the card, and builds the search drop-down; must
     * run before setListener.
     */
    @SuppressLint("WrongConstant")
    private void initView() {
        my_locate = (ImageView) root.findViewById(R.id.my_locate);
        my_locate.setOnClickListener(this);
        amap_back = (View) root.findViewById(R.id.amap_back);
        amap_back.setOnClickListener(this);
        info_window = (View) root.findViewById(R.id.info_window);
        name = (TextView) root.findViewById(R.id.name);
        category = (TextView) root.findViewById(R.id.category);
        contact = (TextView) root.findViewById(R.id.contact);
        telephone = (TextView) root.findViewById(R.id.telephone);
        address = (TextView) root.findViewById(R.id.address);
        distance = (TextView) root.findViewById(R.id.distance);
        nav = (View) root.findViewById(R.id.nav);
        live = (View) root.findViewById(R.id.live);
        filter = (View) root.findViewById(R.id.filter);
        audio = (View) root.findViewById(R.id.audio);
        list_layout = (View) root.findViewById(R.id.list_layout);
        search = (EditText) root.findViewById(R.id.search);
        search_layout = (View) root.findViewById(R.id.search_layout);
        title_layout = (View) root.findViewById(me.kareluo.imaging.R.id.title_layout);
        // When hosted in MainActivity, the fragment's own title bar is hidden.
        if (activity instanceof MainActivity) {
            title_layout.setVisibility(View.GONE);
        }
        View window_view = LayoutInflater.from(activity).inflate(R.layout.projects, null);
        // The drop-down is 16dp narrower than the screen and takes the height of its rows.
        project_window = new PopupWindow(window_view, Global.screen_w - Util.dip2px(16), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the drop-down
        // close it.
        project_window.setBackgroundDrawable(activity.getResources().getDrawable(com.calvilin.towermodule.R.color.transparent));
        project_window.setOutsideTouchable(true);
        project_window.setFocusable(true);
        project_window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        project_window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filter_lv = (ListView) window_view.findViewById(R.id.filter_lv);
        // Each row shows the name and address of the project at that position in filter_projects.
        adapter = new CommonAdapter<Project>(activity, filter_projects, R.layout.project) {
            @Override
            public void convert(ViewHolder holder, int position) {
                holder.setText(R.id.name, filter_projects.get(position).getProjectName());
                holder.setText(R.id.address, filter_projects.get(position).getProjectAddress());
            }
        };
        filter_lv.setAdapter(adapter);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setLocationSource(this);// 设置定位监听

        // Enabling my-location makes the map call activate with its listener.
        aMap.setMyLocationEnabled(true); //可触发定位并显示当前位置

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The dot rotates with the device direction, and the camera does not move to follow it.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        //精度圈边框和填充设为透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);//隐藏默认的缩放按钮
        mUiSettings.setMyLocationButtonEnabled(false);

        aMap.setOnMapLoadedListener(this);
        // Marker taps are consumed in onMarkerClick, so the fragment's own card takes the place of
        // the map's info windows.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(null);
    }

    // 必须重写以下方法
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();
        // Cleared so that a new onCreateView sets the map up again.
        aMap = null;
    }

    private void addMarkers() {
        // Rebuilt on each call. The bounds collect every marker position plus the device position
        // once it is known.
        boundsBuilder = new LatLngBounds.Builder();
        markerOptionlst = new ArrayList<MarkerOptions>();
        for (Project project : projects) {
            // Every project needs numeric coordinates. optString gives an empty string for a
            // missing field, and parseDouble throws NumberFormatException on it, so such a
            // project gets no marker.
            LatLng latlng;
            try {
                latlng = new LatLng(Double.parseDouble(project.getAddressLat()), Double.parseDouble(project.getAddressLng()));
            } catch (NumberFormatException e) {
                continue;
            }
            boundsBuilder.include(latlng);
            MarkerOptions markerOption = new MarkerOptions();
            // The project id is stored as the title. The search list, getProjectInfo and
            // updateInfoWindow find projects by it.
            markerOption.title(project.getProjectId());
            markerOption.position(latlng);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.marker)));
            markerOption.setFlat(true);
            markerOption.draggable(false);
            markerOptionlst.add(markerOption);
            // A later project with the same id overwrites the earlier entry.
            markerProjectMap.put(project.getProjectId(), project);
        }

        // The second argument false leaves the camera where it is. Fitting is done just below, or
        // in onLocationChanged if no fix has come in yet.
        project_markers = aMap.addMarkers(markerOptionlst, false);
        if (mPoint != null) {
            boundsBuilder.include(mPoint);
            // The 100-pixel padding keeps markers at the edge away from the screen border.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    /**
     * Every camera move made through here animates for 400 ms.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 400, callback);
    }

    private void updateInfoWindow(final com.amap.api.maps.model.Marker marker) {
        // On the first tap on a marker nothing is cached, so getProjectInfo fetches the details
        // and calls back here. Later taps use the cache and show the card at once.
        if (projectInfos.containsKey(marker)) {
            ProjectInfo info = projectInfos.get(marker);
            name.setText(info.getProjectName());
            category.setText(info.getProjectCategory());
            contact.setText(info.getProjectManager());
            telephone.setText(info.getMobile());
            address.setText(info.getAddress());
            // The project is found by the marker's title (its project id) in markerProjectMap,
            // which addMarkers fills with one entry per project.
            cur_project = markerProjectMap.get(marker.getTitle());
            toAddress=info.getAddress();
            // Straight-line distance in metres from the first location fix to the marker.
            float d = AMapUtils.calculateLineDistance(mPoint, marker.getPosition());
            // Three formats, all truncated. 10 km and more shows whole km: 12345.6 gives 12km.
            // Under 1 km shows whole metres: 999.9 gives 999m. In between, one decimal is built
            // from integer steps, since the cast applies before the division: 2345.6 gives
            // 2345/100 = 23, then 23/10 = 2 and 23%10 = 3, so 2.3km; 2399 also gives 2.3km.
            if (d >= 10000) {
                distance.setText((int) d / 1000 + "km");
            } else if (d < 1000) {
                distance.setText((int) d + "m");
            } else {
                distance.setText((int) d / 100 / 10 + "." + (int) d / 100 % 10 + "km");

            }

            info_window.setVisibility(View.VISIBLE);
        } else {
            getProjectInfo(marker);
        }


    }


    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {

        // Returning true consumes the tap, so the map does not centre on the marker or open its
        // own info window; clickMarker does that work instead.
        clickMarker(marker);
        return true;
    }

    /**
     * 异步获取信息
     */
    public void clickMarker(final com.amap.api.maps.model.Marker marker) {
        if (marker.getPosition() != mPoint) {
            if (aMap != null) {
                // Centres the marker at zoom 14 with no tilt and a bearing of 0, animated by
                // changeCamera.
                changeCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                marker.getPosition(), 14, 0,
                                0)), null);

            }

            updateInfoWindow(marker);
        } else {
            info_window.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据经纬度修改marker的图标
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void changeMarkerIcon(double latitude, double longitude) {
        // Only markers now on screen are checked, and a match needs exactly equal coordinates.
        // Each match gets the pressed icon and is drawn above the others; the last match is kept
        // in changeMarker.
        List<com.amap.api.maps.model.Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (com.amap.api.maps.model.Marker marker : mapScreenMarkers) {
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                changeMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_pressed)));
                marker.setToTop();
            }
        }

    }

    /**
     * 点击地图时隐藏信息窗
     */
    @Override
    public void onMapClick(LatLng arg0) {
        info_window.setVisibility(View.INVISIBLE);
    }


    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // The dot is updated with every result, even a failed one, before the error check.
        if (mListener != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
        }
        // A non-zero error code means no usable position, so mPoint and the camera stay as they
        // were.
        if (aLocation.getErrorCode() != 0) {
            return;
        }
        // Only the first successful fix is kept. Later fixes still move the blue dot, but
        // distances and navigation start from this first point.
        if (mPoint == null) {
            mPoint = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        }
        // Once markers exist, each successful fix re-fits the camera to all markers and mPoint
        // with 100-pixel padding. mPoint is the first fix, so the fitted bounds stay the same
        // across later fixes.
        if (markerOptionlst != null) {
            boundsBuilder = new LatLngBounds.Builder();
            for (MarkerOptions options : markerOptionlst) {
                boundsBuilder.include(options.getPosition());
            }
            boundsBuilder.include(mPoint);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    /**
     * 手指触摸地图的回调
     */
    @Override
    public void onTouch(MotionEvent event) {
        // Only drag moves matter. The flag stops the image from being set again on each move
        // event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if(!isnomal_imageResource) {
                    my_locate.setImageResource(R.drawable.my_location_nomal);
                    isnomal_imageResource = true;
                }

                break;
            default:
                break;
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Kept for onLocationChanged. The results themselves come from mLocationClient, not from
        // the map.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops updates but keeps the client, so startLocation or onDestroy can still reach it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Builds a my-location icon from a layout rotated by z degrees and applies it in a new style
     * that replaces the one from setUpMap. The anchor 0,0 puts the icon's top-left corner on the
     * position, and the accuracy circle stays transparent.
     */
    public void setMyMarkerStyleUnEntitingXuanZhuan(float z) {
        View view1 = View.inflate(activity, R.layout.location_layout, null);
        locaion_position = (ImageView) view1.findViewById(R.id.location);
        locaion_position.setRotation(z);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromView(view1));
        myLocationStyle.anchor(0.0f, 0.0f);//设置小蓝点的锚点
        //精度圈边框和填充设为透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
    }


}
