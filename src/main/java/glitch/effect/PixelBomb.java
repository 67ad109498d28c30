package glitch.effect;

/**
 * Rings of coarse pixels blast out from the touch point, and pixels grow with distance from it.
 */
public class PixelBomb extends GlitchEffect {
    public static float touchX, touchY;

    public PixelBomb() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float r = length((uv - p) * vec2(RES.x / RES.y, 1.));\n"
                + "float ring = 1. - smoothstep(0., .15, abs(r - fract(iTime * .5) * 1.5));\n"
                + "float px = 1. + floor(ring * 40. + r * 12.);\n"
                + "gl_FragColor = T((floor(uv * RES / px) + .5) * px / RES);\n"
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
