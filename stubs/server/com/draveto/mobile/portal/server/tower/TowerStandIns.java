// Starts the stand-ins of the site-monitoring module (TowerServer for the API, TowerBroker for MQTT) and points the
// module's address settings at them; under Robolectric also lets bindService reach MQTTVideoService as a device would.
package com.draveto.mobile.portal.server.tower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.calvilin.towermodule.video.MQTTVideoService;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class TowerStandIns {
    public static TowerServer server;
    public static TowerBroker broker;

    private TowerStandIns() {
    }

    /** Starts both stand-ins (once) and sets tower.api.url and tower.mqtt.host to them; then bindMqttService(). */
    public static synchronized void start() throws IOException {
        if (server == null) server = TowerServer.start();
        if (broker == null) broker = TowerBroker.start();
        System.setProperty("tower.api.url", server.baseUrl());
        bindMqttService(broker.address());
    }

    /**
     * Sets tower.mqtt.host, creates MQTTVideoService and registers its binder for bindService (Robolectric does
     * not create bound services itself).
     */
    public static void bindMqttService(String mqttAddress) {
        System.setProperty("tower.mqtt.host", mqttAddress);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MQTTVideoService.class);
        MQTTVideoService service = Robolectric.setupService(MQTTVideoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, MQTTVideoService.class), service.onBind(intent));
    }
}
