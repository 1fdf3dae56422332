/*
 * Shows a project's cameras in a grid and plays the live stream of the camera the user taps. On
 * start it binds MQTTVideoService and loads the camera list over Retrofit for the proId extra. For
 * each camera whose pushflowmode is "0" it subscribes to that camera's PushFlowStatus topic and
 * publishes a call on the project's Call topic. Status messages that arrive later set pushflowmode
 * to "1" or "2" and refresh the adapter. Tapping a camera in mode "1" fetches its live URL for the
 * player, and the picture view then opens LiveActivity with that camera's fields. On destroy it
 * publishes one more call per camera, carrying callOutCount, then unbinds the service and cancels
 * the retry timer.
 */
package com.calvilin.towermodule.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.adapter.VideoButtonAdapter;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.base.BaseActivity;
import com.calvilin.towermodule.bean.VideoAliUrl;
import com.calvilin.towermodule.bean.VideoDetailAliBean;
import com.calvilin.towermodule.util.LogUtil2;
import com.calvilin.towermodule.util.ToastUtil2;
import com.calvilin.towermodule.widget.RenameDialog;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for the picture view and for both rename dialog buttons, and
 * it handles item and long-item clicks on the grid.
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private Intent mqttService;
    private ServiceConnection mqttServiceConnection;
    /**
     * True from a successful bindService in initMQTT until onStop or onDestroy unbinds; it stops
     * unbindService from running twice for one bind.
     */
    private boolean mqttBound;
    /**
     * Assigned only in onServiceConnected, so it is null until the service connects; every
     * subscribe, publish and reConnect call below goes through it.
     */
    private MQTTVideoService.MQTTBinder clientBinder;
    private TextView videoDetailPicture;
    private RelativeLayout mProgressBar;
    private VideoButtonAdapter adapter;
    private EditText newName;
    private RenameDialog renameDialog;

    /**
     * Holds the last live URL that getAliLiveUri returned and stays empty until one succeeds;
     * onRestart restarts playback only when it is set.
     */
    private String mVideoUrl = "";
    private GridView gridView;
    /**
     * Camera list from requestNet. The adapter receives this same list, and changeDateMqtt edits
     * its beans in place, so a notifyDataSetChanged is enough to show status changes.
     */
    private List<VideoDetailAliBean.DataBean> data;
    private String curDeviceId = "";
    private Timer timer;
    private TextView emptyHint;
    private String mProId;
    /**
     * Passed to LiveActivity as a string; the error listener resets it to 0.
     */
    private long mStartTime;
    private int currentPosition = 0;
    private String clientId = "clientIdVide";
    /**
     * Fills the third field of the Call message sent when cameras are asked to push;
     * stopPushStream puts callOutCount (0) in the same field.
     */
    private int callCount = 1;
    private int callOutCount = 0;
    private ImageView mImgNotice;
    /**
     * Produces a 14-digit timestamp from year to second. It is used from pool threads, and
     * SimpleDateFormat is not thread-safe, so formatNow locks on it.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private String mId, mName;
    private String mAloneUserName, mAlonePsw;
    private String mIp, mPort;

    /**
     * Copied from the camera being played and passed to LiveActivity; any value other than "0"
     * makes playVideo show mImgNotice.
     */
    private String mVoperation = "0";
    private boolean play = false;
    /**
     * Grid position of the last tapped cell, or -1 before any tap; onItemClick ignores a repeated
     * tap on the same position.
     */
    private int mItemPosition = -1;
    private boolean isMQTT;
    private KSYMediaPlayer ksyMediaPlayer;
    private VideoDetailAliBean.DataBean firstPlayItem;
    private String mCurrentStream;
    private long mEndTime;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private VideoDetailAliBean.DataBean renameItem;
    private String vtype;
    /**
     * Runs the MQTT subscribe and publish work off the main thread. stopPushStream shuts it down,
     * and after that it accepts no new tasks.
     */
    private ExecutorService mThreadPool;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipin_video;
    }

    @Override
    protected void initData() {
        // The pool has to exist before requestNet's callback can queue subscribe tasks on it.
        mThreadPool = Executors.newCachedThreadPool();
        if (getIntent() != null) {
            mProId = getIntent().getStringExtra("proId");
        }
        // Binding is asynchronous, so clientBinder is still null after this call returns and is
        // set later in onServiceConnected.
        initMQTT();
        setTitle("视频监控");
        initView();
        videoDetailPicture.setOnClickListener(this);

        adapter = new VideoButtonAdapter(VideoListActivity.this);
        gridView.setAdapter(adapter);
        // Asynchronous; its callback fills the grid and starts the MQTT calls.
        requestNet();
        mProgressBar.setVisibility(View.INVISIBLE);
        emptyHint.setVisibility(View.GONE);

        // The listener fields have to be built before initPlayer hands them to the player; in the
        // other order, null listeners would be registered.
        initPlayerListener();
        initPlayer();
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    private void initView() {
        videoDetailPicture = findViewById(R.id.video_detail_picture);
        mProgressBar = findViewById(R.id.live_progress_bar_layour);
        gridView = findViewById(R.id.grid_view);
        mImgNotice = findViewById(R.id.img_notice);
        emptyHint = findViewById(R.id.empty_hint);
    }


    /**
     * Creates a new connection and binds MQTTVideoService with BIND_AUTO_CREATE. onRestart calls
     * this again because onStop unbinds, and bindService's result decides mqttBound.
     */
    private void initMQTT() {
        mqttServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                clientBinder = (MQTTVideoService.MQTTBinder) service;
                // Every message arriving for this activity goes through this callback.
                clientBinder.setCallBack(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        LogUtil2.print("video activity connectionLost----------");
                        // On a lost connection, reconnects through the binder that delivered the
                        // callback.
                        clientBinder.reConnect();
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        isMQTT = true;
                        // Paho runs this callback on its own thread, so changeDateMqtt posts its
                        // adapter updates to the UI thread.
                        changeDateMqtt(message.toString());
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {


                    }
                });

            }
        };
        // The intent is kept in a field so that onStop and onDestroy can pass it to stopService.
        mqttService = new Intent(this, MQTTVideoService.class);
        mqttBound = bindService(mqttService, mqttServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Caches the camera's credentials, address, ids and name for the LiveActivity launch in
     * onClick, then requests its live URL, passing the id as a string.
     */
    public void playVideo(VideoDetailAliBean.DataBean bean) {
        mAloneUserName = bean.getUserName();
        mAlonePsw = bean.getPassword();
        // A null or empty stream becomes "".
        mCurrentStream = TextUtils.isEmpty(bean.getStream()) ? "" : bean.getStream();
        mId = bean.getId() + "";
        mName = bean.getName();
        vtype = bean.getVtype();
        mIp = bean.getIp();
        mPort = bean.getPort();
        mVoperation = bean.getVoperation();
        if (!mVoperation.equals("0")) {
            mImgNotice.setVisibility(View.VISIBLE);
        }
        getAliLiveUri("" + bean.getId());
    }


    /**
     * Builds the player once per activity and attaches the three listeners created in
     * initPlayerListener.
     */
    private void initPlayer() {
        ksyMediaPlayer = new KSYMediaPlayer.Builder(this).build();
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. renameItem records which camera the
     * confirm button renames, and the input field is cleared each time the dialog opens.
     */
    public void showRenameDialog(VideoDetailAliBean.DataBean item) {
        if (renameDialog == null) {
            renameDialog = new RenameDialog(this, R.layout.dialog_rename);
            newName = renameDialog.findViewById(R.id.dialog_new_name);
            renameDialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
            renameDialog.findViewById(R.id.dialog_btn_confirm).setOnClickListener(this);
        }
        renameItem = item;
        newName.setText("");
        ((TextView) renameDialog.findViewById(R.id.dialog_on_server_name)).setText(TextUtils.isEmpty(item.getName()) ? item.getName() : item.getName());
        renameDialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.video_detail_picture) {
            // mId and mName are set only in playVideo, so the picture opens LiveActivity only
            // after a playable camera has been tapped; otherwise a toast asks for a camera.
            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mName)) {
                // Starts LiveActivity with request code 1 and the selected camera's cached fields.
                startActivityForResult(new Intent(this, LiveActivity.class)
                        .putExtra("intent_id", mId)
                        .putExtra("intent_name", mName)
                        .putExtra("aloneName", mAloneUserName)
                        .putExtra("alonePsw", mAlonePsw)
                        .putExtra("voperation", mVoperation)
                        .putExtra("ip", mIp)
                        .putExtra("port", mPort)
                        .putExtra("proId", mProId)
                        .putExtra("intent_start_time", mStartTime + ""), 1);
            } else {
                showToast("请选择摄像头！");
            }
        } else if (viewId == R.id.dialog_btn_confirm) {
            if (newName != null) {
                String name = newName.getText().toString();
                // With empty input the dialog stays open and shows a hint. Otherwise the rename
                // request is sent and the dialog closes without waiting for the reply.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil2.getInstance(this, "请输入名称").show();
                    return;
                }
                submitNewName(name);
            }
            if (renameDialog != null) {
                renameDialog.dismiss();
            }
        } else if (viewId == R.id.dialog_btn_cancel) {
            if (renameDialog != null) {
                renameDialog.dismiss();
            }
        }
    }

    /**
     * Sends the new name with renameItem's id. Only a reply with code "1" changes the local name;
     * if the request fails, nothing changes and no message is shown.
     */
    private void submitNewName(final String name) {
        ApiClient.getService().renameVideo(name, renameItem.getId() + "").enqueue(new Callback<VideoAliUrl>() {
            @Override
            public void onResponse(Call<VideoAliUrl> call, Response<VideoAliUrl> response) {
                if (response != null && response.body() != null && "1".equals(response.body().getCode())) {
                    try {
                        // Edits the same bean the adapter holds, so notifying the adapter redraws
                        // the cell with the new name.
                        VideoDetailAliBean.DataBean data = renameItem;
                        data.setName(name);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoAliUrl> call, Throwable t) {
            }
        });
    }


    /**
     * Sets the current URL and prepares it asynchronously; the info listener hides the progress
     * bar on the player's first info event.
     */
    private void firstStartLive() {
        ksyMediaPlayer.setDataSource(mVideoUrl);
        ksyMediaPlayer.prepareAsync();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.stop();
        }
        if (mqttBound) {
            unbindService(mqttServiceConnection);
            mqttBound = false;
        }
        stopService(mqttService);
    }

    /**
     * Loads the project's cameras. A reply with code "1" and at least one camera fills the grid
     * and starts the MQTT calls. An empty list shows emptyHint, and any other code shows emptyHint
     * plus a toast. A network failure is only logged.
     */
    private void requestNet() {
        ApiClient.getService().getVideoList(mProId).enqueue(new Callback<VideoDetailAliBean>() {
            @Override
            public void onResponse(Call<VideoDetailAliBean> call, Response<VideoDetailAliBean> response) {
                VideoDetailAliBean bean = response.body();
                if (bean != null && response != null) {
                    if ("1".equals(bean.getCode())) {
                        data = bean.getData();
                        if (data != null && data.size() >= 1) {
                            adapter.setItems(data);
                            adapter.notifyDataSetChanged();
                            subscriptViedo();
                            if (emptyHint != null) {
                                emptyHint.setVisibility(View.GONE);
                            }
                        } else {
                            if (emptyHint != null) {
                                emptyHint.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (emptyHint != null) {
                            emptyHint.setVisibility(View.VISIBLE);
                        }
                        showToast("数据获取错误！");
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoDetailAliBean> call, Throwable t) {
                LogUtil2.print("t " + t.getMessage());
            }
        });
    }

    /**
     * Does nothing without a proId. Otherwise it schedules the first round of calls 500 ms later
     * on the grid's message queue, plus one retry round 240000 ms later on a Timer thread. The
     * retry uses the same callCount.
     */
    private void subscriptViedo() {
        if (TextUtils.isEmpty(mProId)) {
            return;
        }
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                subscribe();
            }
        }, 500);
        // After four minutes, call again the devices that are not pushing a stream yet
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // By the time this runs, changeDateMqtt may have set cameras that answered to "1"
                // or "2", so only cameras still at "0" are called again.
                for (int i = 0; i < data.size(); i++) {
                    if ("0".equals(data.get(i).getPushflowmode())) {
                        int finalI = i;
                        mThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                String s = "VSG/" + mProId + "/" + data.get(finalI).getId() + "/PushFlowStatus";
                                clientBinder.subscribe(s);
                                String mTime = formatNow();
                                clientBinder.publish("VSG/" + mProId + "/Call", "S&" + data.get(finalI).getId() + "&" + callCount + "&" + mTime + "&E");
                            }
                        });

                    }
                }
            }
        }, 240000);
    }

    /**
     * For each camera in mode "0", one pool task subscribes to its status topic and publishes on
     * the project's Call topic. For example, with proId 7 and camera id 12, the topic is
     * VSG/7/12/PushFlowStatus and the message is S&12&1& followed by the 14-digit time and &E.
     */
    private void subscribe() {
        for (int i = 0; i < data.size(); i++) {
            if ("0".equals(data.get(i).getPushflowmode())) {
                // The anonymous Runnable can capture only an effectively final copy of the loop
                // index.
                int finalI = i;
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        String s = "VSG/" + mProId + "/" + data.get(finalI).getId() + "/PushFlowStatus";
                        // Relies on clientBinder having been set by onServiceConnected before
                        // these tasks run.
                        clientBinder.subscribe(s);
                        new Intent(VideoListActivity.this, MQTTVideoService.class).putExtra("subscribe", s);
                        String mTime = formatNow();
                        clientBinder.publish("VSG/" + mProId + "/Call", "S&" + data.get(finalI).getId() + "&" + callCount + "&" + mTime + "&E");

                    }
                });

            }
        }
    }

    String idInfo;
    String statueInfo;

    /**
     * Reads an &-separated message whose second field is a camera id and whose third field is a
     * status. For example, S&12&1&...&E sets the camera whose getId() equals "12" to pushflowmode
     * "1", and any other status sets "2". A message with fewer than three fields throws inside the
     * try and is printed and dropped.
     */
    private void changeDateMqtt(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                String[] msg = str.split("&");
                for (int i = 0; i < msg.length; i++) {
                    idInfo = msg[1];
                    statueInfo = msg[2];
                }
                for (int i = 0; i < data.size(); i++) {
                    if (idInfo.equals(data.get(i).getId())) {
                        if ("1".equals(statueInfo)) {
                            data.get(i).setPushflowmode("1");
                            // This runs on the MQTT callback thread, so the adapter refresh is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setItems(data);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            data.get(i).setPushflowmode("2");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setItems(data);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress bar and asks the server for the live URL of camera position in project
     * mProId. A non-empty data field becomes mVideoUrl and starts the player. A null body, an
     * empty URL or a failed request hides the progress bar and shows a toast.
     */
    private void getAliLiveUri(String position) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        ApiClient.getService().getLiveUrl(mProId, position).enqueue(new Callback<VideoAliUrl>() {
            @Override
            public void onResponse(Call<VideoAliUrl> call, Response<VideoAliUrl> response) {
                String url = response != null && response.body() != null ? response.body().getData() : null;
                if (!TextUtils.isEmpty(url)) {
                    mVideoUrl = url;
                    firstStartLive();
                } else {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    showToast("视频地址获取失败！");
                }
            }

            @Override
            public void onFailure(Call<VideoAliUrl> call, Throwable t) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                showToast("视频地址获取失败！");
            }
        });

    }


    /**
     * Creates the three player listeners; the prepared listener does nothing.
     */
    private void initPlayerListener() {
        mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
            }
        };

        // Hides the progress bar, sets mStartTime to 0 so LiveActivity receives 0, and shows a
        // message for each error code listed below; any other code shows nothing. It returns
        // false, so the error is not reported as handled.
        mOnErrorListener = new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                mStartTime = 0;
                switch (what) {
                    case 200:
                        showToast("流媒体封装格式并不支持渐进播放！");
                        break;
                    case 100:
                        showToast("多媒体服务器出错！");
                        break;
                    case -10001:
                        showToast("不支持的流媒体协议！");
                        break;
                    case -10002:
                        showToast("DNS解析失败，请重试");
                        break;
                    case -10003:
                        showToast("创建socket失败！");
                        break;
                    case -10004:
                        showToast("连接服务器失败！");
                        break;
                    case -10005:
                        showToast("http请求返回400！");
                        break;
                    case -10006:
                        showToast("http请求返回401！");
                        break;
                    case -10007:
                        showToast("http请求返回403！");
                        break;
                    case -10008:
                        showToast("http请求返回404！");
                        break;
                    case -10009:
                        showToast("http请求返回4xx！");
                        break;
                    case -10010:
                        showToast("http请求返回5xx！");
                        break;
                    case -10011:
                        showToast("无效的媒体数据！");
                        break;
                    case -10012:
                        showToast("不支持的视频编码类型！");
                        break;
                    case -10013:
                        showToast("不支持的音频编码类型！");
                        break;
                    case -10016:
                        showToast("视频解码失败！");
                        break;
                    case -10017:
                        showToast("音频解码失败！");
                        break;
                    case -10018:
                        showToast("多次3xx跳转！");
                        break;
                    case -10019:
                        showToast("无效的URL,只在播放多URL视频时出现！");
                        break;
                    case 1:
                        showToast("未知的播放器错误！");
                        break;

                    case -110:
                        showToast("操作超时！");
                        break;
                    case -1004:
                        showToast("文件或网络相关操作错误！");
                        break;
                    case -1007:
                        showToast("码流实际编码标准与文件描述不一致！");
                        break;

                    case -1010:
                        showToast("播放器不支持相应编码格式！");
                        break;
                }
                return false;
            }
        };

        mOnInfoListener = new IMediaPlayer.OnInfoListener() {
            // Every info event hides the progress bar, including buffering start, which is only
            // logged. Reload success and audio start also show a toast.
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                switch (what) {
                    case 50001:
                        Toast.makeText(VideoListActivity.this, "reload成功的消息通知", Toast.LENGTH_SHORT).show();
                        break;
                    case 701:
                        LogUtil2.print("开始缓冲数据");
                        break;
                    case 702:
                        LogUtil2.print("数据缓冲完毕");
                        break;
                    case 10002:
                        Toast.makeText(VideoListActivity.this, "开始播放音频", Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        };
    }

    public void FPS() {
    }

    /**
     * Only message 101 does anything, and it calls FPS.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    FPS();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Deletes any existing file at path and writes m there as PNG, reporting success or the
     * IOException in a toast. PNG is lossless, so the quality value 90 does not change the output.
     */
    public void saveBitmap(Bitmap m, String path) {
        File dcimFile = new File(path);
        if (dcimFile.exists()) {
            dcimFile.delete();
        }
        FileOutputStream os;
        try {
            os = new FileOutputStream(dcimFile);
            //设置文件格式
            m.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
            showToast("截图已保存在 内存卡/i工地/视频抓图文件夹");
        } catch (IOException e) {
            showToast("截图失败：" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Acts only when a different cell is tapped. The previous cell is un-highlighted only if
        // it is still in mode "1", and the new cell is highlighted and played only if it is in
        // mode "1". mItemPosition moves to the new position even when that camera cannot be
        // played.
        if (mItemPosition != position) {
            if (mItemPosition >= 0) {
                VideoDetailAliBean.DataBean beansss = (VideoDetailAliBean.DataBean) parent.getItemAtPosition(mItemPosition);
                if ("1".equals(beansss.getPushflowmode())) {
                    beansss.setChecked(false);
                    // getChildAt counts only the visible cells, so the offset is subtracted; for
                    // example, position 14 with first visible 9 gives child 5. A cell scrolled off
                    // screen returns null and is skipped.
                    View prevChild = gridView.getChildAt(mItemPosition - gridView.getFirstVisiblePosition());
                    if (prevChild != null) {
                        TextView childAt = prevChild.findViewById(R.id.video_button);
                        childAt.setTextColor(getResources().getColor(R.color.colorAccentBlue));
                    }
                }
            }
            VideoDetailAliBean.DataBean beansss = (VideoDetailAliBean.DataBean) parent.getItemAtPosition(position);
            if ("1".equals(beansss.getPushflowmode())) {
                beansss.setChecked(true);
                TextView childAt = view.findViewById(R.id.video_button);
                childAt.setTextColor(Color.WHITE);
                playVideo(beansss);
            }
            mItemPosition = position;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        showRenameDialog((VideoDetailAliBean.DataBean) parent.getItemAtPosition(position));
        return true;
    }

    @Override
    public void onDestroy() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.stop();
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        // Queues the closing calls before unbinding. Shutting down the pool still lets tasks
        // already queued run.
        stopPushStream();
        if (mqttBound) {
            unbindService(mqttServiceConnection);
            mqttBound = false;
        }
        stopService(mqttService);
        // Cancels the four-minute retry if it has not fired yet.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

    }

    /**
     * For every camera, whatever its pushflowmode, publishes S& plus id, & plus callOutCount, &
     * plus time and &E on the Call topic; camera 12 gives S&12&0& followed by the time and &E. It
     * then shuts the pool down, and nothing is sent without a proId.
     */
    private void stopPushStream() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                int finalI = i;
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mProId)) {
                            String mTime = formatNow();
                            clientBinder.publish("VSG/" + mProId + "/Call", "S&" + data.get(finalI).getId() + "&" + callOutCount + "&" + mTime + "&E");
                        }
                    }
                });

            }
            mThreadPool.shutdown();
        }
    }

    private String formatNow() {
        // Formatting is serialized because pool threads call this at the same time.
        synchronized (simpleDateFormat) {
            return simpleDateFormat.format(System.currentTimeMillis());
        }
    }

    private void videoPlayEnd() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
        }
        if (mHandler != null) {
            // Drops any queued message 101 before releasing the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onStop unbound the MQTT service and stopped the player, so coming back binds it again and
     * restarts the player.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initMQTT();
        // Restarts only if a URL was fetched before. reset returns the stopped player to its
        // initial state before firstStartLive sets the data source again.
        if (ksyMediaPlayer != null && !TextUtils.isEmpty(mVideoUrl)) {
            ksyMediaPlayer.reset();
            firstStartLive();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
