// Stand-in for the obfuscated view helper com.a.a.a_2 (not in the repo, no registry): written from its callers in
// widget/gesture/ScaleListener, which use a/b for the scale and c/d for the translation of a view.
package com.a.a;

import android.view.View;

public class a_2 {
    public static void a(View view, float value) {
        view.setScaleX(value);
    }

    public static void b(View view, float value) {
        view.setScaleY(value);
    }

    public static void c(View view, float value) {
        view.setTranslationX(value);
    }

    public static void d(View view, float value) {
        view.setTranslationY(value);
    }
}
