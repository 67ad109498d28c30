package glitch.effect;

/**
 * Rotates hue around the grey axis over time. Touch x sets the starting angle, touch y how much
 * the angle changes from bottom to top.
 */
public class HueShift extends GlitchEffect {
    public static float touchX, touchY;

    public HueShift() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec3 c = T(uv).rgb, k = vec3(.57735);\n"
                + "float a = iTime + p.x * 6.2832 + uv.y * p.y * 3.;\n"
                + "c = c * cos(a) + cross(k, c) * sin(a) + k * dot(k, c) * (1. - cos(a));\n"
                + "gl_FragColor = vec4(clamp(c, 0., 1.), 1.);\n"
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
