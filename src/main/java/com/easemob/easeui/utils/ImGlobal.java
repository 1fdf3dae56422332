package com.easemob.easeui.utils;

import com.draveto.mobile.portal.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Local pseudo-contacts (no person behind them) and their avatars.
 */
public class ImGlobal {
    public static Map<String, Integer> imLocalMaps = new HashMap<>();

    static {
        imLocalMaps.put("imjqr", R.drawable.imjqr);
    }
}
