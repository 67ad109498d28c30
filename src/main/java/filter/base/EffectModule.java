package filter.base;

/**
 * Root of the effect modules; EffectBase adds the defaults.
 */
public abstract class EffectModule {
}
