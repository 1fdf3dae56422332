/*
 * Shows a floating panel with three controls: scan, a shortcut that opens ChatActivity with user
 * "imjqr", and a press-and-hold voice button. Each press of the voice button calls initAudio,
 * clears earlier partial results and starts the recognizer; release or cancel stops it. Partial
 * results are kept by their "sn" field in arrival order and joined when the last one arrives. The
 * joined text, minus a leading "打开", is matched first against the keys of Global.selfAppids and
 * then by a LIKE query on cached app titles. One hit opens after a short centred toast, several go
 * to AudioAppsActivity, and none shows a failure toast.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.voice.JsonParser;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.galnovex.im.ChatActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatActivity extends FragmentActivity {

    View audio, audio_bg, jqr, scan;
    Animation animation;
    TextView notice;
    /**
     * Set to true by the login callback. Once true, initAudio does nothing, so later presses reuse
     * the recognizer already in mIat.
     */
    boolean isLogin = false;
    //听写结果，按sn顺序保存
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Created in initAudio. The touch handler calls it right after initAudio, which creates it on
     * the first press.
     */
    SpeechRecognizer mIat;

    Toast currentToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_activity);

        // Loaded once here and replayed on audio_bg for each press.
        animation = AnimationUtils.loadAnimation(this, R.anim.audio_bg);

        // initView must run first, because setListener attaches listeners to the views it finds.
        initView();
        setListener();
    }

    private void initView() {

        audio_bg = findViewById(R.id.audio_bg);
        jqr = findViewById(R.id.jqr);
        scan = findViewById(R.id.scan);
        audio = findViewById(R.id.audio);
    }

    private void setListener() {

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same Util.scan call as the spoken "scan" action further down.
                Util.scan(FloatActivity.this, 14, null);
            }
        });

        jqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FloatActivity.this, ChatActivity.class);
                intent.putExtra("userId", "imjqr");
                startActivity(intent);
                // Closes the panel once the chat screen has been started.
                finish();
            }
        });

        audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audio_bg.startAnimation(animation);
                        // initAudio has to come before startListening, since on the first press it
                        // is what creates mIat.
                        initAudio();
                        // Cleared so pieces from the previous utterance are not joined into this
                        // one.
                        mIatResults.clear();
                        mIat.startListening(floatRecognizerListener);
                        break;
                    case MotionEvent.ACTION_UP:
                        audio_bg.clearAnimation();
                        mIat.stopListening();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        audio_bg.clearAnimation();
                        mIat.stopListening();
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes Android deliver the
                // later ACTION_UP and ACTION_CANCEL to this listener.
                return true;
            }
        });
    }

    //语音识别
    //听写监听器
    public RecognizerListener floatRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i) {

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {

            // Every piece goes through dealResult. When the recognizer marks a piece as the last,
            // listening stops and the animation clears even if the button is still held.
            dealResult(recognizerResult, b);
            if (b) {
                //识别成功
                mIat.stopListening();
                audio_bg.clearAnimation();
            }
        }

        @Override
        public void onError(SpeechError speechError) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, String s) {

        }
    };

    //    初始化讯飞语音
    public void initAudio() {

        // A login is attempted only while the speech SDK reports the user as not logged in. Its
        // result comes back asynchronously in listener, which sets isLogin.
        if (!isLogin) {

            if (SpeechUser.getUser().getLoginState() != SpeechUser.Login_State.Logined) {

                //登录讯飞帐号
                SpeechUser.getUser().login(this, null, null, "appid=YOUR_APP_ID", listener);
            }

            //语音识别开始
            // 初始化识别对象
            mIat = SpeechRecognizer.createRecognizer(this);
            // 设置参数
            // 设置听写领域
            mIat.setParameter("domain", "iat");
            //设置语言
            mIat.setParameter("language", "zh_cn");
            //设置语言区域
            mIat.setParameter("accent", "mandarin");
            //设置返回结果格式
            mIat.setParameter("result_type", "json");

            //设置静默时间，即完全不说话的式时间
            mIat.setParameter("vad_bos", "4000");
//        设置说话间歇的时间
            mIat.setParameter("vad_eos", "1000");
//        返回结果带标点
            mIat.setParameter("asr_ptt", "1");
        }
    }

    //登录讯飞结果
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onEvent(int i, Bundle bundle) {

        }

        @Override
        public void onData(byte[] bytes) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

            // A null error means the login succeeded. That is the only thing that sets isLogin.
            if (speechError == null) {

                isLogin = true;

                Log.i("xunfei", "讯飞登录成功");
            } else {

                Log.i("xunfei", "讯飞登录失败");
            }
        }
    };

    //    处理返回结果
    public void dealResult(RecognizerResult recognizerResult, boolean isLast) {
//        解析识别结果
        String text = JsonParser.parseIatResult(recognizerResult.getResultString());

        // Continues when this piece has text, or when it is the last piece and earlier pieces
        // exist. An empty piece that is not last is ignored, and a last piece with no text and
        // nothing before it ends processing here.
        if (!TextUtils.isEmpty(text) || (isLast && !mIatResults.isEmpty())) {
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                // optString returns an empty string if "sn" is absent. If the JSON cannot be
                // parsed, sn stays null, which HashMap accepts as a key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A piece with an sn already stored overwrites the earlier text for that sn.
            mIatResults.put(sn, text);
            //最后一段到达后再处理拼接的结果
            if (!isLast) {
                return;
            }
            StringBuffer resultBuffer = new StringBuffer();
            // Joins the pieces in arrival order. For example, pieces "打开" and "扫一扫" give "打开扫一扫".
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
//            获取语音转换好的文字
            String result = resultBuffer.toString();
//            去掉开头的“打开”
            String title;
            // Drops only the two-character prefix. For example, "打开扫一扫" becomes "扫一扫", and text
            // without the prefix is used unchanged.
            if (result.startsWith("打开")) {
                title = result.substring(2);
            } else {
                title = result;
            }

            final List<AppCache> appCaches;
            Set<String> selfAppidsSet = Global.selfAppids.keySet();
            Iterator<String> it = selfAppidsSet.iterator();
            String kt;
            while (it.hasNext()) {
                kt = it.next();
                // Matches when the spoken title is contained in a key. An empty title, as when the
                // whole result was just "打开", matches the first key the iterator returns.
                if (kt.contains(title)) {

                    // The panel is finished before the toast. showToast still uses this activity
                    // as its context and as the context for deal().
                    finish();
                    final String appid = Global.selfAppids.get(kt);
                    // Only "scan", "jqr" and "applist" lead to an action. Any other matched appid
                    // just closes the panel and returns.
                    if (appid.equals("scan")) {

                        showToast("正在打开扫一扫", new UIImplements() {
                            @Override
                            public void deal() {

                                Util.scan(FloatActivity.this, 14, null);
                            }
                        });
                    } else if (appid.equals("jqr")) {

                        finish();
                        showToast("正在打开云秘", new UIImplements() {
                            @Override
                            public void deal() {

                                Intent intent = new Intent(FloatActivity.this, ChatActivity.class);
                                intent.putExtra("userId", "imjqr");
                                startActivity(intent);
                            }
                        });

                    } else if (appid.equals("applist")) {

                        finish();
                        showToast("正在打开更多", new UIImplements() {
                            @Override
                            public void deal() {
                                //从首页打开更多
                                App app = new App();
                                // The app list is opened as a network-URL App with nav "1".
                                // Global.START_WEB_APPLIST is passed as "requestCode" inside its
                                // serializable map.
                                String weburl = Global.url_head + "/icop-ydyy-mobile/#/applist";
                                app.setLocalUrl(weburl);
                                app.setNetUrl(true);

                                app.setApplicationId("applist");
                                app.setNav("1");

                                SerializableMap serializableMap = new SerializableMap();
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("requestCode", Global.START_WEB_APPLIST);
                                serializableMap.setMap(maps);

                                app.setSerializableMap(serializableMap);

                                OpenApp.openApp(FloatActivity.this, app);
                            }
                        });
                    }
                    // Stops at the first matching key. When several keys match, the iteration
                    // order of Global.selfAppids decides which one wins.
                    return;
                }
            }
            // Falls back to a LIKE "%title%" query on the cached app titles, using a new DAO
            // session.
            final List<AppCache> data = GreenDaoManager.getInstance().getNewSession().getAppCacheDao().queryBuilder().
                    where(AppCacheDao.Properties.Title.like("%" + title + "%")).list();
            appCaches = data;
            int size = appCaches.size();
            // With no match, the panel stays open and a failure toast names the title.
            if (size == 0) {

                Toast.makeText(FloatActivity.this, "打开" + title + "失败", Toast.LENGTH_SHORT).show();
            } else if (size == 1) {

                // With exactly one match, the panel closes and that app is opened by its
                // application id once the toast callback runs.
                finish();
                showToast("正在打开" + appCaches.get(0).getTitle(), new UIImplements() {
                    @Override
                    public void deal() {

                        App app = new App();
                        app.setApplicationId(appCaches.get(0).getApplicationId());
                        OpenApp.openApp(FloatActivity.this, app);
                    }
                });
            } else {

                // With several matches, the title and the full list go to AudioAppsActivity for
                // the user to choose.
                Intent intent = new Intent(FloatActivity.this, AudioAppsActivity.class);
                intent.putExtra("title", title);
                intent.putParcelableArrayListExtra("appCaches", (ArrayList<? extends Parcelable>) appCaches);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Shows a centred long toast at once and schedules it to show again every 3000 ms. After 600
     * ms a second timer cancels the toast and both timers, then calls deal(), so only the first
     * showing happens. deal() therefore runs on that second timer's background thread, not the
     * main thread.
     */
    public void showToast(String content, final UIImplements uiImplements) {

        final Toast toast = Toast.makeText(this, content,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                closeTimer.cancel();

                uiImplements.deal();
            }
        }, 600);
    }
}
