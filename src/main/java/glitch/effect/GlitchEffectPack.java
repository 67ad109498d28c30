/*
 * Builds a fixed set of 31 glitch effects and maps a zero-based selection index to one of them,
 * alongside a table of 31 thumbnail drawable ids. getEffect records the choice in the static
 * selectedIndex as a one-based number. setTouch later reads that number to decide which effect
 * class's static touch coordinates receive a touch position. Because selectedIndex and those touch
 * fields are static, the most recent getEffect call on any instance steers every later setTouch
 * call. getEffect must therefore run before setTouch for a touch to reach the intended effect.
 */
package glitch.effect;

import android.content.Context;

import render.Effect;

import priveNia.videomaker.glitchfx.videoeffects.R;

public class GlitchEffectPack {
  /**
   * One field per effect position 1–31. The constructor sets all of them together or leaves all
   * null, and getEffect returns the stored instance itself.
   */
  private Effect effect1, effect2, effect3, effect4, effect5, effect6, effect7, effect8, effect9,
      effect10, effect11, effect12, effect13, effect14, effect15, effect16, effect17, effect18,
      effect19, effect20, effect21, effect22, effect23, effect24, effect25, effect26, effect27,
      effect28, effect29, effect30,effect31;

  /**
   * One-based number of the last effect requested through getEffect, shared by every instance. It
   * is 0 until the first call, and setTouch writes nothing for 0.
   */
  public static int selectedIndex=0;


  /**
   * When createEffects is false every effect stays null, so getEffect returns null for any index.
   */
  public GlitchEffectPack(Context context, boolean createEffects) {
    if (createEffects) {
      effect1 = new DefaultGlitch();
      effect2 = new TouchGlitch();
      effect3 = new Obliteration();
      effect4 = new ChromaRiot();
      effect5 = new PixelBomb();
      effect6 = new HueShift();
      effect7 = new RedFist();
      effect8 = new BlueSteel();
      effect9 = new GreenGoblin();
      effect10 = new Shadowbox();
      effect11 = new KeepItReal();
      effect12 = new PropAdd();
      effect13 = new PropMultiply();
      // This is the only effect given the Context; every other effect is built with no arguments.
      effect14 = new DestructiveBoxBlur(context);
      effect15 = new DestructionSquares();
      effect16 = new DestructionWave();
      effect17 = new DestructiveGaussianBlur();
      effect18 = new DestructiveReinhardScale();
      effect19 = new MinimalismPanic();
      effect20 = new Pixelator();
      effect21 = new Posterizer();
      effect22 = new TouchCenterFilter();
      effect23 = new ChromaticNoiseDisplacement();
      effect24 = new ChromaticNoiseDisplacementVerticalAndHorizontal();
      effect25 = new PixelOverlap();
      effect26 = new LinesAndDots();
      effect27 = new NoisyUwu();
      effect28 = new Riseabove();
      effect29 = new SquisedSpektrum();
      effect30 = new ChromaticNoiseStrain();
      effect31= new RectangleRiots();
    }
  }

  public Effect getEffect(int index) {
    // Shifts the index to one-based so the cases below run 1–31: index 0 gives 1 and effect1, and
    // index 30 gives 31 and effect31. The shifted value is stored even when it is out of range.
    selectedIndex=index+1;
    switch (selectedIndex) {
      case 1:
        return effect1;
      case 2:
        return effect2;
      case 3:
        return effect3;
      case 4:
        return effect4;
      case 5:
        return effect5;
      case 6:
        return effect6;
      case 7:
        return effect7;
      case 8:
        return effect8;
      case 9:
        return effect9;
      case 10:
        return effect10;
      case 11:
        return effect11;
      case 12:
        return effect12;
      case 13:
        return effect13;
      case 14:
        return effect14;
      case 15:
        return effect15;
      case 16:
        return effect16;
      case 17:
        return effect17;
      case 18:
        return effect18;
      case 19:
        return effect19;
      case 20:
        return effect20;
      case 21:
        return effect21;
      case 22:
        return effect22;
      case 23:
        return effect23;
      case 24:
        return effect24;
      case 25:
        return effect25;
      case 26:
        return effect26;
      case 27:
        return effect27;
      case 28:
        return effect28;
      case 29:
        return effect29;
      case 30:
        return effect30;
      case 31:
        return effect31;
      // Any index outside 0–30 falls back to effect1. For example, index 31 arrives here as 32;
      // selectedIndex still holds 32, so a later setTouch writes nothing.
      default:
        return effect1;
    }
  }

