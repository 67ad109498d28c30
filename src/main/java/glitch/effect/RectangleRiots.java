/*
 * Supplies GlitchEffect with a fragment shader and serves the touch point to it through the two
 * getters, which read static fields shared by every instance. The shader seeds each rectangle from
 * floor(iTime * 10.), so the set holds still between tenths of a second.
 */
package glitch.effect;

/**
 * Eight random rectangles flash up ten times a second, drawn toward the touch point, each
 * shifting its content and tinting it.
 */
public class RectangleRiots extends GlitchEffect {
    public static float touchX, touchY;

    public RectangleRiots() {
        // Overlapping rectangles add their offsets to q, but the last one hit sets the tint; fract
        // wraps the shifted coordinates back into the texture.
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV(), q = uv;\n"
                + "vec3 tint = vec3(1.);\n"
                + "float t = floor(iTime * 10.);\n"
                + "for (int i = 0; i < 8; i++) {\n"
                + "  float f = float(i);\n"
                + "  vec2 c = mix(vec2(hash(vec2(f, t)), hash(vec2(t, f))), p, .4);\n"
                + "  vec2 s = vec2(hash(vec2(f + .5, t)), hash(vec2(t, f + .5))) * vec2(.4, .1) + .02;\n"
                + "  if (all(lessThan(abs(uv - c), s))) { q += (vec2(hash(c), hash(s)) - .5) * .2; tint = .5 + .5 * cos(f + vec3(0., 2., 4.)); }\n"
                + "}\n"
                + "gl_FragColor = vec4(T(fract(q)).rgb * tint, 1.);\n"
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
