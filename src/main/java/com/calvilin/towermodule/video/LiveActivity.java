/*
 * Shows a live camera stream and lets the user steer and zoom the camera over MQTT. initData binds
 * the views and binds MQTTVideoService. It then reads the camera id, project id, address and
 * credentials from the launching intent, builds a KSYMediaPlayer, and asks ApiClient for the
 * stream URL, which starts asynchronous preparation once it arrives. When the service connects,
 * its binder subscribes to the camera's PTZStatus topic and hands out the operator that the rocker
 * and check boxes use to send commands. Status replies come in on an MQTT callback and are
 * forwarded through mHandler, so view changes happen on the main thread.
 */
package com.calvilin.towermodule.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseActivity;
import com.calvilin.towermodule.bean.VideoAliUrl;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.widget.RockerView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also the single click listener for the back button and the three control check boxes, dispatched
 * by view id in onClick.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Besides its name, this value is used as a Handler message code next to the four
     * HANDLER_MESSAGE values 1 to 4, and it routes to the FPS method.
     */
    private static final int FPS = 5;
    /**
     * Keys of the launching intent's extras for camera id, display name and start time; the other
     * extras (proId, ip, port, aloneName, alonePsw, voperation) are read by literal keys in
     * initData.
     */
    public static final String INTENT_ID = "intent_id";
    public static final String INTENT_NAME = "intent_name";
    public static final String INTENT_START_TIME = "intent_start_time";
    /**
     * Message codes for mHandler: 1 and 2 uncheck the zoom boxes, 3 hides the status text, and 4
     * carries an MQTT payload string in obj.
     */
    public static final int HANDLER_MESSAGE_ZOOM_IN = 1;
    public static final int HANDLER_MESSAGE_ZOOM_OUT = 2;
    public static final int HANDLER_MESSAGE_NOTIFI = 3;
    public static final int HANDLER_MESSAGE_MSG = 4;

    private KSYMediaPlayer ksyMediaPlayer;
    private RelativeLayout mProgressBar;//缓冲动画
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Starts true and is set to false at the end of initData.
     */
    protected boolean portrait = true;//是否竖屏
    private FrameLayout backLayout;//返回
    private LinearLayout bottomLayout;
    private TextView cameraName;
    /**
     * Set only when the address request returns a non-empty URL; onRestart uses it to decide
     * whether playback can be rebuilt.
     */
    private String mVideoUrl;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private View waitingView;//加载时等待背景layout
    /**
     * 接受主线程消息
     * 关闭通知栏提示
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_ZOOM_IN:
                    bigCheck.setChecked(false);
                    break;
                case HANDLER_MESSAGE_ZOOM_OUT:
                    smallerCheck.setChecked(false);
                    break;
                case HANDLER_MESSAGE_NOTIFI:
                    mTextDragState.setVisibility(View.GONE);
                    break;
                // The payload from messageArrived must split on & into exactly five fields, and
                // the third field is the result code. For example a&b&-1&c&d gives split[2] = -1,
                // so the failure text is shown and hidden 1500 ms later; a&b&2&c&d hides the text
                // at once; any other field count or code is ignored.
                case HANDLER_MESSAGE_MSG:
                    String obj = (String) msg.obj;
                    String[] split = obj.split("&");
                    if(split.length == 5){
                        String actionX =split[2];
                        if(actionX.equals("-1")){//操作摄像头失败
                            if(mTextDragState!=null){
                                mTextDragState.setText("操作失败！请确保网络畅通后重试");
                            }
                            mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_NOTIFI,1500);
                        }else if(actionX.equals("2")){//操作摄像头成功
                            mTextDragState.setVisibility(View.GONE);
                        }
                    }
                    break;
                case FPS:
                    FPS();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    private RockerView mRockerView;
    private TextView mTextDragState;
    private String mId;
    private String mProId;
    private String mIp;
    private String mPort;
    private MQTTVideoService.MQTTBinder.VideoOperator mOperator;
    private ServiceConnection mqttServiceConnection;
    private MQTTVideoService.MQTTBinder clientBinder;
    private String username,psw;
    /**
     * Last direction reported by the rocker; it is read only on release in onFinish, so only the
     * final direction of a drag is sent.
     */
    private RockerView.Direction mDirection;
    private MqttClient client ;
    private Intent mqttService;
    private MqttConnectOptions options;
    private String mCommand;
    private CheckBox autoCheck;
    private CheckBox bigCheck;
    private CheckBox smallerCheck;

    @Override
    public int getLayoutId() {
        return R.layout.ac_live_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so both window calls
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        // Stays -1 when the platform has no status_bar_height dimension (getIdentifier then
        // returns 0), so no margin is applied.
        int result = -1;
        //按状态栏高度设置顶部边距
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        if(result > 0) {
            // bottomLayout is assigned only in initView, called from initData, so this relies on
            // initData having run inside super.onCreate. The new params copy the old width and
            // height and set a top margin, which pushes the bar below the translucent status bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bottomLayout.getLayoutParams());
            layoutParams.setMargins(0,result,0,0);
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    public void FPS(){

    }
    @Override
    protected void initData() {
        initView();
        initMQTT();
        initRockerView();
        autoCheck.setOnClickListener(LiveActivity.this);
        bigCheck.setOnClickListener(LiveActivity.this);
        smallerCheck.setOnClickListener(LiveActivity.this);
        mProgressBar.setVisibility(View.VISIBLE);
        mId = getIntent().getStringExtra(INTENT_ID);
        mProId = getIntent().getStringExtra("proId");
        mIp = getIntent().getStringExtra("ip");
        mPort = getIntent().getStringExtra("port");
        String voperation = getIntent().getStringExtra("voperation");//空或0：隐藏全部控制 1：隐藏缩放 2：隐藏方向控制
        // Example: voperation 1 hides the zoom boxes but keeps the rocker and auto, and 2 does the
        // reverse. Null, empty or 0 hide all four controls, while any other value such as 3 leaves
        // all of them visible.
        if(!TextUtils.isEmpty(voperation)&&!"0".equals(voperation)){
            if("1".equals(voperation)){
                bigCheck.setVisibility(View.GONE);
                smallerCheck.setVisibility(View.GONE);
            }else if("2".equals(voperation)){
                mRockerView.setVisibility(View.GONE);
                autoCheck.setVisibility(View.GONE);
            }
        }else{
            mRockerView.setVisibility(View.GONE);
            autoCheck.setVisibility(View.GONE);
            bigCheck.setVisibility(View.GONE);
            smallerCheck.setVisibility(View.GONE);
        }
        String name = getIntent().getStringExtra(INTENT_NAME);
        String timeStamp = getIntent().getStringExtra(INTENT_START_TIME);
        username = getIntent().getStringExtra("aloneName");
        psw = getIntent().getStringExtra("alonePsw");
        if (TextUtils.isEmpty(name)){
            cameraName.setText("未知名称");
        }else {
            cameraName.setText(name);
        }
        backLayout.setOnClickListener(this);
        // Listeners are built before initPlayer registers them, and the player exists before
        // getAliLiveUri can call firstStartLive from its callback.
        initPlayerListener();
        initPlayer();
        if(!TextUtils.isEmpty(mId))getAliLiveUri(mId);//获取直播地址
        portrait = false;
    }

    private void initView() {
        mProgressBar = (RelativeLayout) findViewById(R.id.live_progress_bar);
        cameraName = (TextView) findViewById(R.id.camera_name);
        backLayout = (FrameLayout) findViewById(R.id.back_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        waitingView =findViewById(R.id.waiting_view);
        mTextDragState =  (TextView) findViewById(R.id.tv_drag_state);
        mRockerView = (RockerView) findViewById(R.id.my_rocker);
        autoCheck = (CheckBox) findViewById(R.id.cb_auto);
        bigCheck = (CheckBox) findViewById(R.id.cb_big);
        smallerCheck = (CheckBox) findViewById(R.id.cb_smaller);
    }

    //初始化MQTT
    private void initMQTT() {
        // Runs on the main thread once binding completes. The MQTT callback is set before
        // subscribing, so replies to the subscription are routed through mHandler from the start.
        mqttServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                clientBinder = (MQTTVideoService.MQTTBinder) binder;
                clientBinder.setCallBack(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        // 失去连接，重连
                        LogUtil2.print("live connectionLost---------");
                        // Reconnection is left to the binder each time the connection drops.
                        clientBinder.reConnect();
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage mqttMessage) {
                        // 收到订阅消息后交给主线程处理
                        String obj = mqttMessage.toString();
                        LogUtil2.print("返回消息 " + mqttMessage.toString());
                        // Runs on the MQTT client's thread, so the payload is passed on as a
                        // message instead of touching views here.
                        Message message = new Message();
                        message.obj = obj;
                        message.what = HANDLER_MESSAGE_MSG;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        LogUtil2.print("deliveryComplete---------" + token.isComplete());
                    }
                });
                // Topic example: proId P1 and id C7 give PTZ/P1/C7/PTZStatus; replies on it feed
                // HANDLER_MESSAGE_MSG.
                clientBinder.subscribe("PTZ/"+mProId+"/"+mId+"/PTZStatus");
                // mOperator is only assigned here. It stays null until the service has connected,
                // so the rocker and buttons check it before use.
                mOperator = clientBinder.operator(mProId,mId,username,psw,mIp,mPort);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // bind service
        mqttService = new Intent(this, MQTTVideoService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy both unbinds and
        // stops it.
        bindService(mqttService, mqttServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initRockerView() {
        // Directions are only recorded while dragging; the camera is moved once the finger lifts.
        mRockerView.setListener(RockerView.Mode.DIRECTION_4_ROTATE_45, new RockerView.Listener() {
            //开始摇动摇杆
            @Override
            public void onStart() {
                mTextDragState.setVisibility(View.VISIBLE);
                mTextDragState.setText("拖动中...松开手指后，摄像头开始移动");
            }
            //摇杆方向变化
            @Override
            public void direction(RockerView.Direction direction) {
                mDirection = direction;
            }

            //停止摇动摇杆
            @Override
            public void onFinish() {
                mTextDragState.setText("网络环境可能会导致延迟，请耐心等待");
                // Only up, down, left and right send a move. Center and the four diagonals send
                // nothing, and nothing is sent while mOperator is null. The status text stays
                // visible until an MQTT reply hides it.
                if (mOperator!=null&&mDirection!=RockerView.Direction.DIRECTION_CENTER){
                    if (mDirection == RockerView.Direction.DIRECTION_DOWN){
                        mOperator.moveBottom("500","3");
                    }else if (mDirection == RockerView.Direction.DIRECTION_LEFT){
                        mOperator.moveLeft("500","3");
                    }else if (mDirection == RockerView.Direction.DIRECTION_UP){
                        mOperator.moveTop("500","3");
                    }else if (mDirection == RockerView.Direction.DIRECTION_RIGHT){
                        mOperator.moveRight("500","3");
                    } else if (mDirection == RockerView.Direction.DIRECTION_DOWN_LEFT){

                    } else if (mDirection == RockerView.Direction.DIRECTION_DOWN_RIGHT){

                    } else if (mDirection == RockerView.Direction.DIRECTION_UP_LEFT){

                    } else if (mDirection == RockerView.Direction.DIRECTION_UP_RIGHT){

                    }
                }
            }
        });
    }

    /**
     * Shows the progress view and fetches the stream address for this project and camera; the
     * result reaches the player only through firstStartLive.
     */
    private void getAliLiveUri(String mId) {
        mProgressBar.setVisibility(View.VISIBLE);
        Map<String,String> postBody = new HashMap<>();
        postBody.put("id",mId);
        postBody.put("proId",mProId);
        ApiClient.getService().getAliLiveUrl(mProId,mId
        ).enqueue(new Callback<VideoAliUrl>() {
            @Override
            public void onResponse(Call<VideoAliUrl> call, Response<VideoAliUrl> response) {
                // Non-empty data becomes mVideoUrl and starts playback; an empty URL or a null
                // response hides the waiting background instead.
                if(response!=null){
                    VideoAliUrl body = response.body();
                    if (body!=null){
                        String videoUrl = body.getData();
                        if (!TextUtils.isEmpty(videoUrl)){
                            mVideoUrl = videoUrl;
                            firstStartLive();
                        }else{
                            if(waitingView!=null)waitingView.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if(waitingView!=null)waitingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoAliUrl> call, Throwable t) {
                // On failure the user gets a toast and the waiting background is hidden.
                showToast("视频播放地址获取失败！");
                t.printStackTrace();
                if(waitingView!=null)waitingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 请求视频播放地址成功后调用
     */
    private void firstStartLive(){
        // Preparation is asynchronous: the OnPreparedListener hides the loading views once the
        // stream is ready, and the OnErrorListener reports failures.
        ksyMediaPlayer.setDataSource(mVideoUrl);
        ksyMediaPlayer.prepareAsync();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout){
            finish();
        }else if (id == R.id.cb_auto){
            mTextDragState.setVisibility(View.VISIBLE);
            mTextDragState.setText("网络环境可能会导致延迟，请耐心等待");
            bigCheck.setChecked(false);
            smallerCheck.setChecked(false);
            if(mOperator!=null)mOperator.auto("500","3");
        }else if (id == R.id.cb_big){
            mTextDragState.setVisibility(View.VISIBLE);
            mTextDragState.setText("网络环境可能会导致延迟，请耐心等待");
            if(!bigCheck.isChecked())bigCheck.setChecked(true);
            autoCheck.setChecked(false);
            smallerCheck.setChecked(false);
            if(mOperator!=null)mOperator.zoomIn("500","3");
            mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_ZOOM_IN,1500);
        }else if (id == R.id.cb_smaller){
            mTextDragState.setVisibility(View.VISIBLE);
            mTextDragState.setText("网络环境可能会导致延迟，请耐心等待");
            if(!smallerCheck.isChecked())smallerCheck.setChecked(true);
            autoCheck.setChecked(false);
            bigCheck.setChecked(false);
            if(mOperator!=null)mOperator.zoomDown("500","3");
            mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_ZOOM_OUT,1500);
        }
    }

    /**
     * 设置监听
     */
    private void initPlayerListener(){
        mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                //视频资源预加载完成时会产生此回调
                if (waitingView!=null)waitingView.setVisibility(View.GONE);
                if(mProgressBar!=null)mProgressBar.setVisibility(View.GONE);
            }
        };
        mOnErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if(mProgressBar!=null)mProgressBar.setVisibility(View.GONE);
                if (waitingView!=null)waitingView.setVisibility(View.VISIBLE);
                switch (what) {
                    case -10004:
                        showToast("连接服务器失败！");
                        break;
                    case -10003:
                        showToast("创建socket失败！");
                        break;
                    case -1004:
                        showToast("文件或网络相关操作错误！");
                        break;
                    case -110:
                        showToast("操作超时！");
                        break;
                    case -1010:
                        showToast("播放器不支持相应编码格式！");
                        break;
                    case 1:
                        showToast("未知的播放器错误！");
                        break;
                    case -1007:
                        showToast("码流实际编码标准与文件描述不一致！");
                        break;
                    case -10009:
                        showToast("http请求返回4xx！");
                        break;
                    case -10010:
                        showToast("http请求返回5xx！");
                        break;
                    case -10007:
                        showToast("http请求返回403！");
                        break;
                    case -10008:
                        showToast("http请求返回404！");
                        break;
                    case -10006:
                        showToast("http请求返回401！");
                        break;
                    case -10005:
                        showToast("http请求返回400！");
                        break;
                    case 200:
                        showToast("流媒体封装格式并不支持渐进播放！");
                        break;
                    case -10016:
                        showToast("视频解码失败！");
                        break;
                    case -10017:
                        showToast("音频解码失败！");
                        break;
                    case -10013:
                        showToast("不支持的音频编码类型！");
                        break;
                    case -10012:
                        showToast("不支持的视频编码类型！");
                        break;
                    case -10001:
                        showToast("不支持的流媒体协议！");
                        break;
                    case -10002:
                        showToast("播放器错误,请重试！");
                        break;
                    case -10011:
                        showToast("无效的媒体数据！");
                        break;
                    case -10018:
                        showToast("多次3xx跳转！");
                        break;
                    case -10019:
                        showToast("无效的URL,只在播放多URL视频时出现！");
                        break;
                    case 100:
                        showToast("多媒体服务器出错！");
                        break;
                }
                return false;
            }
        };
        mOnInfoListener = new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Informational codes are only logged; nothing in the UI changes here.
                switch (what) {
                    case 10002://音频开始播放
                        LogUtil2.print("开始播放音频");
                        break;
                    case 50001://reload成功
                        LogUtil2.print("reload成功的消息通知");
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Builds the player and attaches the three listeners; no data source is set until the stream
     * address arrives.
     */
    private void initPlayer(){
        ksyMediaPlayer = new KSYMediaPlayer.Builder(this).build();
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
    }

    /**
     * 2秒后隐藏拖动状态提示
     */
    private void closeNotif() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                mTextDragState.setVisibility(View.GONE);
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages (uncheck zoom, hide status) are dropped first so none runs
        // against a destroyed activity; the handler reference is then cleared.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Stop then release frees the player; setting the field to null makes the guards in
        // onPause, onStop and onRestart skip it.
        if(ksyMediaPlayer!=null){
            ksyMediaPlayer.stop();
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        // Unbinding before stopService leaves the service with no bound client, so the stop
        // request can take effect.
        unbindService(mqttServiceConnection);
        stopService(mqttService);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the prepared stream, so playback can continue if the activity resumes
        // without being stopped.
        if(ksyMediaPlayer!=null)ksyMediaPlayer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is stopped whenever the activity leaves the screen, which is why onRestart
        // rebuilds playback rather than resuming it.
        if(ksyMediaPlayer!=null)ksyMediaPlayer.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After stop the player is reset to idle so setDataSource can be called again. If no URL
        // was ever fetched, there is nothing to restart.
        if(ksyMediaPlayer!=null&&!TextUtils.isEmpty(mVideoUrl)){
            ksyMediaPlayer.reset();
            firstStartLive();
        }
    }


}
