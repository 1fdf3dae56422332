/*
 * Posts objects on the default EventBus, either at once or after a delay.
 */
package com.galnovex.uap.util;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {
    public static void delayPost(final Object obj, final long time){
        // Each call starts a new thread that sleeps, then posts from that thread; an interrupt
        // during the sleep drops the event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    EventBus.getDefault().post(obj);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void notice(Object obj){
        EventBus.getDefault().post(obj);
    }
}
