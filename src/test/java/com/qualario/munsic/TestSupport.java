package com.qualario.munsic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.VersionServer;

/**
 * The stub version server for the tests and StartExample, and waiting on the main looper.
 */
public class TestSupport {
    private static Path records;
    private static String baseUrl;

    /** Starts the stub on a loopback port and points the app at it with munsic.version.url. */
    public static String startStub(int port, Path recordsFile) throws IOException {
        int bound = VersionServer.start(port, recordsFile, Path.of("stubs/server/files")).getAddress().getPort();
        String url = "http://127.0.0.1:" + bound + "/";
        System.setProperty("munsic.version.url", url);
        return url;
    }

    /** The stub of the tests, started once on a free port; it serves stubs/server/files. */
    public static String baseUrl() throws IOException {
        if (baseUrl == null) {
            records = Files.createTempFile("versions", ".properties");
            baseUrl = startStub(0, records);
        }
        return baseUrl;
    }

    /** The stub answers the app's uid with this record, or with an error when it is null. */
    public static void serve(String record) throws IOException {
        baseUrl();
        Files.writeString(records, record == null ? "" : "396=" + record);
    }

    public static String record(int versionCode, int isForce, String contents, String url) {
        return "{\"versionCode\":" + versionCode + ",\"isForce\":" + isForce + ",\"versionName\":\"1.0.1\",\"contents\":\""
                + contents + "\",\"url\":\"" + url + "\"}";
    }

    /** Idles the main looper 100 ms at a time until condition holds, for at most about 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
