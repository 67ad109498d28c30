/*
 * Blurs each pixel with 81 taps weighted exp(-r²/8) and divides by their sum. Tap spacing sg grows
 * with distance from the touch: it is 1 px within .05 uv of the touch and 7 px from .5 on, so the
 * far kernel spans ±28 px. A per-frame hash jitter of up to ±.005 uv is also scaled by distance.
 */
package glitch.effect;

/**
 * A 9x9 gaussian blur that stays sharp at the touch point and grows blurrier and noisier away
 * from it.
 */
public class DestructiveGaussianBlur extends GlitchEffect {
    public static float touchX, touchY;

    public DestructiveGaussianBlur() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "float f = smoothstep(.05, .5, length(uv - p)), sg = 1. + f * 6.;\n"
                + "vec3 s = vec3(0.); float wt = 0.;\n"
                + "for (int i = -4; i <= 4; i++) for (int j = -4; j <= 4; j++) {\n"
                + "  vec2 k = vec2(float(i), float(j)); float w = exp(-dot(k, k) / 8.);\n"
                + "  s += T(uv + k * sg / RES + (hash(uv + k + fract(iTime)) - .5) * f * .01).rgb * w; wt += w;\n"
                + "}\n"
                + "gl_FragColor = vec4(s / wt, 1.);\n"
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
