package glitch.effect;

/**
 * Adds a channel-swapped copy of the picture to itself, sliding along the line from the centre to
 * the touch.
 */
public class PropAdd extends GlitchEffect {
    public static float touchX, touchY;

    public PropAdd() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec2 o = (p - .5) * .3 * sin(iTime * 1.5) + vec2(.02, 0.);\n"
                + "gl_FragColor = vec4(min(T(uv).rgb * .7 + T(fract(uv + o)).gbr * .6, 1.), 1.);\n"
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
