package glitch.effect;

/**
 * A light film look with frame jitter, a slight red fringe and a vignette. Touch x sets grain,
 * touch y goes from cool to warm.
 */
public class KeepItReal extends GlitchEffect {
    public static float touchX, touchY;

    public KeepItReal() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "uv.y += (hash(vec2(floor(iTime * 24.))) - .5) * .002;\n"
                + "vec3 c = vec3(T(uv + vec2(.002, 0.)).r, T(uv).gb);\n"
                + "c += (hash(uv * RES + iTime) - .5) * .25 * p.x;\n"
                + "c *= mix(vec3(.9, .95, 1.05), vec3(1.1, 1., .85), p.y);\n"
                + "c *= 1. - dot(uv - .5, uv - .5);\n"
                + "gl_FragColor = vec4(c, 1.);\n"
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
