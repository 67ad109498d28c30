package glitch.effect;

/**
 * Multiplies the picture by a mirrored copy of itself, moved by the touch and drifting in a
 * circle.
 */
public class PropMultiply extends GlitchEffect {
    public static float touchX, touchY;

    public PropMultiply() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec2 o = (p - .5) * .4 + .03 * vec2(cos(iTime), sin(iTime * 1.3));\n"
                + "vec3 a = T(uv).rgb, b = T(fract(vec2(1. - uv.x, uv.y) - o)).rgb;\n"
                + "gl_FragColor = vec4(clamp(a * b * 2.2, 0., 1.), 1.);\n"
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
