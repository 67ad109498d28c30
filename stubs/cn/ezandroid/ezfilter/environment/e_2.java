// Stand-in for the GPU pipeline library's render environment: the render view, as sources see it.
package cn.ezandroid.ezfilter.environment;

import android.content.Context;

public interface e_2 extends f_2 {
    Context getContext();
}
