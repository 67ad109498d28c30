// Stand-in for the GPU pipeline library's effect filter: a filter that samples the output of the
// filter before it in the pipeline.
package render;

public class Effect extends GpuFilter {
}
