package app.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

//**************************************************
// Window setup
//**************************************************

public class AppSetup {

    // Full screen with no title; must run before super.onCreate
    public static void setup(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
