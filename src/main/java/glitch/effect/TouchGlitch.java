package glitch.effect;

/**
 * Rows near the touched height tear sideways and swap colour channels; touch x sets how far they
 * tear.
 */
public class TouchGlitch extends GlitchEffect {
    public static float touchX, touchY;

    public TouchGlitch() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float d = 1. - smoothstep(0., .35, abs(uv.y - p.y));\n"
                + "float t = floor(iTime * 15.), b = floor(uv.y * 40.);\n"
                + "uv.x = fract(uv.x + (hash(vec2(b, t)) - .5) * d * (.1 + p.x) * .4);\n"
                + "vec4 c = T(uv);\n"
                + "gl_FragColor = vec4(mix(c.rgb, c.gbr, d * step(.7, hash(vec2(t, b)))), 1.);\n"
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
