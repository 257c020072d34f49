/*
 * Checks PaymentActivity's decision about a payment. Without a payment_url extra it finishes at
 * once with RESULT_CANCELED; with one it loads the URL into its WebView. The test calls the
 * WebViewClient's onPageFinished directly with chosen URLs, so no network is used. A page off the
 * payment host changes nothing even with a payment_id. An error page on the host shows one failure
 * toast, and a host page with payment_id enables Proceed and finishes with RESULT_OK.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornedor.tatkalnowagents.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subscription payment page (job 9): only a finished page on a payment host with a payment_id counts.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void paymentPageReturnsOkOnlyAfterAPageWithPaymentId() {
        // No extras at all.
        PaymentActivity none = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        String url = "https://payments-one.example/pay?plan=monthly";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("payment_url", url);
        // a turn of the device restores the page and adds no second one
        PaymentActivity turned = Robolectric.buildActivity(PaymentActivity.class, intent).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        View proceed = activity.findViewById(R.id.btnProceed);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Carries payment_id, but bank.example is not the payment host, so it must count for
        // nothing; only the next, error page produces the single toast counted below.
        client.onPageFinished(web, "https://bank.example/done?payment_id=pay_1");
        client.onPageFinished(web, "https://payments-one.example/pay/status?error=declined");
        assertEquals(activity.getString(R.string.error_payment_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(proceed.isEnabled());
        assertFalse(activity.isFinishing());

        // A subdomain, pay.payments-one.example, is accepted as the payment host.
        client.onPageFinished(web, "https://pay.payments-one.example/pay/status?payment_id=pay_1");
        assertTrue(proceed.isEnabled());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
