/*
 * Stand-in for com.noober.background's BackgroundLibrary, which no reachable registry serves; it
 * is compiled into the app so that BaseActivity runs. The real library installs a layout factory
 * for its background attributes; munsic's layouts use none, so inject has nothing to install.
 */
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {
    public static void inject(Context context) {
    }
}
