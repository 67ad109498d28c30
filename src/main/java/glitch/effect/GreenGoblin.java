/*
 * Multiplies luminance plus per-frame grain by a green tint. The vignette is 1.2 - 1.3·distance
 * clamped to 0..1, so the picture is full brightness within about .15 uv of the touch and black
 * beyond about .92. Scanlines scale brightness between .7 and 1.
 */
package glitch.effect;

/**
 * A green night-vision look with grain, rolling scanlines and a vignette centred on the touch.
 */
public class GreenGoblin extends GlitchEffect {
    public static float touchX, touchY;

    public GreenGoblin() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float l = dot(T(uv).rgb, vec3(.3, .59, .11));\n"
                + "float n = hash(uv * RES + fract(iTime) * 100.);\n"
                + "float v = clamp(1.2 - length(uv - p) * 1.3, 0., 1.);\n"
                + "float sl = .85 + .15 * sin(uv.y * RES.y * 1.5 + iTime * 10.);\n"
                + "gl_FragColor = vec4(vec3(.1, 1., .2) * (l + n * .15) * v * sl, 1.);\n"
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
