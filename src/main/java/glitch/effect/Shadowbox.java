package glitch.effect;

/**
 * The picture is framed in an inset box over a dark echo of itself, and the box casts a shadow
 * away from the touch.
 */
public class Shadowbox extends GlitchEffect {
    public static float touchX, touchY;

    public Shadowbox() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec2 o = (p - .5) * .2 + vec2(sin(iTime), cos(iTime)) * .005;\n"
                + "vec2 q = (uv - .08) / .84, s = (uv + o - .08) / .84;\n"
                + "float inBox = step(0., min(q.x, q.y)) * step(max(q.x, q.y), 1.);\n"
                + "float sh = step(0., min(s.x, s.y)) * step(max(s.x, s.y), 1.);\n"
                + "vec3 bg = T(uv).rgb * .25 * (1. - .7 * sh);\n"
                + "gl_FragColor = vec4(mix(bg, T(clamp(q, 0., 1.)).rgb, inBox), 1.);\n"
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
