package glitch.effect;

/**
 * A red duotone that zooms toward the touch point in hard beats and flashes red on each one.
 */
public class RedFist extends GlitchEffect {
    public static float touchX, touchY;

    public RedFist() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float beat = pow(abs(sin(iTime * 3.)), 8.);\n"
                + "vec3 c = T(p + (uv - p) * (1. - .08 * beat)).rgb;\n"
                + "float l = dot(c, vec3(.3, .59, .11));\n"
                + "gl_FragColor = vec4(mix(vec3(l * 1.4, l * .2, l * .15), c * vec3(1.3, .3, .3), .5) + vec3(beat * .2, 0., 0.), 1.);\n"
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
