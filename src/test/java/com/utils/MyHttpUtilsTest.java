/*
 * Checks that MyHttpUtils.post to a port with no listener reports 连接失败 through setOnFailedListener
 * rather than through the success callback.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draveto.mobile.portal.PortalTestSupport;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHttpUtilsTest {

    @Test
    public void aPostThatCannotConnectReportsTheFailure() throws Exception {
        int port;
        // Binding port 0 takes a free port; closing the socket at once leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // A one-slot array lets the callback set the answer the test waits on.
        String[] answer = new String[1];
        MyHttpUtils.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/bill", "{\"a\":1}",
                new MyHttpUtils.setHttpListener() {
                    @Override public void setOnFailedListener(String result) { answer[0] = "failed:" + result; }
                    @Override public void setOnSuccessListener(String result) { answer[0] = "ok:" + result; }
                }, "key");
        assertTrue(PortalTestSupport.waitFor(() -> answer[0] != null));
        assertEquals("failed:连接失败", answer[0]);
    }
}
