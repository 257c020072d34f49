/*
 * Watches page loads in a payment WebView. Each finished page is logged and its host is reported
 * as an analytics event. When the host is one of four payment domains or one of their subdomains,
 * the page's payment_id query parameter is passed to the callback, and if that parameter is absent
 * a payment-failed error is shown instead. Pages on any other host produce no callback.
 */
package com.dornedor.tatkalnowagents.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dornedor.tatkalnowagents.R;

import java.util.Locale;

public class PaymentWebClient extends WebViewClient {

    private static final String TAG = "PaymentWV";

    private CallbackInterface<String> callbackInterface;

    public PaymentWebClient(final CallbackInterface<String> callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(TAG, "onPageStarted: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Crashlytics.log("Payment url : " + url);
        Log.d(TAG, "onPageFinished: " + url);
        Answers.getInstance().logCustom(new CustomEvent("Payment Host").putCustomAttribute("hostname", Uri.parse(url).getHost()));
        // Pages without a host (e.g. about:blank) are skipped
        String host = Uri.parse(url).getHost();
        if (host != null && (isHostOf(host, "payments-one.example") || isHostOf(host, "payments-two.example") || isHostOf(host, "payments-three.example") || isHostOf(host, "payments-four.example"))) {
            String id = Uri.parse(url).getQueryParameter("payment_id");
            if (id != null) {
                callbackInterface.updateDetails(id);
            } else {
                callbackInterface.showError(R.string.error_payment_failed);
            }
        }
        super.onPageFinished(view, url);
    }

    /**
     * Matches the domain itself or any subdomain of it, compared on the lowercased host. For
     * example, "pay.payments-one.example" ends with ".payments-one.example" and matches, while
     * "xpayments-one.example" lacks the dot and does not.
     */
    private static boolean isHostOf(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }
}
