/*
 * Shared WebView client logic that routes resource and navigation callbacks to caches, a UrlParser
 * and external apps, reports 4xx/5xx-like errors, and answers SSL failures with a dialog.
 * Subclasses forward WebView callbacks to these methods. The host must call setUrlParser before
 * navigation or resource parsing. setAppId supplies the app id used by cache lookups and error
 * reports, and setPageListener supplies the listener told about page start, finish and history
 * changes. onPageStarted records pageUrl, which subclasses compare with later errors.
 */
package com.galvonex.web.intercept;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.junxin.yzj.R;
import com.kdweibo.android.ui.model.app.LightAppErrorReportModel;
import com.kdweibo.android.util.TrackUtil;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.xuntong.lightapp.runtime.page.PageLoadListener;
import com.kingdee.xuntong.lightapp.runtime.sa.common.WebViewHelper;
import com.kingdee.xuntong.lightapp.runtime.sa.webview.HybridWebView;
import com.galvonex.log.Logger;
import com.galvonex.networksdk.ssl.CertificateConfig;
import com.galvonex.utils.Md5Util;
import com.galvonex.web.support.CacheFallback;
import com.galvonex.web.support.SchemeHelper;
import com.galvonex.web.support.UrlParser;
import com.galvonex.web.support.WebCacheManager;
import com.galvonex.web.support.WebLog;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class BaseWebClient<T extends View> implements WebEventListener {

    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    private final String TAG = this.getClass().getSimpleName();
    private boolean isX5;
    private Activity activity;
    private PageLoadListener pageListener;
    private LightAppErrorReportModel errorReportModel;
    private String appId;
    private Pattern mPattern;
    private UrlParser urlParser;
    String pageUrl;

    BaseWebClient(Activity activity, boolean isX5) {
        // Matches codes whose text starts with 4 or 5 followed by two digits. For example 404 and
        // 503 match while 302 and -2 do not, and because find() has no end anchor a longer number
        // such as 4040 also matches.
        mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
        this.activity = activity;
        this.isX5 = isX5;
        errorReportModel = new LightAppErrorReportModel();
        errorReportModel.register(this);
    }

    /**
     * The app-specific WebCacheManager entry for appId wins, otherwise CacheFallback is asked, and
     * null means neither had a resource of that type.
     */
    private <WRR> WRR lookupCached(Class<WRR> type, String url) {
        WRR result = WebCacheManager.getInstance().getCachedResource(type, url, appId);
        if (result != null) {
            return result;
        }
        return CacheFallback.getInstance().findResource(type, url);
    }

    private void log(String msg) {
        // Prefixes each message with the isX5 flag, so lines from both kinds of client can be told
        // apart.
        Logger.i(TAG, isX5 + "|" + msg);
    }

    public void handleResourceUrl(String url) {
        log("onLoadResource: ");
        // Needs setUrlParser to have been called first, otherwise this throws a
        // NullPointerException.
        urlParser.parse(url);
    }

    public <WRR> WRR interceptRequestFromRequest(Class<WRR> type, String url, String
            method, Map<String, String> header) {
        log("shouldInterceptRequestFromRequest: ");
        return lookupCached(type, url);
    }

    public void onReceivedSslError(final Context context, final String url, final int
            primaryError, final SslCallback sslCallback) {
        // The tracked event name combines the WebView kind, an MD5 hash of the current user's
        // default phone and the failing URL.
        final String error = String.format("%sWebView-onReceivedSslError/%s/%s",
                (isX5) ? "X5" : "", Md5Util.md5Hex(Me.get().defaultPhone), url);
        WebLog.write("onReceivedSslError,url= " + url + " ,primaryError=" + primaryError + " " +
                ",trackError=" + error);
        TrackUtil.trackEvent(error);
        try {
            // With custom certificates configured a page whose certificate fails is not loaded
            if (CertificateConfig.getSslSocketFactory() != null) {
                sslCallback.cancel();
                return;
            }
        } catch (CertificateException | IOException | KeyStoreException |
                        NoSuchAlgorithmException | KeyManagementException e) {
            // If building the factory throws, the error is only printed and the user is asked
            // through the dialog below.
            e.printStackTrace();
        }
        int message;
        // Maps the platform SslError code to a message, and any unknown code gets the generic
        // invalid-certificate text.
        switch (primaryError) {
            case SslError.SSL_DATE_INVALID:
                message = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_EXPIRED:
                message = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                message = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_INVALID:
                message = R.string.error_ssl_invalid;
                break;
            case SslError.SSL_NOTYETVALID:
                message = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_UNTRUSTED:
                message = R.string.error_ssl_untrusted;
                break;
            default:
                message = R.string.error_ssl_cert_invalid;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog is not cancelable, it closes only through its buttons, and each
        // button calls exactly one of proceed or cancel.
        builder.setTitle(R.string.error_ssl).setCancelable(false).setMessage(message)
                .setPositiveButton(R.string.error_ssl_continue, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslCallback.proceed();
                    }
                }).setNegativeButton(R.string.error_ssl_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslCallback.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onReceivedHttpError(Uri request, int errorCode) {
        WebLog.write("onReceivedHttpError,url =  " + (request != null ? request.getHost() : null) + " , statusCode = " + errorCode);
        // Only codes matching mPattern are reported; the log shows just the host while the report
        // carries the full URI.
        if (mPattern.matcher(String.valueOf(errorCode)).find()) {
            errorReportModel.report("" + errorCode, appId, Me.get().openId, request != null ? request.toString() : "");
        }
    }

    @Override
    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setUrlParser(UrlParser urlParser) {
        this.urlParser = urlParser;
    }

    /**
     * Wraps the handler behind onReceivedSslError, and one of its two methods is called for each
     * error the dialog handles.
     */
    public interface SslCallback {
        void proceed();

        void cancel();
    }

    public void onReceivedError(String failingUrl, int errorCode, String description, boolean isReload, boolean isProvisional) {
        // Below API 23 (M), provisional errors return here without being reported.
        if (isProvisional && Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
            return;

        // WebView network error codes are negative and never match mPattern, so only
        // HTTP-status-like codes are reported.
        if (mPattern.matcher(String.valueOf(errorCode)).find()) {
            errorReportModel.report("" + errorCode, appId, Me.get().openId, description != null ? description : "");
        }
    }

    /**
     * Returns true when the URL is consumed here and false to let the WebView load it. The checks
     * run in order, so a URL claimed by WebCacheManager never reaches the parser.
     */
    public boolean shouldOverrideUrlLoading(T view, String url, String baseUrl) {
        log("shouldOverrideUrlLoading url = " + url + "\n webViewUrl = " + baseUrl);
        if (url == null) {
            return false;
        } else if (WebCacheManager.getInstance().handleUrl(url)) {
            return true;
        } else if (view instanceof HybridWebView && urlParser.parse(url)) {
            return true;
        } else if (url.startsWith("http") || url.startsWith("content:")
                || url.startsWith("file:")) {
            return false;
        } else {
            // Any other scheme is opened with ACTION_VIEW when SchemeHelper allows it. Whether it
            // is allowed, rejected or unparsable, true is returned, so the WebView never loads it
            // itself.
            try {
                URI uri = URI.create(url);
                if (SchemeHelper.getInstance().isAllowedScheme(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } catch (Exception t) {
                // A malformed URI or a missing target activity ends up here and is only logged.
                Logger.i(TAG, t.getMessage());
            }
            return true;
        }
    }

    public <WRR> WRR interceptRequestFromUrl(Class<WRR> type, String url) {
        log("shouldInterceptRequestFromUrl: ");
        return lookupCached(type, url);
    }

    public void doUpdateVisitedHistory(T view, String url, boolean isReload) {
        log("doUpdateVisitedHistory url:" + url);
        if (pageListener != null) {
            pageListener.onHistoryUpdate(url);
        }
    }

    public void onPageFinished(T view, String url) {
        WebLog.write("onPageFinished " + url);
        log("onPageFinished url:" + url);
        if (pageListener != null) {
            pageListener.onPageFinish(url);
        }
        // The cast requires a HybridWebView, and any other view type throws ClassCastException
        // here.
        WebViewHelper.notifyPageFinished((HybridWebView) view);
    }

    public void onPageStarted(String url) {
        WebLog.write("onPageStarted " + url);
        log("onPageStarted url:" + url);
        // Stored so WebViewInterceptor can tell errors of the current page from errors of other
        // URLs.
        pageUrl = url;
        if (pageListener != null) {
            pageListener.onPageStart(url);
        }
    }
}