  /**
   * Holds 31 drawable ids, the same count as the effects, so each index 0–30 that getEffect
   * accepts also has an entry here. Unlike getEffect, reading an index outside that range throws
   * ArrayIndexOutOfBoundsException instead of falling back.
   */
  public int[] thumbnails = new int[]{
      R.drawable.glitch_camera,
      R.drawable.glitch_gb,
      R.drawable.glitch_glitch2,
      R.drawable.glitch_lines,
      R.drawable.glitch_hotline,
      R.drawable.glitch_lens,
      R.drawable.glitch_rgbwave,
      R.drawable.glitch_rgb,
      R.drawable.glitch_rb,
      R.drawable.glitch_rg,
      R.drawable.glitch_plaza,
      R.drawable.glitch_colorize,
      R.drawable.glitch_shampain,
      R.drawable.glitch_emoji,
      R.drawable.glitch_bit16,
      R.drawable.glitch_clones,
      R.drawable.glitch_compression,
      R.drawable.glitch_data,
      R.drawable.glitch_fall,
      R.drawable.glitch_glitch,
      R.drawable.glitch_interference,
      R.drawable.glitch_lsd,
      R.drawable.glitch_magnitude,
      R.drawable.glitch_oldmobile,
      R.drawable.glitch_pixel,
      R.drawable.glitch_ripple,
      R.drawable.glitch_slicer,
      R.drawable.glitch_spectrum,
      R.drawable.glitch_stripes,
      R.drawable.glitch_vaporglitch,
      R.drawable.glitch_vhspause
  };
  /**
   * Routes a touch position to the static fields of the effect class chosen by the last getEffect
   * call, passing x and y on unchanged. Positions 1 and 29 have no case, and neither does any
   * number outside 2–31, so for those nothing is written.
   */
  public void setTouch(float x, float y) {
      switch (selectedIndex){
          case 2:
              TouchGlitch.touchX = x;
              TouchGlitch.touchY = y;
              break;
          case 3:
              Obliteration.touchX= x;
              Obliteration.touchY = y;
              break;
          case 4:
              ChromaRiot.touchX = x;
              ChromaRiot.touchY = y;
              break;
          case 5:
              PixelBomb.touchX = x;
              PixelBomb.touchY = y;
              break;
          case 6:
              HueShift.touchX = x;
              HueShift.touchY = y;
              break;
          case 7:
              RedFist.touchX = x;
              RedFist.touchY = y;
              break;
          case 8:
              BlueSteel.touchX = x;
              BlueSteel.touchY = y;
              break;
          case 9:
              GreenGoblin.touchX = x;
              GreenGoblin.touchY = y;
              break;
          case 10:
              Shadowbox.touchX = x;
              Shadowbox.touchY = y;
              break;
          case 11:
              KeepItReal.touchX = x;
              KeepItReal.touchY = y;
              break;
          case 12:
              PropAdd.touchX = x;
              PropAdd.touchY = y;
              break;
          case 13:
              PropMultiply.touchX = x;
              PropMultiply.touchY = y;
              break;
          case 14:
              DestructiveBoxBlur.touchX = x;
              DestructiveBoxBlur.touchY = y;
              break;
          case 15:
              DestructionSquares.touchX = x;
              DestructionSquares.touchY = y;
              break;
          case 16:
              DestructionWave.touchX = x;
              DestructionWave.touchY = y;
              break;
          case 17:
              DestructiveGaussianBlur.touchX = x;
              DestructiveGaussianBlur.touchY = y;
              break;
          case 18:
              DestructiveReinhardScale.touchX = x;
              DestructiveReinhardScale.touchY = y;
              break;
          case 19:
              MinimalismPanic.touchX = x;
              MinimalismPanic.touchY = y;
              break;
          case 20:
              Pixelator.touchX = x;
              Pixelator.touchY = y;
              break;
          case 21:
              Posterizer.touchX = x;
              Posterizer.touchY = y;
              break;
          case 22:
              // TouchCenterFilter names its fields centerX and centerY. Its onPreDraw copies them
              // into the saved values that are bound to the shader's touchX and touchY uniforms.
              TouchCenterFilter.centerX = x;
              TouchCenterFilter.centerY = y;
              break;
          case 23:
              ChromaticNoiseDisplacement.touchX = x;
              ChromaticNoiseDisplacement.touchY = y;
              break;
          case 24:
              ChromaticNoiseDisplacementVerticalAndHorizontal.touchX = x;
              ChromaticNoiseDisplacementVerticalAndHorizontal.touchY = y;
              break;
          case 25:
              PixelOverlap.touchX = x;
              PixelOverlap.touchY = y;
              break;
          case 26:
              LinesAndDots.touchX = x;
              LinesAndDots.touchY = y;
              break;
          case 27:
              NoisyUwu.touchX = x;
              NoisyUwu.touchY = y;
              break;
          case 28:
              Riseabove.touchX = x;
              Riseabove.touchY = y;
              break;
          case 30:
              ChromaticNoiseStrain.touchX = x;
              ChromaticNoiseStrain.touchY = y;
              break;
          case 31:
              RectangleRiots.touchX = x;
              RectangleRiots.touchY = y;
              break;

      }

  }

}
