/*
 * Immutable carrier of eight values, each fixed by the constructor and exposed through its own
 * getter: the Context, a URL, an int flag, three booleans (error, need_update, mustUpdate), the
 * version text and its description. The constructor does no checking, so a reader decides for
 * itself which combination of error, need_update and mustUpdate it acts on.
 */
package com.galnovex.im.event;

import android.content.Context;

/** Result of a version check (Util.checkVsion). */
public class UpdateEvent {
    private Context context;
    private String url;
    private int flag;
    private boolean error;
    private boolean need_update;
    private boolean mustUpdate;
    private String version;
    private String and_version_desc;

    public UpdateEvent(Context context, String url, int flag, boolean error, boolean need_update, boolean mustUpdate, String version, String and_version_desc) {
        this.context = context;
        this.url = url;
        this.flag = flag;
        this.error = error;
        this.need_update = need_update;
        this.mustUpdate = mustUpdate;
        this.version = version;
        this.and_version_desc = and_version_desc;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNeed_update() {
        return need_update;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getAnd_version_desc() {
        return and_version_desc;
    }
}
