package glitch.effect;

/**
 * Posterizes with animated dither. Touch y sets the number of levels, touch x the dither
 * strength.
 */
public class Posterizer extends GlitchEffect {
    public static float touchX, touchY;

    public Posterizer() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float lv = 2. + floor(p.y * 8.);\n"
                + "float d = hash(floor(uv * RES * .5) + floor(iTime * 10.)) - .5;\n"
                + "gl_FragColor = vec4(floor(T(uv).rgb * lv + .5 + d * p.x) / lv, 1.);\n"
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
