/*
 * Checks App's process-wide parts under Robolectric: the singleton, the X5 start-up toast, the
 * bean store, the Gson set-up and the OkHttpClient. The client is checked against the stub version
 * server.
 */
package com.qualario.munsic.base;

import static com.qualario.munsic.TestSupport.baseUrl;
import static com.qualario.munsic.TestSupport.record;
import static com.qualario.munsic.TestSupport.serve;
import static com.qualario.munsic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualario.munsic.entity.BaseResultBean;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The X5 core calls back once a process, so its test runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void appStartToastsX5Result() throws Exception {
        assertSame(app, App.getInstance());
        // The toast comes from an asynchronous callback, so the main looper is idled until one
        // appears before its text is compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beanIsStoredAndReadBack() {
        // The list round-trips equal and a missing key gives null. A plain Object, which the store
        // won't hold, throws IllegalArgumentException.
        app.putBean(app, "notes", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), app.getBean(app, "notes"));
        assertNull(app.getBean(app, "missing"));
        assertThrows(IllegalArgumentException.class, () -> app.putBean(app, "thread", new Object()));
    }

    @Test
    public void gsonReadsNullStringsAsEmptyAndFixedDates() throws Exception {
        // A null message in the JSON reads back as "", and a new bean is written with error 0 and
        // message "", so null strings appear in neither direction. The date check pins parsing to
        // the T-separated form in the default time zone.
        BaseResultBean<?> bean = app.getGson().fromJson("{\"error\":1,\"message\":null}", BaseResultBean.class);
        assertEquals("", bean.message);
        assertEquals("{\"error\":0,\"message\":\"\"}", app.getGson().toJson(new BaseResultBean<>()));
        Date date = app.getGson().fromJson("\"2024-05-06T07:08:09\"", Date.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 07:08:09"), date);
    }

    @Test
    public void clientTimesOutInSecondsAndLogsRequestAndAnswer() throws Exception {
        // All three timeouts are 10 s. The request is sent by hand with the same form the app
        // posts, so the raw body shows the stub's wrapper around the record.
        OkHttpClient client = app.getOkHttpClient();
        assertEquals(10_000, client.connectTimeoutMillis());
        assertEquals(10_000, client.readTimeoutMillis());
        assertEquals(10_000, client.writeTimeoutMillis());
        String record = record(101, 0, "notes", "x.apk");
        serve(record);
        Request request = new Request.Builder().url(baseUrl() + "version")
                .post(new FormBody.Builder().add("uid", "396").add("loginCode", "code").build()).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("{\"error\":0,\"message\":\"\",\"resultData\":" + record + "}", response.body().string());
        }
        // The client logs the form body and the answer re-formatted with a space after each colon,
        // which the versionCode check relies on.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("uid=396")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"versionCode\": 101")));
    }
}
