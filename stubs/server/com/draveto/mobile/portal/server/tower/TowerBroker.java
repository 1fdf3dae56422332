// Stand-in for the MQTT broker and the camera gateway behind com.calvilin.towermodule.video.MQTTVideoService: an
// in-process moquette broker on a free port of 127.0.0.1 that records every published message in order and answers
// as the gateway does: a push-stream call "S&<id>&1&<time>&E" on VSG/<pro>/Call is answered on
// VSG/<pro>/<id>/PushFlowStatus, a PTZ command on PTZ/<pro>/Call on PTZ/<pro>/<id>/PTZStatus.
package com.draveto.mobile.portal.server.tower;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class TowerBroker {
    private final Server server = new Server();
    private final int port;
    private final List<String> published = Collections.synchronizedList(new ArrayList<>());
    private final List<String> connects = Collections.synchronizedList(new ArrayList<>());

    private TowerBroker() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("netty.epoll", "false");
        server.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "tower-recorder";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                connects.add(msg.getClientID());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                String topic = msg.getTopicName();
                String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                published.add(topic + " " + payload);
                answer(topic, payload);
            }
        }));
    }

    public static TowerBroker start() throws IOException {
        return new TowerBroker();
    }

    /** The address to put in the service's setting (system property tower.mqtt.host). */
    public String address() {
        return "tcp://127.0.0.1:" + port;
    }

    /** Every message published so far, as "topic payload", in order of arrival. */
    public List<String> published() {
        synchronized (published) {
            return new ArrayList<>(published);
        }
    }

    /** The client id of every connection made so far, in order of arrival. */
    public List<String> connects() {
        synchronized (connects) {
            return new ArrayList<>(connects);
        }
    }

    /** Closes this client's connection, as a dropped network would. */
    public void drop(String clientId) {
        server.disconnectClient(clientId);
    }

    public void stop() {
        server.stopServer();
    }

    private void answer(String topic, String payload) {
        String[] t = topic.split("/");
        String[] p = payload.split("&");
        if (t.length != 3 || !"Call".equals(t[2]) || p.length < 4) return;
        if ("VSG".equals(t[0])) {
            send("VSG/" + t[1] + "/" + p[1] + "/PushFlowStatus", "S&" + p[1] + "&" + p[2] + "&E");
        } else if ("PTZ".equals(t[0])) {
            send("PTZ/" + t[1] + "/" + p[1] + "/PTZStatus", "S&" + p[1] + "&2&" + p[p.length - 2] + "&E");
        }
    }

    private void send(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "tower-gateway");
    }
}
