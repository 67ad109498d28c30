package glitch.effect;

import android.content.Context;

import java.util.Locale;

/**
 * A 7x7 box blur whose radius is set in dp, so it looks the same on every screen density, and it
 * breathes over time. Touch x sets the radius, touch y how strongly the edges the blur lost are
 * added back.
 */
public class DestructiveBoxBlur extends GlitchEffect {
    public static float touchX, touchY;

    public DestructiveBoxBlur(Context context) {
        // DP scales the radius from dp to output pixels.
        super(String.format(Locale.US, "const float DP = %.3f;\n", context.getResources().getDisplayMetrics().density)
                + "void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "vec2 p = touchUV();\n"
                + "vec2 px = DP * (2. + 10. * p.x) * (1. + .5 * sin(iTime * 2.)) / RES / 3.;\n"
                + "vec3 s = vec3(0.);\n"
                + "for (int i = -3; i <= 3; i++) for (int j = -3; j <= 3; j++) s += T(uv + vec2(float(i), float(j)) * px).rgb;\n"
                + "s /= 49.;\n"
                + "gl_FragColor = vec4(s + abs(s - T(uv).rgb) * 2. * p.y, 1.);\n"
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
