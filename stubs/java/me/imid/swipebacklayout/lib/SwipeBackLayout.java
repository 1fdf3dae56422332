// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib). The app only declares a field of this
// type and never creates or calls it, so the class is a plain layout container.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
