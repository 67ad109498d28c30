// Stand-in for the GPU pipeline library's frame listener: b() asks for a new frame.
package cn.ezandroid.ezfilter.environment;

public interface f_2 {
    void b();
}
