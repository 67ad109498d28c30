package glitch.effect;

/**
 * Blocks of the picture are thrown across the frame, some inverted and some crushed to black and
 * white. Touch x sets how many blocks go and how far, touch y how many are crushed.
 */
public class Obliteration extends GlitchEffect {
    public static float touchX, touchY;

    public Obliteration() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float k = .2 + p.x, t = floor(iTime * 8.);\n"
                + "vec2 cell = floor(uv * vec2(8., 16.));\n"
                + "float h = hash(cell + t);\n"
                + "vec2 off = (vec2(hash(cell * 1.7 + t), hash(cell * 2.3 - t)) - .5) * k * .5 * step(1. - k * .5, h);\n"
                + "vec3 c = T(fract(uv + off)).rgb;\n"
                + "c = mix(c, 1. - c, step(.92, h) * k);\n"
                + "c = mix(c, vec3(step(.5, dot(c, vec3(.33)))), step(.97, hash(cell - t)) * p.y);\n"
                + "gl_FragColor = vec4(c, 1.);\n"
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
