package glitch.effect;

/**
 * Seven vertical strips, each squeezed to its own pulsing height and tinted along a drifting
 * spectrum. Takes no touch.
 */
public class SquisedSpektrum extends GlitchEffect {
    public SquisedSpektrum() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "float b = floor(uv.x * 7.), sq = .6 + .4 * sin(iTime * 2. + b);\n"
                + "vec2 q = vec2(uv.x, (uv.y - .5) / sq + .5);\n"
                + "vec3 hue = .5 + .5 * cos(6.2832 * (b / 7. + iTime * .1) + vec3(0., 2.09, 4.19));\n"
                + "vec3 c = T(clamp(q, 0., 1.)).rgb;\n"
                + "gl_FragColor = vec4(mix(c, hue * dot(c, vec3(.3, .59, .11)) * 1.6, .6) * step(abs(q.y - .5), .5), 1.);\n"
                + "}\n");
    }
}
