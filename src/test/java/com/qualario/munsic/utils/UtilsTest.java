/*
 * Checks SpfHelper's typed storage, LogUtils' on/off switch and tag handling, and CountDownTime's
 * hiding of its view, each against Robolectric's shadows.
 */
package com.qualario.munsic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.qualario.munsic.core.ConstantsApi;
import com.qualario.munsic.helper.SpfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void spfHelperStoresOnlyStringsIntegersAndBooleans() {
        // Saves are only staged until apply. The Long is accepted by the chain but not stored, so
        // it reads back as null while the Integer reads back as 7.
        new SpfHelper(app, ConstantsApi.SP_NAME).saveNoCommit("s", "text").saveNoCommit("i", 7)
                .saveNoCommit("b", true).saveNoCommit("l", 9L).apply();
        SpfHelper read = new SpfHelper(app, ConstantsApi.SP_NAME);
        assertEquals("text", read.getString("s"));
        assertEquals(7, read.getInt("i"));
        assertTrue(read.getBoolean("b"));
        assertEquals(Integer.valueOf(7), read.getValue("i"));
        assertNull(read.getValue("l"));
    }

    @Test
    public void logUtilsLogsOnlyWhenSwitchedOn() {
        LogUtils.isShowLog = false;
        LogUtils.e("tag", "load", "ok");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("returned")));
        LogUtils.isShowLog = true;
        // isShowLog is static, so the finally block turns it off again for later tests even if
        // logging throws.
        try {
            // An empty tag falls back to "TAG" and e adds "()" after the method name; i logs
            // without the brackets, as the two messages show.
            LogUtils.e("", "load", "ok");
            LogUtils.i("tag", "load", "ok");
        } finally {
            LogUtils.isShowLog = false;
        }
        assertEquals("TAG", ShadowLog.getLogsForTag("TAG").get(0).tag);
        assertEquals("load() returned: ok", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertEquals("load returned: ok", ShadowLog.getLogsForTag("tag").get(0).msg);
    }

    @Test
    public void countDownHidesViewWhenFinished() {
        View view = new View(app);
        // A 1000 ms countdown in 100 ms ticks: at 500 ms the view is still visible, and after
        // another second the countdown has finished and the view is GONE.
        new CountDownTime(1000, 100, view).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
    }
}
