/*
 * Callbacks that a Digitus instance reports through: ready, listening (with a new-fingerprint
 * flag), authenticated, and error with its type and cause.
 */
package com.galnovex.digitus;

public interface DigitusCallback {
    void onDigitusReady(Digitus digitus);

    void onDigitusListening(boolean newFingerprint);

    void onDigitusAuthenticated(Digitus digitus);

    void onDigitusError(Digitus digitus, DigitusErrorType errorType, Exception exception);
}
