/*
 * Two Robolectric tests over the 31 effects of GlitchEffectPack, indexed 0 to 30 through
 * getEffect. The first draws each effect on a small bitmap while a GLES20 shadow captures every
 * shader source. It isolates the effect's own fragment shader, compiles it with the external
 * glslangValidator and requires all 31 to be distinct. The second calls setTouch after each
 * getEffect and compares the static touch fields of every effect class before and after.
 */
package glitch.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import cn.ezandroid.ezfilter.environment.SurfaceFitView;
import pipeline.RecorderBuilder;
import priveNia.videomaker.glitchfx.videoeffects.activity.PhotoActivity;
import render.Effect;
import render.VideoRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlitchEffectPackTest.ShaderCatcher.class)
public class GlitchEffectPackTest {

    /** Keeps every shader source handed to GL. */
    @Implements(GLES20.class)
    public static class ShaderCatcher extends ShadowGLES20 {
        /**
         * Static because the shadow methods are static; each capture clears it first, so it holds
         * only the shaders of the latest draw.
         */
        static final List<String> SOURCES = new ArrayList<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            SOURCES.add(source);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private VideoRecorder draw(Bitmap bitmap, Effect effect) {
        SurfaceFitView view = new SurfaceFitView(context, null);
        view.layout(0, 0, 32, 24);
        return RecorderBuilder.fromBitmap(bitmap).addEffect(effect).into(view);
    }

    @Test
    public void everyFragmentShaderCompilesAsGlslEs100AndIsDistinct() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        GlitchEffectPack pack = new GlitchEffectPack(context, true);
        ShaderCatcher.SOURCES.clear();
        // Drawing with no effect records the pipeline's own shaders as a baseline, which is later
        // subtracted from each effect's capture.
        PhotoActivity.currentPipeline = draw(bitmap, null); // TouchCenterFilter reads its size here
        Set<String> sourceShaders = new HashSet<>(ShaderCatcher.SOURCES);
        List<String> fragments = new ArrayList<>();
        StringBuilder errors = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            Effect effect = pack.getEffect(i);
            String name = i + " " + effect.getClass().getSimpleName();
            ShaderCatcher.SOURCES.clear();
            draw(bitmap, effect);
            List<String> own = new ArrayList<>(ShaderCatcher.SOURCES);
            // removeAll drops every source equal to a baseline one, leaving only what the effect
            // itself added.
            own.removeAll(sourceShaders);
            // Exactly one must remain; an effect whose vertex shader differed from the baseline's
            // would leave two.
            assertEquals("fragment shaders of effect " + name, 1, own.size());
            fragments.add(own.get(0));
            File file = File.createTempFile("effect" + i + "_", ".frag");
            // The #version 100 line makes glslangValidator check the code as GLSL ES 1.00, and the
            // .frag suffix selects the fragment stage.
            Files.write(file.toPath(), ("#version 100\n" + own.get(0)).getBytes(StandardCharsets.UTF_8));
            // glslangValidator has to be on the PATH; otherwise start throws IOException and the
            // test errors instead of failing.
            Process p = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A non-zero exit marks a compile error; failures are gathered so that one run reports
            // every broken effect.
            if (p.waitFor() != 0) {
                errors.append("effect ").append(name).append(":\n").append(out);
            }
            file.delete();
        }
        assertTrue(errors.toString(), errors.length() == 0);
        // The set collapses identical sources, so a size of 31 means no two effects share shader
        // text.
        assertEquals("distinct fragment shaders", 31, new HashSet<>(fragments).size());
    }

    private static float[] xy(float x, float y) {
        return new float[]{x, y};
    }

    /** Direct reads of the touch fields, indexed like getEffect; null where setTouch writes none. */
    private static final List<Supplier<float[]>> TOUCH = Arrays.asList(
            null,
            () -> xy(TouchGlitch.touchX, TouchGlitch.touchY),
            () -> xy(Obliteration.touchX, Obliteration.touchY),
            () -> xy(ChromaRiot.touchX, ChromaRiot.touchY),
            () -> xy(PixelBomb.touchX, PixelBomb.touchY),
            () -> xy(HueShift.touchX, HueShift.touchY),
            () -> xy(RedFist.touchX, RedFist.touchY),
            () -> xy(BlueSteel.touchX, BlueSteel.touchY),
            () -> xy(GreenGoblin.touchX, GreenGoblin.touchY),
            () -> xy(Shadowbox.touchX, Shadowbox.touchY),
            () -> xy(KeepItReal.touchX, KeepItReal.touchY),
            () -> xy(PropAdd.touchX, PropAdd.touchY),
            () -> xy(PropMultiply.touchX, PropMultiply.touchY),
            () -> xy(DestructiveBoxBlur.touchX, DestructiveBoxBlur.touchY),
            () -> xy(DestructionSquares.touchX, DestructionSquares.touchY),
            () -> xy(DestructionWave.touchX, DestructionWave.touchY),
            () -> xy(DestructiveGaussianBlur.touchX, DestructiveGaussianBlur.touchY),
            () -> xy(DestructiveReinhardScale.touchX, DestructiveReinhardScale.touchY),
            () -> xy(MinimalismPanic.touchX, MinimalismPanic.touchY),
            () -> xy(Pixelator.touchX, Pixelator.touchY),
            () -> xy(Posterizer.touchX, Posterizer.touchY),
            () -> xy(TouchCenterFilter.centerX, TouchCenterFilter.centerY),
            () -> xy(ChromaticNoiseDisplacement.touchX, ChromaticNoiseDisplacement.touchY),
            () -> xy(ChromaticNoiseDisplacementVerticalAndHorizontal.touchX, ChromaticNoiseDisplacementVerticalAndHorizontal.touchY),
            () -> xy(PixelOverlap.touchX, PixelOverlap.touchY),
            () -> xy(LinesAndDots.touchX, LinesAndDots.touchY),
            () -> xy(NoisyUwu.touchX, NoisyUwu.touchY),
            () -> xy(Riseabove.touchX, Riseabove.touchY),
            null,
            () -> xy(ChromaticNoiseStrain.touchX, ChromaticNoiseStrain.touchY),
            () -> xy(RectangleRiots.touchX, RectangleRiots.touchY));

    @Test
    public void setTouchReachesOnlyTheSelectedEffectsClass() {
        GlitchEffectPack pack = new GlitchEffectPack(context, true);
        for (int i = 0; i < 31; i++) {
            List<float[]> before = new ArrayList<>();
            // Snapshots every readable touch field before this round's getEffect and setTouch; the
            // null entries, 0 and 28, have no fields to read.
            for (Supplier<float[]> read : TOUCH) before.add(read == null ? null : read.get());
            pack.getEffect(i);
            // The values 100 + i and 200 + i differ in every round, so a write left over from an
            // earlier round can't pass for the current one; for i = 5, only HueShift should read
            // (105, 205).
            pack.setTouch(100 + i, 200 + i);
            for (int j = 0; j < 31; j++) {
                // Index 21 reads TouchCenterFilter's centerX and centerY rather than fields named
                // touchX and touchY.
                if (TOUCH.get(j) != null) {
                    // Effect i must now hold the new point and every other class its snapshot;
                    // Arrays.equals compares the floats element by element.
                    float[] want = j == i ? xy(100 + i, 200 + i) : before.get(j);
                    assertTrue("setTouch after getEffect(" + i + ") on effect " + j,
                            Arrays.equals(want, TOUCH.get(j).get()));
                }
            }
        }
    }
}
