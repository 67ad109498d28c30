package glitch.effect;

/**
 * Over-exposes, then Reinhard tone-maps, and folds part of the result back over itself. Touch x
 * sets the exposure, touch y the white point.
 */
public class DestructiveReinhardScale extends GlitchEffect {
    public static float touchX, touchY;

    public DestructiveReinhardScale() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec3 x = T(uv).rgb * (.5 + p.x * 3. + .5 * sin(iTime * 2.));\n"
                + "float lw = 1. + p.y * 3.;\n"
                + "vec3 m = x * (1. + x / (lw * lw)) / (1. + x);\n"
                + "gl_FragColor = vec4(fract(m * 1.5) * .4 + m * .6, 1.);\n"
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
