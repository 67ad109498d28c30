// Stand-in for the GPU pipeline library's render environment: requestRender() asks for a new frame.
package cn.ezandroid.ezfilter.environment;

public interface IGLEnvironment {
    void requestRender();
}
