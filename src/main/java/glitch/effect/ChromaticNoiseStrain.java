package glitch.effect;

/**
 * Stretches red inward and blue outward from the touch point by an amount that changes with angle
 * and time.
 */
public class ChromaticNoiseStrain extends GlitchEffect {
    public static float touchX, touchY;

    public ChromaticNoiseStrain() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV(), d = uv - p;\n"
                + "float k = .02 + .08 * noise(vec2(atan(d.y, d.x + .0001) * 3., iTime * 2.));\n"
                + "gl_FragColor = vec4(T(p + d * (1. - k)).r, T(uv).g, T(p + d * (1. + k)).b, 1.);\n"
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
