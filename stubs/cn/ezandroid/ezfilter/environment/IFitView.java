// Stand-in for the GPU pipeline library's fitting render view, as sources see it.
package cn.ezandroid.ezfilter.environment;

import android.content.Context;

public interface IFitView extends IGLEnvironment {
    Context getContext();
}
