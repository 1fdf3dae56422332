/*
 * Bridges xUtils callbacks to a StringListener and, for requests given a url, to the HttpCache
 * table. XutilsTool.request starts the request and then calls startTime with its Cancelable. The
 * timer cancels a request that has not finished in time, which xUtils reports through onCancelled.
 * onFinished marks completion and stops the timer. Cache rows are found by url and key: a success
 * writes them, and an error without network reads them.
 */
package com.galnovex.uap.util;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.HttpCache;
import com.galnovex.uap.javabean.HttpCacheDao;

import org.xutils.common.Callback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Text reply of an xUtils request, handed to a StringListener. With a url and a key the reply is
 * kept in the HttpCache table and given back when the same request fails for lack of network.
 */
public class StringCallBack implements Callback.CommonCallback<String> {

    private StringListener listener;
    private String url;
    private String key;
    /**
     * False from startTime until onFinished; the timer task checks it before cancelling.
     */
    private boolean isFinished;
    private Timer timer;

    public StringCallBack(StringListener listener) {
        this.listener = listener;
    }

    public StringCallBack(StringListener listener, String url, String key) {
        this.listener = listener;
        this.url = url;
        this.key = key;
    }

    public void startTime(final Callback.Cancelable cancelable, long time) {
        isFinished = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isFinished) {
                    cancelable.cancel();
                }
            }
        }, time);
    }

    @Override
    public void onSuccess(String result) {
        if (url != null) {
            HttpCacheDao dao = GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();
            // Later successes overwrite the first matching row instead of adding another.
            HttpCache cache = cached(dao);
            if (cache == null) {
                dao.insert(new HttpCache(null, null, url, null, null, key, "1", result));
            } else {
                cache.setResult(result);
                dao.update(cache);
            }
        }
        listener.success(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A cached reply is used only when the device is offline; with a network up, every error
        // goes to fail.
        if (!NetUtil.isNetworkAvailable(Global.application)) {
            HttpCache cache = url == null ? null
                    : cached(GreenDaoManager.getInstance().getNewSession().getHttpCacheDao());
            if (cache != null) {
                // Cached data arrives through success, so the listener cannot tell it from a fresh
                // reply.
                listener.success(cache.getResult());
            } else {
                listener.noNet();
            }
            return;
        }
        listener.fail(ex.getMessage());
    }

    @Override
    public void onCancelled(CancelledException cex) {
        listener.fail(cex.getMessage());
    }

    @Override
    public void onFinished() {
        isFinished = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    private HttpCache cached(HttpCacheDao dao) {
        // A null key matches only rows whose Params column is null.
        List<HttpCache> list = dao.queryBuilder().where(HttpCacheDao.Properties.ReqUrl.eq(url),
                key == null ? HttpCacheDao.Properties.Params.isNull() : HttpCacheDao.Properties.Params.eq(key)).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
