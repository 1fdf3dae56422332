/*
 * An Android bound service that owns one Paho MQTT client and uses it to subscribe to topics and
 * to publish camera pan, tilt, zoom, focus and iris commands. onCreate only builds the client and
 * its options; onBind hands out an MQTTBinder, and the connection is opened only by the binder's
 * setCallBack or reConnect. VideoOperator, obtained from the binder, turns each camera action into
 * an ampersand-delimited text command and sends it through the binder's publish to the factory's
 * call topic. onUnbind and onDestroy disconnect the client and clear the field.
 */
package com.calvilin.towermodule.video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calvilin.towermodule.util.LogUtil2;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTVideoService extends Service {
    public static final String INTENT_EXTRA_SUBSCRIBE = "subscribe";

    /**
     * Read once when the service instance is built, so a later change to the system property is
     * not seen until a new instance is created.
     */
    private String host = System.getProperty("tower.mqtt.host", "tcp://mqtt.example");//远程服务器主机地址
    private String userName = "admin";
    private String passWord = "YOUR_MQTT_PASSWORD";
    private String clientId = MqttClient.generateClientId(); // one per service, so devices do not take each other's session

    /**
     * Created in onCreate and set to null again in onUnbind or onDestroy; all binder methods go
     * through this one shared instance.
     */
    private MqttClient client;
    private MqttConnectOptions options;
    /**
     * Kept by setCallBack so that reConnect can reinstall the same callback; reConnect does
     * nothing while this is still null.
     */
    private MqttCallback mqttCallback;
    private MQTTBinder binder;

    public class MQTTBinder extends Binder {

        /**
         * Paho's single-argument subscribe uses QoS 1; a failure is only logged, so callers learn
         * of it solely through the log.
         */
        public void subscribe(String top) {
            try {
                client.subscribe(top);
                LogUtil2.print("塔机视频订阅成功  " + top);
            } catch (MqttException e) {
                LogUtil2.print("塔机视频订阅失败  " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Blocks the calling thread until the delivery token completes or an exception is thrown,
         * and swallows any exception, so the caller gets no result. The payload is encoded with
         * the platform default charset and sent with the MqttMessage default QoS.
         */
        public void publish(String top, String json) {
            try {
                MqttTopic topic = client.getTopic(top);
                MqttMessage message = new MqttMessage(json.getBytes());
                MqttDeliveryToken token = topic.publish(message);
                //judge state
                while (!token.isComplete()) {
                    token.waitForCompletion(1000);
                }
                // 指令内容含设备账号密码，不写入日志
                LogUtil2.print("发送指令 top " + top);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 重新连接
        public void reConnect() {
            // Acts only when the client is down, the options exist and setCallBack has already
            // stored a callback; otherwise the call is silently a no-op.
            try {
                if (!client.isConnected() && options != null && mqttCallback != null) {
                    try {
                        client.disconnect();
                    } catch (MqttException e) {
                        // a dropped client is disconnected already and refuses this; it still reconnects
                    }
                    // The callback is set again before connecting so that messages arriving right
                    // after the connection goes up reach it.
                    client.setCallback(mqttCallback);
                    client.connect(options);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        // 设置Callback并连接
        public void setCallBack(MqttCallback callBack) {
            try {
                // Stored before connecting, so if this connect fails, a later reConnect can still
                // retry with the same callback.
                mqttCallback = callBack;
                client.setCallback(callBack);
                // Synchronous connect using the options from onCreate; it blocks up to their
                // 10-second timeout before failing.
                client.connect(options);
                LogUtil2.print("连接成功");
            } catch (MqttException e) {
                LogUtil2.print("连接失败 " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Every call builds a new operator bound to this binder, so its commands go out over this
         * service's shared client.
         */
        public VideoOperator operator(String factoryId, String deviceId, String username, String password, String mqtt_ip, String mqtt_port) {
            return new VideoOperator(factoryId, deviceId, username, password, mqtt_ip, mqtt_port);
        }

        public class VideoOperator {
            private String factoryId, deviceId, username, password;
            private String MQTT_IP = "0.0.0.0";
            private String MQTT_Port = "0000";
            private String publishPath;
            /**
             * Stamps each command with its send time as 14 digits running from year to second.
             */
            private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

            private VideoOperator videoOperator;

            private VideoOperator(String factoryId, String deviceId, String username, String password, String MQTT_IP, String MQTT_Port) {
                this.factoryId = factoryId;
                this.deviceId = deviceId;
                this.username = username;
                this.password = password;
                this.MQTT_IP = MQTT_IP;
                this.MQTT_Port = MQTT_Port;
                // A factoryId of F1 gives the topic PTZ/F1/Call, which every command from this
                // operator uses.
                publishPath = "PTZ/" + factoryId + "/Call";
            }

            /**
             * Builds S&device&ip&port&user&password&ACTION&speed&step&time&E; for device D1, speed
             * 5 and step 1 this reads S&D1&...&PAN_LEFT&5&1&<time>&E. Values are joined without
             * escaping, so none of them may contain an ampersand.
             */
            public void moveLeft(String speed, String step) {
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&PAN_LEFT&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout as moveLeft with the TILT_UP action.
             */
            public void moveTop(String speed, String step) {
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&TILT_UP&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with PAN_RIGHT.
             */
            public void moveRight(String speed, String step) {
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&PAN_RIGHT&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with TILT_DOWN.
             */
            public void moveBottom(String speed, String step) {
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&TILT_DOWN&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with ZOOM_IN.
             */
            public void zoomIn(String speed, String step) {//放大
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&ZOOM_IN&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with ZOOM_OUT.
             */
            public void zoomDown(String speed, String step) {//缩小
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&ZOOM_OUT&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with FOCUS_NEAR.
             */
            public void focusNear(String speed, String step) {//变焦近
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&FOCUS_NEAR&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with FOCUS_FAR.
             */
            public void focusFar(String speed, String step) {//变焦远
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&FOCUS_FAR&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with IRIS_OPEN.
             */
            public void irisOpen(String speed, String step) {//亮
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&IRIS_OPEN&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with IRIS_CLOSE.
             */
            public void irisClose(String speed, String step) {//暗
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&IRIS_CLOSE&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

            /**
             * Same layout with PAN_AUTO; the speed and step are passed through as given.
             */
            public void auto(String speed, String step) {//自动
                String command = "S&" + deviceId + "&" + MQTT_IP + "&" + MQTT_Port + "&" + username + "&" + password + "&PAN_AUTO&" + speed + "&" + step + "&" + simpleDateFormat.format(System.currentTimeMillis()) + "&E";
                publish(publishPath, command);
            }

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化MQTT
        try {
            // Memory persistence keeps in-flight message state only in RAM, so it is lost with the
            // process; if construction throws, client stays null.
            client = new MqttClient(host, clientId, new MemoryPersistence());
            // The options use a clean session, the fixed credentials, a 10-second connect timeout
            // and a 20-second keep-alive; nothing connects here.
            options = new MqttConnectOptions();
            // 选择是否清理session，这里设为true表示每次连接都会重新获取session
            options.setCleanSession(true);
            // 设置连接的用户名
            options.setUserName(userName);
            // 设置连接的密码
            options.setPassword(passWord.toCharArray());
            // 设置超时时间
            options.setConnectionTimeout(10);
            // 设置keepAlive
            options.setKeepAliveInterval(20);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No intent extras are read; starting the service only runs onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.print("onBind");
        // The binder keeps no state of its own; whatever binder is handed out works on the
        // service's single client and options.
        binder = new MQTTBinder();

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil2.print("onUnbind");
        try {
            // Disconnects when the last client unbinds; returning true asks the system to call
            // onRebind, not onBind, for later binds.
            client.disconnect();
            client = null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 服务销毁时，关闭连接
        try {
            // Checked because onUnbind may already have disconnected the client and set it to
            // null.
            if (client != null) {
                client.disconnect();
                client = null;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

}
