/*
 * Default effect module that reports itself supported and does nothing on init.
 */
package filter.base;

import android.content.Context;

public abstract class EffectBase extends EffectModule {

    public boolean isSupported() {
        return true;
    }

    public void init(Context context, loader.LoaderSettings loaderSettings) {
    }
}
