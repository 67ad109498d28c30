package glitch.effect;

/**
 * A cold steel-blue grade with a light sweeping across it. Touch x sets contrast, touch y how
 * bright the sweep is.
 */
public class BlueSteel extends GlitchEffect {
    public static float touchX, touchY;

    public BlueSteel() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float l = dot(T(uv).rgb, vec3(.3, .59, .11));\n"
                + "vec3 s = pow(mix(vec3(.05, .1, .25), vec3(.7, .85, 1.), l), vec3(.5 + p.x));\n"
                + "float sweep = exp(-pow((uv.x - uv.y * .5 - fract(iTime * .4) * 1.5 + .25) * 12., 2.));\n"
                + "s.b = max(s.b, T(uv + vec2(.006, 0.)).b);\n"
                + "gl_FragColor = vec4(s + sweep * (.2 + .6 * p.y), 1.);\n"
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
