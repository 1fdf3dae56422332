package com.galnovex.im.event;

/** Progress of the update download: -1 failed, 100 done. */
public class UpdateProgressEvent {
    private int progress;

    public UpdateProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
