/*
 * Drives the app's start-up end to end under Robolectric against the stub version server, printing
 * each screen's text instead of asserting it. The launcher intent is resolved from the manifest,
 * and each later screen is built from the component its intent names. As a result, the flow
 * follows whatever the splash, its dialog and the next activity actually do.
 */
package com.qualario.munsic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualario.munsic.base.App;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;

/**
 * The README's start, left out of the test run: the stub version server with its sample record on
 * port 8089, the app pointed at it, and the manifest's launcher started as Android starts it.
 * Prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Starts the stub before any activity opens, so the version request goes to it.
        TestSupport.startStub(8089, Path.of("stubs/server/versions.properties"));
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage up front keeps the splash from stopping at its permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        System.out.println("munsic> application " + App.getInstance().getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        System.out.println("munsic> splash shows: " + texts(splash.getWindow().getDecorView()));

        // The dialog shows only after the version answer arrives from another thread, so the main
        // looper is idled until one appears.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("munsic> dialog shows: " + texts(dialog));
        // getNextStartedActivity removes what it returns, so this drains earlier starts and the
        // call after cancel sees only the screen cancel starts.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            System.out.println("munsic> started " + i);
        }
        System.out.println("munsic> cancel pressed");
        dialog.findViewById(R.id.tv_cancel).performClick();
        // The component of the intent started by cancel names the class to open next.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("munsic> next activity " + next.getComponent().getClassName());
        WebView page = open(next).findViewById(R.id.web_view);
        // In this environment the X5 view wraps a system WebView, so the shadow of getView()
        // reports the URL it loaded.
        System.out.println("munsic> web page loads " + shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Builds whatever activity class the intent names, with that intent as its own, and takes
        // it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder all = new StringBuilder();
        // Children are walked depth-first, so texts appear in layout order; views that are neither
        // TextView nor ViewGroup add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
