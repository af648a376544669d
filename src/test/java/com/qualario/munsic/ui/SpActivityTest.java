/*
 * Drives the splash screen SpActivity under Robolectric through each outcome of its start-up
 * version check, with TestSupport's stub answering the request. Each test first sets the record
 * the stub returns for uid 396, then launches the activity with or without storage granted. It
 * then waits on the main looper for the update dialog or for finishing, and checks the intents the
 * activity started.
 */
package com.qualario.munsic.ui;

import static com.qualario.munsic.TestSupport.baseUrl;
import static com.qualario.munsic.TestSupport.record;
import static com.qualario.munsic.TestSupport.serve;
import static com.qualario.munsic.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualario.munsic.R;
import com.qualario.munsic.ui.dialog.AllDialog;
import com.qualario.munsic.ui.dialog.ProgressDialog;
import com.qualario.munsic.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpActivityTest {
    /**
     * The two permissions SpActivity asks for, in the order refuseStorage reports results for
     * them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * With storage granted before the build, the activity goes on to the version check; without
     * it, the activity stops at its permission request.
     */
    private SpActivity launch(boolean storageHeld) {
        Application app = RuntimeEnvironment.getApplication();
        if (storageHeld) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(SpActivity.class).setup().get();
    }

    private UpdateDialog updateDialog() throws InterruptedException {
        // Other dialogs may show first, so this waits for one of type UpdateDialog specifically.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private static List<Intent> started(SpActivity activity) {
        // getNextStartedActivity removes each intent it returns, so this drains the queue and a
        // later call sees only newer starts.
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private static void refuseStorage(SpActivity activity) {
        // 60 is the request code SpActivity uses, as refusedStorageShowsPermissionDialog asserts;
        // both results are DENIED.
        activity.onRequestPermissionsResult(60, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void currentVersionFadesIntoWebPage() throws Exception {
        // With versionCode 100 no update is offered: the splash, fullscreen with a translucent
        // status bar, goes straight on to the web page.
        serve(record(100, 0, "notes", baseUrl() + "munsic.apk"));
        SpActivity activity = launch(true);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // The answer arrives asynchronously, so the main looper is idled until the activity
        // finishes.
        waitFor(activity::isFinishing);
        assertEquals(WebActivityJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorOrUnreadableAnswerFadesIntoWebPage() throws Exception {
        // A null record makes the stub answer error 1, and "not json" makes the body unparsable;
        // both must still lead to the web page instead of stopping on the splash.
        for (String record : new String[]{null, "not json"}) {
            serve(record);
            SpActivity activity = launch(true);
            waitFor(activity::isFinishing);
            assertEquals(WebActivityJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refusedStorageShowsPermissionDialog() throws Exception {
        SpActivity activity = launch(false);
        // Without storage the activity asks for it at once, with request code 60.
        assertEquals(60, shadowOf(activity).getLastRequestedPermission().requestCode);
        refuseStorage(activity);
        // A refusal shows an AllDialog with the permission title and text; its OK button opens the
        // system settings screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AllDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_dialog_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.permission_dialog_content_read_write), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A second refusal shows the dialog again; cancel only closes it and leaves the activity
        // running.
        refuseStorage(activity);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndOptionalCancelOpensWebPage() throws Exception {
        // 101 makes the activity offer an update, and the notes split on "@@" give two list items.
        serve(record(101, 0, "fix crash@@new theme", baseUrl() + "munsic.apk"));
        SpActivity activity = launch(true);
        UpdateDialog dialog = updateDialog();
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rec)).getAdapter().getItemCount());
        // No install permission here, so the unknown-sources settings of this package open first.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.qualario.munsic", settings.getDataString());
        // Cancel on an optional update (isForce 0) starts the web page and finishes the splash.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(WebActivityJ.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePopupShowsNotesAndReportsItsButtons() throws Exception {
        SpActivity activity = launch(false);
        List<Integer> answers = new ArrayList<>();
        // The popup form of the prompt is tested on its own: the listener gets 1 for submit and 0
        // for cancel, in click order.
        new UpdateDialog(activity, "1.0.1", "fix crash@@new theme", 0, answers::add).popwindowHelp();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rec)).getAdapter().getItemCount());
        root.findViewById(R.id.tv_submit).performClick();
        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of(1, 0), answers);
    }

    @Test
    public void forcedUpdateCancelClosesApp() throws Exception {
        // With isForce 1, cancel finishes the splash without starting any screen; only intents
        // without a component, such as the unknown-sources settings, may have been started.
        serve(record(101, 1, "fix crash", baseUrl() + "munsic.apk"));
        SpActivity activity = launch(true);
        updateDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(started(activity).stream().noneMatch(i -> i.getComponent() != null));

        // Refusing storage while a forced update is offered makes the permission dialog's cancel
        // close the app too.
        activity = launch(true);
        updateDialog();
        refuseStorage(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitDownloadsApkAndOpensInstaller() throws Exception {
        // Submit on the .apk URL downloads it to saveFileName, music.apk under defaultPath, byte
        // for byte as the stub serves it.
        serve(record(101, 0, "fix crash", baseUrl() + "munsic.apk"));
        SpActivity activity = launch(true);
        updateDialog().findViewById(R.id.tv_submit).performClick();
        // Finishing follows the download and the installer start, so the test waits for it before
        // checking the file.
        waitFor(activity::isFinishing);

        File saved = new File(activity.saveFileName);
        assertEquals(new File(activity.defaultPath, "music.apk"), saved);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/munsic.apk")), Files.readAllBytes(saved.toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // The bar reached 100 and the dialog was dismissed; the installer intent carries a content
        // URI with read permission granted.
        assertEquals(100, progress.getProgressBar().getProgress());
        assertFalse(progress.isShowing());
        Intent installer = started(activity).stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void submitOnPageUrlOpensBrowser() throws Exception {
        // A page URL is not downloaded but opened with ACTION_VIEW, the URL unchanged.
        serve(record(101, 0, "fix crash", baseUrl() + "release.html"));
        SpActivity activity = launch(true);
        updateDialog().findViewById(R.id.tv_submit).performClick();
        Intent view = started(activity).stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals(baseUrl() + "release.html", view.getDataString());
    }

    @Test
    public void secondBackWithinOneSecondLeaves() throws Exception {
        // The first press only toasts. A second press after more than a second counts as a first
        // again, and a third right after it finishes the activity.
        SpActivity activity = launch(false);
        activity.onBackPressed();
        assertEquals("再按一次离开APP", ShadowToast.getTextOfLatestToast());
        // 1100 ms is past the one-second window, so the next press starts the count again.
        Thread.sleep(1100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
