/*
 * Shows a payment fragment for the URL in the payment_url extra and reports back to the caller:
 * RESULT_OK once the fragment signals, RESULT_CANCELED when no URL is given.
 */
package com.dornedor.tatkalnowagents.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserDetailsPaymentFragment;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;

public class PaymentActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        String paymentUrl = getIntent().getStringExtra("payment_url");
        // A missing or empty URL returns CANCELED at once, without showing any UI. On recreation
        // the restored payment fragment stays the only one.
        if (!TextUtils.isEmpty(paymentUrl)) {
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment, UserDetailsPaymentFragment.getInstance(paymentUrl)).commit();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Any interaction from the fragment, whatever its bundle or id, counts as success and closes
     * the activity with RESULT_OK.
     */
    @Override
    public void onFragmentInteraction(Bundle data, int fragmentId) {
        setResult(RESULT_OK);
        finish();
    }
}
