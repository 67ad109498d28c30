// Stand-in for the GPU pipeline library's surface render view.
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceFitView extends FitView {

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
