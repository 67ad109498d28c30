package glitch.effect;

/**
 * Horizontal strips alternate between a halftone dot screen and scrolling line shading. Touch x
 * sets the cell size, touch y where the strips fall.
 */
public class LinesAndDots extends GlitchEffect {
    public static float touchX, touchY;

    public LinesAndDots() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float c = 8. + p.x * 16.;\n"
                + "vec2 g = uv * RES, cell = (floor(g / c) + .5) * c;\n"
                + "float l = dot(T(cell / RES).rgb, vec3(.3, .59, .11));\n"
                + "float dots = step(length(g - cell), c * .5 * sqrt(l));\n"
                + "float lines = step(fract((g.y + iTime * 30.) / c), l);\n"
                + "gl_FragColor = vec4(T(uv).rgb * mix(dots, lines, step(.5, fract(uv.y * 3. + p.y))), 1.);\n"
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
