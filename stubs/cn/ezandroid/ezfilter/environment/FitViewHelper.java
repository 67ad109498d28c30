// Stand-in for the GPU pipeline library's fitting helper: how a render view fits its source.
package cn.ezandroid.ezfilter.environment;

public class FitViewHelper {

    public enum ScaleType {CENTER_CROP, FIT_CENTER}
}
