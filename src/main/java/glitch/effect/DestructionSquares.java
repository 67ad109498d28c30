package glitch.effect;

/**
 * Square cells copy their content from nearby cells and get a white edge, re-rolled six times a
 * second. Touch x sets how many cells are hit, touch y how small they are.
 */
public class DestructionSquares extends GlitchEffect {
    public static float touchX, touchY;

    public DestructionSquares() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float n = 6. + floor(p.y * 24.), t = floor(iTime * 6.);\n"
                + "vec2 a = RES / RES.y * n, g = uv * a, cell = floor(g);\n"
                + "float hit = step(hash(cell + t * .37), p.x * .6);\n"
                + "vec2 src = mix(uv, (cell + floor(vec2(hash(cell + t), hash(cell - t)) * 5. - 2.) + fract(g)) / a, hit);\n"
                + "float edge = step(.92, max(fract(g).x, fract(g).y)) * hit;\n"
                + "gl_FragColor = vec4(mix(T(fract(src)).rgb, vec3(1.), edge), 1.);\n"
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
