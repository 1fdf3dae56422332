/*
 * Keeps at most one static instance, and each init replaces it after the old one has stopped
 * listening. init either finishes setup at once or waits for the permission answer, which
 * handleResult receives. finishInit then reports missing hardware, a missing enrolled fingerprint,
 * or readiness through the callback. startListening runs one authentication at a time, tracked by
 * the cancel signal, and routes each outcome to the callback.
 */
package com.galnovex.digitus;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/** Fingerprint check for one screen at a time: init, startListening, then callbacks. */
public class Digitus {
    private static Digitus instance;

    private final int requestCode;
    private final DigitusCallback callback;
    private final FingerprintManagerCompat manager;
    /**
     * Non-null exactly while an authentication is running: set in startListening, and cleared on
     * success, on an error that was not self-cancelled, or by stopListening.
     */
    private CancellationSignal cancel;
    /**
     * Set only when finishInit finds the hardware and an enrolled fingerprint, and never reset on
     * the same instance.
     */
    private boolean ready;

    private Digitus(Activity activity, int requestCode, DigitusCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
        this.manager = FingerprintManagerCompat.from(activity);
    }

    /** The current instance, or null before init / after deinit. */
    public static Digitus get() {
        return instance;
    }

    public static void init(Activity activity, String keyName, int requestCode, DigitusCallback callback) {
        // Cancels any scan started by the previous instance before the new instance replaces it.
        deinit();
        instance = new Digitus(activity, requestCode, callback);
        // Without the permission, the request goes to the activity, and the activity has to
        // forward onRequestPermissionsResult to handleResult for setup to continue.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT}, requestCode);
        } else {
            instance.finishInit();
        }
    }

    public static void deinit() {
        if (instance != null) {
            instance.stopListening();
            instance = null;
        }
    }

    private void finishInit() {
        // Hardware is checked before enrolment, so a device without a sensor reports
        // FINGERPRINTS_UNSUPPORTED, not REGISTRATION_NEEDED.
        if (!manager.isHardwareDetected()) {
            callback.onDigitusError(this, DigitusErrorType.FINGERPRINTS_UNSUPPORTED, new Exception("no fingerprint sensor"));
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onDigitusError(this, DigitusErrorType.REGISTRATION_NEEDED, new Exception("no fingerprint enrolled"));
        } else {
            ready = true;
            callback.onDigitusReady(this);
        }
    }

    /** Passes on the answer to the permission request made by init. */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so an activity can forward all of its
        // permission results here.
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty grant array, as with an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finishInit();
        } else {
            callback.onDigitusError(this, DigitusErrorType.PERMISSION_DENIED, new Exception("fingerprint permission denied"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startListening() {
        // Does nothing before ready or while a scan is running, so repeated calls never start a
        // second authentication.
        if (!ready || cancel != null) {
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancel = signal;
        manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The signal is cleared before the callback, so the callback can call
                // startListening again right away.
                cancel = null;
                callback.onDigitusAuthenticated(Digitus.this);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that didn't match; the scan keeps running, so cancel stays set.
                callback.onDigitusError(Digitus.this, DigitusErrorType.FINGERPRINT_NOT_RECOGNIZED, new Exception("not recognized"));
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onDigitusError(Digitus.this, DigitusErrorType.HELP_ERROR, new Exception(String.valueOf(helpString)));
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // stopListening nulls cancel before it cancels, so a signal that no longer matches
                // means this error came from that cancellation, and it is not reported.
                boolean wasCancelled = cancel != signal;
                if (!wasCancelled) {
                    cancel = null;
                }
                if (!wasCancelled) {
                    callback.onDigitusError(Digitus.this, DigitusErrorType.UNRECOVERABLE_ERROR, new Exception(String.valueOf(errString)));
                }
            }
        }, null);
        // Called right after authenticate returns, before any result has arrived.
        callback.onDigitusListening(false);
    }

    public void stopListening() {
        if (cancel != null) {
            CancellationSignal c = cancel;
            // Cleared before cancel(), so the error callback that follows sees the mismatch and
            // stays silent.
            cancel = null;
            c.cancel();
        }
    }
}
