// Stand-in for net.center.blurview.ShapeBlurView (centerzx ShapeBlurView, not served): the real view draws a
// blurred, shaped copy of what lies behind it; this one is a plain View that draws only its own background.
package net.center.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reads only standard View attributes; blur and shape attributes in XML are ignored.
 */
public class ShapeBlurView extends View {
    public ShapeBlurView(Context context) {
        super(context);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
