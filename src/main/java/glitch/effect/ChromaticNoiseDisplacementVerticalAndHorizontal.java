package glitch.effect;

/**
 * Moves each colour channel in both directions along its own drifting 2D noise field. Touch x
 * sets the amount, touch y the noise scale.
 */
public class ChromaticNoiseDisplacementVerticalAndHorizontal extends GlitchEffect {
    public static float touchX, touchY;

    public ChromaticNoiseDisplacementVerticalAndHorizontal() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float a = .01 + p.x * .05;\n"
                + "vec2 g = uv * (2. + p.y * 12.) + iTime * .5;\n"
                + "vec2 dr = vec2(noise(g), noise(g + 3.1)) - .5, dg = vec2(noise(g + 7.), noise(g + 11.)) - .5;\n"
                + "vec2 db = vec2(noise(g + 17.), noise(g + 23.)) - .5;\n"
                + "gl_FragColor = vec4(T(uv + dr * a).r, T(uv + dg * a).g, T(uv + db * a).b, 1.);\n"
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
