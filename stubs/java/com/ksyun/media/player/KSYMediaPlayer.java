// Stand-in for the KSYun media player (com.ksyun.media.player, not served by Maven Central): a plain player without a
// decoder. prepareAsync reports prepared, then playing (MEDIA_INFO_VIDEO_RENDERING_START) on the main thread; a source
// that is not a URL is reported as an error (-10001, unsupported protocol).
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class KSYMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String source;
    private boolean playing;
    private boolean released;

    private KSYMediaPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setDataSource(String path) {
        this.source = path;
    }

    /**
     * Unlike the SDK, which opens and decodes the source before reporting prepared, this checks
     * only for a URI scheme, then reports prepared and starts playback on the main thread.
     */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                String scheme = source == null ? null : Uri.parse(source).getScheme();
                if (scheme == null) {
                    if (errorListener != null) errorListener.onError(KSYMediaPlayer.this, -10001, 0);
                    return;
                }
                if (preparedListener != null) preparedListener.onPrepared(KSYMediaPlayer.this);
                start();
            }
        });
    }

    public void start() {
        if (released || playing) return;
        playing = true;
        if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * Only a flag changes here, since no stream exists to halt.
     */
    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        source = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        playing = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
