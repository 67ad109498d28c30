package loader;

/**
 * Settings handed to EffectBase.init.
 */
public class LoaderSettings {
}
