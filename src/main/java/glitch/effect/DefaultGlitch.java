package glitch.effect;

/**
 * Random horizontal bands jump sideways a dozen times a second, with a slight red/blue split that
 * widens on the bands that jump. Takes no touch.
 */
public class DefaultGlitch extends GlitchEffect {
    public DefaultGlitch() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "float t = floor(iTime * 12.), band = floor(uv.y * 24.);\n"
                + "float on = step(.8, hash(vec2(band, t)));\n"
                + "uv.x = fract(uv.x + on * (hash(vec2(t, band)) - .5) * .15);\n"
                + "vec2 s = vec2(.004 + .01 * on, 0.);\n"
                + "gl_FragColor = vec4(T(uv + s).r, T(uv).g, T(uv - s).b, 1.);\n"
                + "}\n");
    }
}
