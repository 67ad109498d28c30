package glitch.effect;

/**
 * Cuts the picture down to black, white and one accent colour that cycles, on a shaking frame.
 * Touch x sets the threshold, touch y the shake.
 */
public class MinimalismPanic extends GlitchEffect {
    public static float touchX, touchY;

    public MinimalismPanic() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float t = floor(iTime * 20.);\n"
                + "uv += (vec2(hash(vec2(t)), hash(vec2(t + 7.))) - .5) * .01 * (1. + p.y * 4.);\n"
                + "float l = dot(T(uv).rgb, vec3(.3, .59, .11)), th = p.x * .6;\n"
                + "vec3 acc = .5 + .5 * cos(iTime + vec3(0., 2., 4.));\n"
                + "gl_FragColor = vec4(l < th ? vec3(0.) : l < th + .25 ? acc : vec3(1.), 1.);\n"
                + "}\n");
    }

    @Override
    protected float getTouchX() {
        return touchX;
    }

    @Override
    protected float getTouchY() {
        return touchY;
    }
}
