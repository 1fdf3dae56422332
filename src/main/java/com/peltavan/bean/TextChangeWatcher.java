/*
 * Turns TextWatcher into an adapter: two of its three callbacks are empty here, so a subclass has
 * to write only onTextChanged, which stays abstract.
 */
package com.peltavan.bean;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose users override only onTextChanged.
 */
public abstract class TextChangeWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
