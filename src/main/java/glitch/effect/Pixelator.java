/*
 * Block size is floor(4 + 36·x + 3·sin): a centred touch (x = .5) gives 19 to 25 px, and x = 0
 * gives 1 to 7 px. Each block samples its centre texel.
 */
package glitch.effect;

/**
 * Square pixels whose size slowly breathes; touch x sets the base size.
 */
public class Pixelator extends GlitchEffect {
    public static float touchX, touchY;

    public Pixelator() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float b = floor(4. + p.x * 36. + 3. * sin(iTime * 1.5));\n"
                + "gl_FragColor = T((floor(uv * RES / b) + .5) * b / RES);\n"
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
