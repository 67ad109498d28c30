// Stand-in for the GPU pipeline library's texture render view.
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;

public class TextureFitView extends FitView {

    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
