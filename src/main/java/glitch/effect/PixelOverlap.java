package glitch.effect;

/**
 * Blends two pixel grids of different cell sizes, and the second grid drifts. Touch x sets the
 * cell size, and the touch also offsets the drifting grid.
 */
public class PixelOverlap extends GlitchEffect {
    public static float touchX, touchY;

    public PixelOverlap() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float b1 = 6. + p.x * 20., b2 = b1 * 1.7;\n"
                + "vec2 g = uv * RES, o = (p - .5) * RES * .1 + iTime * vec2(8., 3.);\n"
                + "vec3 a = T((floor(g / b1) + .5) * b1 / RES).rgb;\n"
                + "vec3 b = T(fract(((floor((g + o) / b2) + .5) * b2 - o) / RES)).rgb;\n"
                + "gl_FragColor = vec4(mix(a, b, .5) + .3 * abs(a - b), 1.);\n"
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
