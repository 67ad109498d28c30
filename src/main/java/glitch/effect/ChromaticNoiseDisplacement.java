package glitch.effect;

/**
 * Moves each colour channel sideways along its own noise curve. Touch x sets the amount, touch y
 * how fine the noise is.
 */
public class ChromaticNoiseDisplacement extends GlitchEffect {
    public static float touchX, touchY;

    public ChromaticNoiseDisplacement() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float a = .01 + p.x * .05, y = uv.y * (2. + p.y * 20.), t = iTime * .7;\n"
                + "vec3 n = vec3(noise(vec2(y, t)), noise(vec2(y + 5., t)), noise(vec2(y + 9., t))) - .5;\n"
                + "gl_FragColor = vec4(T(uv + vec2(n.r * a, 0.)).r, T(uv + vec2(n.g * a, 0.)).g, T(uv + vec2(n.b * a, 0.)).b, 1.);\n"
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
