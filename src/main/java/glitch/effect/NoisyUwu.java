package glitch.effect;

/**
 * A pastel pink wash with heavy colour grain. Sparkles twinkle near the touch, and touch x sets
 * the grain.
 */
public class NoisyUwu extends GlitchEffect {
    public static float touchX, touchY;

    public NoisyUwu() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV(), g = uv * RES;\n"
                + "vec3 n = vec3(hash(g + iTime), hash(g - iTime), hash(g.yx + iTime * 2.));\n"
                + "vec3 c = mix(T(uv).rgb, vec3(1., .7, .85), .25) + (n - .5) * (.15 + .3 * p.x);\n"
                + "float sp = step(.997, hash(floor(g / 3.) + floor(iTime * 8.))) * (1. - smoothstep(0., .4, length(uv - p)));\n"
                + "gl_FragColor = vec4(c + sp, 1.);\n"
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
