/*
 * Tests WebViewInterceptor, built on a plain Robolectric Activity for light app app1 with a
 * UrlParser, against a local AppServer. It covers serving a resource that FileDownloader stored
 * under its URL key, routing tel, unknown-scheme and app-scheme links in shouldOverrideUrlLoading,
 * and passing only the page's own network error to the error listener. It also covers cancelling
 * certificate errors once custom certificates are loaded and reporting HTTP load errors to the
 * server. Background work is awaited with await, which idles the main looper in 10 ms steps.
 */
package com.galvonex.web.intercept;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.galvonex.networksdk.ssl.CertificateConfig;
import com.galvonex.web.download.FileDownloader;
import com.galvonex.web.support.UrlParser;
import com.kdweibo.android.config.ServerConfig;
import com.kdweibo.android.util.UrlUtils;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.xuntong.lightapp.runtime.sa.webview.HybridWebView;
import com.zennoria.server.AppServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class WebViewInterceptorTest {
    /**
     * A page URL under app1, used both as the URL to load and as the current page in the link
     * tests.
     */
    private static final String PAGE = "https://pages.example.com/app1/index.html";

    private final AppServer server = new AppServer();
    private Activity activity;
    private WebViewInterceptor<View> interceptor;

    @Before
    public void setUp() throws Exception {
        ServerConfig.ip = "127.0.0.1";
        ServerConfig.port = server.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        interceptor = new WebViewInterceptor<>(activity, false);
        interceptor.setAppId("app1");
        interceptor.setUrlParser(new UrlParser(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedResourceIsServedFromTheCache() throws Exception {
        String script = "https://pages.example.com/app1/main.js";
        byte[] js = "console.log('cached')".getBytes(StandardCharsets.UTF_8);
        final String[] saved = new String[1];
        // The script is saved under UrlUtils.getUrlKey of its page URL, which is how the
        // interceptor later finds it for that URL.
        new FileDownloader().download(ServerConfig.getServerUrl(server.files.add("main.js", js)), UrlUtils.getUrlKey(script),
                String.valueOf(js.length), DigestUtils.md5Hex(js), new FileDownloader.DownloadCallback() {
                    @Override
                    public void onPrepared() {
                    }

                    @Override
                    public void onFail(String msg) {
                        saved[0] = msg;
                    }

                    @Override
                    public void onSuccess(String path) {
                        saved[0] = path;
                    }
                });
        // The download must finish, whether it succeeds or fails, before the request is
        // intercepted.
        await(() -> saved[0] != null);
        List<String> hits = new ArrayList<>();
        // Every URL served from the cache is passed to the hybrid callback.
        interceptor.setHybridCallback(hits::add);

        WebResourceResponse response = interceptor.interceptRequestFromUrl(WebResourceResponse.class, script);

        assertArrayEquals(js, IOUtils.toByteArray(response.getData()));
        // The cache hit is reported once, with the original script URL.
        assertEquals(List.of(script), hits);
        // The page itself was never downloaded, so its request is not intercepted and null is
        // returned, leaving the WebView to load it.
        assertNull(interceptor.interceptRequestFromRequest(WebResourceResponse.class, PAGE, "GET", null));
    }

    @Test
    public void schemeAndAppUrlsAreHandled() {
        HybridWebView view = new HybridWebView(activity);

        // An ordinary https URL is not overridden and loads in the view.
        assertFalse(interceptor.shouldOverrideUrlLoading(view, PAGE, PAGE));
        // A tel: link is handed to the system as ACTION_VIEW with the same data, and the view does
        // not load it.
        assertTrue(interceptor.shouldOverrideUrlLoading(view, "tel:10086", PAGE));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // An unknown scheme is still consumed, but no activity is started.
        assertTrue(interceptor.shouldOverrideUrlLoading(view, "unknownapp://run", PAGE));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(interceptor.shouldOverrideUrlLoading(view, "cloudhub://lightapp?appid=7", PAGE));
        // The app-scheme link is consumed, but without a matching activity no intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName screen = new ComponentName(activity, "LightAppActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(UrlParser.APP_SCHEME);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(screen);
        // An activity with a filter for ACTION_VIEW, the default category and UrlParser.APP_SCHEME
        // lets the same link resolve.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(screen, filter);
        assertTrue(interceptor.shouldOverrideUrlLoading(view, "cloudhub://lightapp?appid=7", PAGE));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("cloudhub://lightapp?appid=7"), app.getData());
        // The intent is bound to this app's package, so the link opens only this app's screens.
        assertEquals(activity.getPackageName(), app.getPackage());
    }

    @Test
    public void networkErrorOfThePageReachesListener() {
        List<String> errors = new ArrayList<>();
        interceptor.setErrorListener((code, description) -> errors.add(code + " " + description));
        // onPageStarted sets the current page, which the error calls below are checked against.
        interceptor.onPageStarted(PAGE);

        // Only the first error reaches the listener: the main.js error is for a subresource, and
        // the second error on the same page is dropped.
        interceptor.onReceivedError(PAGE, -2, "net::ERR_NAME_NOT_RESOLVED", true, false);
        interceptor.onReceivedError("https://pages.example.com/app1/main.js", -8, "net::ERR_TIMED_OUT", true, false);
        interceptor.onReceivedError(PAGE, -6, "net::ERR_CONNECTION_REFUSED", true, false);

        assertEquals(List.of("-2 net::ERR_NAME_NOT_RESOLVED"), errors);
    }

    @Test
    public void certificateErrorIsCancelledWithCustomCertificates() {
        List<String> answers = new ArrayList<>();
        // These static fields are set by reflection so that CertificateConfig looks as if custom
        // certificates were loaded; the finally block resets them so that other tests see the
        // unloaded state.
        ReflectionHelpers.setStaticField(CertificateConfig.class, "socketFactory", SSLSocketFactory.getDefault());
        ReflectionHelpers.setStaticField(CertificateConfig.class, "loaded", true);
        try {
            interceptor.onReceivedSslError(activity, PAGE, SslError.SSL_UNTRUSTED, new BaseWebClient.SslCallback() {
                @Override
                public void proceed() {
                    answers.add("proceed");
                }

                @Override
                public void cancel() {
                    answers.add("cancel");
                }
            });
        } finally {
            ReflectionHelpers.setStaticField(CertificateConfig.class, "socketFactory", null);
            ReflectionHelpers.setStaticField(CertificateConfig.class, "loaded", false);
        }

        // With custom certificates, an untrusted certificate is cancelled and never allowed to
        // proceed.
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void httpLoadErrorIsReportedToTheServer() {
        // The openId that must appear in the report.
        Me.get().openId = "open-1";

        interceptor.onReceivedHttpError(Uri.parse(PAGE), 304);
        // 304 is not reported; 404 is, with the code, the app id, the user's openId and the page
        // URL as detail.
        interceptor.onReceivedHttpError(Uri.parse(PAGE), 404);
        // The report is sent in the background, so the test waits until the server has one.
        await(() -> !server.events.errorReports().isEmpty());

        List<Map<String, String>> reports = server.events.errorReports();
        assertEquals(1, reports.size());
        assertEquals("404", reports.get(0).get("errorCode"));
        assertEquals("app1", reports.get(0).get("appId"));
        assertEquals("open-1", reports.get(0).get("openId"));
        assertEquals(PAGE, reports.get(0).get("detail"));
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms; on timeout it returns
     * quietly and leaves the next assertion to fail.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
