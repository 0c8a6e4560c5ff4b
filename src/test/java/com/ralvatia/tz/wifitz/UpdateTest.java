package com.ralvatia.tz.wifitz;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ralvatia.tz.R;
import com.ralvatia.tz.stubs.UpdateServer;
import com.ralvatia.tz.wifitz.activity.MainActivity;
import com.ralvatia.tz.wifitz.network.*;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.regex.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The update, the log upload and the ping, and the version answer's rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private UpdateServer server;
    private HttpServer answer;
    private UpdateServer.Proxy answerProxy;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (answer != null) answer.stop(0);
        if (answerProxy != null) answerProxy.close();
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        PostLogHttp.clearListener();
        PostLogHttp.setUrl(null);
    }

    private static void proxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** Answers every request through the test's own server in place of the stand-in. */
    private void serve(HttpHandler handler) throws Exception {
        answer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer.createContext("/", handler);
        answer.start();
        proxy((answerProxy = new UpdateServer.Proxy(0, answer.getAddress().getPort())).getPort());
    }

    /** Records each request's form, decoded, and answers the n-th (from 1) with body(n). */
    private void serveForms(List<String> forms, IntFunction<String> body) throws Exception {
        serve(ex -> {
            forms.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            byte[] bytes = body.apply(forms.size()).getBytes(UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
    }

    private MainActivity startAndAgree(int serverVersion) throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        proxy((server = new UpdateServer(0, serverVersion, "apk bytes".getBytes(UTF_8))).start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.pro_agree).performClick();
        return activity;
    }

    /** Idles the main looper while the app's threads work, until done (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.title);
            if (d.isShowing() && title != null && d.getContext().getString(R.string.update_title).contentEquals(title.getText())) return d;
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithCancelAndRetryThenInstalled() throws Exception {
        MainActivity activity = startAndAgree(2);
        await(() -> updateDialog() != null);
        updateDialog().findViewById(R.id.yes).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Cancelled before any of the download's callbacks ran: it must report nothing more.
        download.findViewById(R.id.left).performClick();
        assertFalse(download.isShowing());
        download.findViewById(R.id.right).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.ralvatia.tz.fileprovider/download/wifitz-2.apk", install.getData().toString());
        try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            assertEquals("apk bytes", new String(apk.readAllBytes(), UTF_8));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadShowsProgressAndOnFailureOffersRetry() throws Exception {
        MainActivity activity = startAndAgree(2);
        await(() -> updateDialog() != null);
        // The APK server sends half of the APK, then drops the connection when the test says.
        CountDownLatch drop = new CountDownLatch(1);
        serve(ex -> {
            ex.sendResponseHeaders(200, 4000);
            ex.getResponseBody().write(new byte[2000]);
            ex.getResponseBody().flush();
            try { drop.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            ex.close();
        });
        updateDialog().findViewById(R.id.yes).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TextView text = download.findViewById(R.id.downDesc), button = download.findViewById(R.id.right);
        await(() -> activity.getString(R.string.downDetailInfo, "wifitz-2.apk", 50, 2).contentEquals(text.getText()));
        drop.countDown();
        await(() -> activity.getString(R.string.fail_goonDownload).contentEquals(text.getText()));
        assertEquals(activity.getString(R.string.reDownload), button.getText().toString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        MainActivity activity = startAndAgree(1);
        await(() -> ShadowLog.getLogsForTag("CheckVersionHttp").stream().anyMatch(l -> l.msg.contains("onFinish")));
        assertNull(updateDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static HttpResult check() throws Exception {
        CompletableFuture<HttpResult> got = new CompletableFuture<>();
        new CheckVersionHttp().checkVersion(new CheckVersionListener() {
            @Override public void onResult(int type, HttpResult result) { got.complete(result); }
            @Override public void onFinish(int type) { }
        });
        await(got::isDone);
        return got.get();
    }

    @Test
    public void versionAnswerParsingAndSignedRequest() throws Exception {
        // The stand-in never answers false or non-JSON: a local server answers in turn.
        String[] bodies = {"{\"status\":3,\"oldIsOK\":false,\"update_url\":\"u\"}", "<html>"};
        List<String> forms = new CopyOnWriteArrayList<>();
        serveForms(forms, n -> bodies[n - 1]);
        // Over HTTPS only: a plain request would find no proxy.
        System.clearProperty("http.proxyHost");

        HttpResult offer = check();
        assertEquals(Arrays.asList(true, 3, false, "u"),
                Arrays.asList(offer.isSuccess(), offer.get(0), offer.get(1), offer.get(2)));
        assertFalse(check().isSuccess());
        // The signature is AES/ECB/PKCS5 of the timestamp under the app's key, worked out here by the JDK.
        Matcher m = Pattern.compile("ver_value=1&.*timestamp=(\\d+)&signnature=(\\w+)").matcher(forms.get(0));
        assertTrue(forms.get(0), m.find());
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("wifitz-sign-key!".getBytes(UTF_8), "AES"));
        assertEquals(HexFormat.of().formatHex(aes.doFinal(m.group(1).getBytes(UTF_8))), m.group(2));
    }

    @Test
    public void logsArePostedAtMostOncePerIntervalAndFailWithoutUrl() throws Exception {
        List<String> forms = new CopyOnWriteArrayList<>();
        serveForms(forms, n -> "ok");
        List<String> sending = new CopyOnWriteArrayList<>();
        List<String> answers = new CopyOnWriteArrayList<>();
        PostLogHttp.setListener(new PostLogListener() {
            @Override public void onSending(String data) { sending.add(data); }
            @Override public void onSuccess(String response) { answers.add(response); }
        });
        // No URL set nor saved: the post fails quietly. (The collector is a singleton: this waits
        // out an interval that an earlier test may have started.)
        PostLogHttp.setUrl(null);
        await(() -> { LogCollector.getInstance().append(""); return sending.size() == 1; });
        PostLogHttp.setUrl("http://logs.example/post");
        LogCollector.getInstance().append("one");
        assertEquals(1, sending.size());
        // Within the interval "one" waits in the buffer for the next flush.
        await(() -> { LogCollector.getInstance().append(""); return sending.size() == 2; });
        await(() -> answers.size() == 1);
        assertEquals(List.of("data=one"), forms);
        assertEquals(List.of("ok"), answers);
    }

    private static String ping(String host) throws Exception {
        CompletableFuture<String> got = new CompletableFuture<>();
        new PingUtil().ping(host, 1, (ok, code, message) -> got.complete(ok + " " + message));
        return got.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void pingReportsFirstLineOrError() throws Exception {
        String ok = ping("127.0.0.1");
        assertTrue(ok, ok.startsWith("true PING"));
        assertEquals("false IOException:Invalid host: ", ping(""));
    }
}
