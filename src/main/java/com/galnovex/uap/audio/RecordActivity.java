/*
 * The recorder field is the whole state: null means idle, non-null means recording, and the single
 * button toggles on that. While recording, the tick runnable reposts itself every second on the
 * main-thread handler, so every exit removes it first. Every way out releases the recorder. A
 * successful stop returns the file. A failed stop deletes the file and lets the user try again.
 * Cancel and any other exit leave the cleanup to onDestroy, which deletes a recording that was
 * never stopped.
 */
package com.galnovex.uap.audio;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.IOException;

/**
 * Sound recorder of the plugin action soundRecording (request 13). The first tap starts recording
 * through MediaRecorder (AAC in an .m4a file), the second stops it and returns the file's path in
 * extra "filePath". Cancel drops the recording.
 */
public class RecordActivity extends BaseActivity {

    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private TextView time;
    private Button record;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shows the elapsed time as minutes and seconds: 125 s since startTime reads 02:05.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Reschedules itself, so the clock keeps running until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_record);
        time = (TextView) findViewById(R.id.record_time);
        record = (Button) findViewById(R.id.record_btn);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed start leaves recorder null, so the next tap tries to start again.
                if (recorder == null) {
                    start();
                } else {
                    stop();
                }
            }
        });
        findViewById(R.id.record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cleanup here: if recording is running, onDestroy stops it and deletes the
                // file.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void start() {
        // getExternalFilesDir returns null when external storage is not available, and then the
        // app's internal files directory is used instead.
        File dir = getExternalFilesDir("record") != null ? getExternalFilesDir("record") : getFilesDir();
        // A millisecond timestamp keeps each recording's name distinct.
        file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order of setting the source, then the format, then the
            // encoder and output file, followed by prepare and then start; any other order throws
            // IllegalStateException, which is caught below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Releases the half-configured recorder and clears the field, so the button stays in
            // its start state.
            recorder.release();
            recorder = null;
            Util.notice(this, getString(R.string.web_record_fail));
            return;
        }
        // Set only after start succeeds, so the first tick shows 00:00.
        startTime = System.currentTimeMillis();
        record.setText(R.string.web_record_stop);
        handler.post(tick);
    }

    private void stop() {
        // The clock stops before the recorder does, so no tick runs against a recorder that has
        // been released.
        handler.removeCallbacks(tick);
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio has been recorded
            // yet, for example on a stop right after start.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio arrived: the file holds no recording
            recorded = false;
        }
        // Release happens on both paths, and the null afterwards returns the button to its start
        // state.
        recorder.release();
        recorder = null;
        // The empty file is removed and the screen is reset to 00:00, so the user can record again
        // without leaving.
        if (!recorded) {
            file.delete();
            record.setText(R.string.web_record_start);
            time.setText("00:00");
            Util.notice(this, getString(R.string.web_record_fail));
            return;
        }
        // The caller receives the absolute path of the finished .m4a file.
        setResult(RESULT_OK, new Intent().putExtra("filePath", file.getAbsolutePath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        // A non-null recorder here means the screen closed while recording, so the unfinished file
        // is deleted and not returned.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
            recorder.release();
            recorder = null;
            file.delete();
        }
        super.onDestroy();
    }
}
