package com.galnovex.uap.util;

/** Run once the permissions asked under requestCode are granted. */
public abstract class GrantedListener {
    private int requestCode;

    public GrantedListener(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public abstract void granted();
}
