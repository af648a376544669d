/*
 * Builds a fresh WebActivityJ for each test through Robolectric's full set-up. Checks its page and
 * the shared screen helpers: the progress spinner, the disposables cleared on destroy, and
 * AllDialog's buttons.
 */
package com.qualario.munsic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualario.munsic.R;
import com.qualario.munsic.core.ConstantsApi;
import com.qualario.munsic.ui.dialog.AllDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * The web page, and what BaseActivity and AllDialog give every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityJTest {
    /**
     * Field initialisers run for each test instance, so every test gets its own created and
     * resumed activity.
     */
    private final ActivityController<WebActivityJ> controller = Robolectric.buildActivity(WebActivityJ.class,
            new Intent(RuntimeEnvironment.getApplication(), WebActivityJ.class)).setup();
    private final WebActivityJ activity = controller.get();

    @Test
    public void loadsWebUrl() {
        WebView webView = activity.findViewById(R.id.web_view);
        // In this environment the X5 view wraps a system WebView, whose shadow records the URL
        // initData loaded.
        assertEquals(ConstantsApi.WEBURL, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }

    @Test
    public void spinnerIsOneDialogShownOnce() {
        // A second showProgress reuses the showing dialog instead of adding one, so only one
        // dialog was ever shown.
        activity.showProgress();
        activity.showProgress();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismissProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void disposablesAreDisposedOnDestroy() {
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        activity.addDisposable(first);
        activity.addDisposable(second);
        // destroy takes the activity through onDestroy, which must dispose every added Disposable.
        controller.destroy();
        assertTrue(first.isDisposed() && second.isDisposed());
    }

    @Test
    public void confirmDialogReportsFlagThenDismisses() {
        AllDialog dialog = new AllDialog(activity).setTitle("t").setOK("ok");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue("no listener: stays open", dialog.isShowing());
        List<String> calls = new ArrayList<>();
        // The listener runs before the dismissal, so it sees the dialog still showing; OK reports
        // flag 1.
        dialog.setClickListener(flag -> calls.add(flag + ":" + dialog.isShowing()));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(List.of("1:true"), calls);
        assertFalse(dialog.isShowing());

        // hideButton(false, false) hides the whole button row and its divider. Cancel still works
        // and reports flag 0 while the dialog is showing.
        AllDialog cancel = new AllDialog(activity).hideButton(false, false);
        assertEquals(android.view.View.GONE, cancel.findViewById(R.id.ll_bootom_btn_father).getVisibility());
        assertEquals(android.view.View.GONE, cancel.findViewById(R.id.view_fgx).getVisibility());
        cancel.setClickListener(flag -> calls.add(flag + ":" + cancel.isShowing()));
        cancel.findViewById(R.id.tv_cancel).performClick();
        assertEquals("0:true", calls.get(1));
    }
}
