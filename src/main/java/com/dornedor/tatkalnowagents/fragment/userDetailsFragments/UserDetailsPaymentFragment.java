/*
 * Shows a payment page in a WebView and tells the hosting activity when payment is done. The URL
 * arrives through the arguments set by getInstance and is read in onCreate. A PaymentWebClient
 * calls back on success, which shows and enables the proceed button and reports at once; errors
 * show a Toast. Both the callback and the proceed button send a Bundle with "isModified" true to
 * the host with code 1005.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.PaymentWebClient;

public class UserDetailsPaymentFragment extends Fragment {


    private static final String TAG = "UserBankDetails";
    private static final String PAYMENT_URL = "payment_url";
    private static final int MY_PERMISSIONS_REQUEST = 1001;
    private EditText txtAddress, txtPincode;
    private AppCompatButton btnProceed;
    private String paymentUrl;

    private String address, pincode;

    private String _lat, _long;

    private OnFragmentInteractionListener mListener;

    public UserDetailsPaymentFragment() {
    }

    /**
     * Use this rather than the bare constructor, since onCreate reads the URL only from the
     * arguments.
     */
    public static UserDetailsPaymentFragment getInstance(String url) {
        UserDetailsPaymentFragment fragment = new UserDetailsPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments paymentUrl stays null and that null is what gets loaded below.
            paymentUrl = getArguments().getString(PAYMENT_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_payment, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.webView);
        if (webView != null) {
            // The success callback uses btnProceed, which is assigned only further down this
            // method, so it must not fire before that line has run.
            webView.setWebViewClient(new PaymentWebClient(new CallbackInterface<String>() {
                @Override
                public void updateDetails(String o) {
                    btnProceed.setEnabled(true);
                    btnProceed.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isModified", true);
                    // Success reports to the host right away as well as enabling the button, so
                    // the host may get the report twice if the user also presses proceed.
                    onButtonPressed(bundle);
                }

                @Override
                public void showError(int message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            }));
            webView.setWebChromeClient(new WebChromeClient());
            // The page needs JavaScript and DOM storage; the zoom settings allow pinch zoom
            // without showing the on-screen zoom buttons.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(paymentUrl);
        }

        btnProceed = view.findViewById(R.id.btnProceed);

        // Stays disabled until the payment callback enables it, so the user cannot move on before
        // paying.
        btnProceed.setEnabled(false);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isModified", true);
                onButtonPressed(bundle);
            }
        });

    }


    public void onButtonPressed(Bundle bundle) {
        if (mListener != null) {
            // Reports to the host with code 1005; dropped if the fragment is detached.
            mListener.onFragmentInteraction(bundle, 1005);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
