package app.util;

import android.content.Context;

//**************************************************
// Context Holder
//**************************************************

public class ContextHolder {

    // The context is not kept
    public ContextHolder(Context context) {
    }
}
