package glitch.effect;

/**
 * A ripple spreads out from the touch point and bends the picture; the picture tears along the
 * crests and green lags behind.
 */
public class DestructionWave extends GlitchEffect {
    public static float touchX, touchY;

    public DestructionWave() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV(), d = uv - p;\n"
                + "float r = length(d * vec2(RES.x / RES.y, 1.));\n"
                + "float w = sin(r * 40. - iTime * 8.) * exp(-r * 3.);\n"
                + "vec2 q = uv + normalize(d + .00001) * w * .03;\n"
                + "q.x += step(.8, w) * .05 * sin(uv.y * 200.);\n"
                + "gl_FragColor = vec4(T(q).r, T(q + w * .01).g, T(q).b, 1.);\n"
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
