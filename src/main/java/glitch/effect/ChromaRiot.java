package glitch.effect;

/**
 * Red and blue split apart away from the touch point, pulsing in and out, with a small circling
 * offset on top.
 */
public class ChromaRiot extends GlitchEffect {
    public static float touchX, touchY;

    public ChromaRiot() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec2 d = (uv - p) * .08 * (1. + sin(iTime * 3.));\n"
                + "vec2 r = vec2(cos(iTime * 2.), sin(iTime * 2.)) * .01;\n"
                + "gl_FragColor = vec4(T(uv + d + r).r, T(uv + r.yx).g, T(uv - d - r).b, 1.);\n"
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
