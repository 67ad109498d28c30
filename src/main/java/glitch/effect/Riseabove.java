package glitch.effect;

/**
 * The picture scrolls upward, leaving trailing copies and swaying, brighter toward the top. Touch
 * y sets the speed, touch x the sway.
 */
public class Riseabove extends GlitchEffect {
    public static float touchX, touchY;

    public Riseabove() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float sp = .1 + p.y * .5;\n"
                + "vec3 c = vec3(0.);\n"
                + "for (int i = 0; i < 5; i++) {\n"
                + "  float f = float(i);\n"
                + "  c += T(fract(uv + vec2(sin(uv.y * 10. + iTime) * p.x * .02, -iTime * sp - f * .03))).rgb * (1. - f * .18);\n"
                + "}\n"
                + "gl_FragColor = vec4(c / 3.2 * mix(.6, 1.3, uv.y), 1.);\n"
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
