package com.dornedor.tatkalnowagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.PaymentPlanAdapter;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserBankDetailsActivityFragment;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserDetailsActivityFragment;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserDetailsPaymentFragment;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserDetailsSelectionFragment;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserDetailsServiceFragment;
import com.dornedor.tatkalnowagents.fragment.userDetailsFragments.UserLocationDetailsActivityFragment;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.network.dto.SubscriptionPlanDTO;
import com.dornedor.tatkalnowagents.retrofit.BackgroundUpdateAgentDetails;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile entry. From login it walks the steps in the order of their codes: details (1001),
 * location (1002), services (1003), bank (1004), then the subscription plans and the payment page
 * (1005), and ends at login ("extra_return_login") or the dashboard ("extra_from_login").
 * Started without either, it shows the selection screen and returns to it after each step.
 * A step that changed something sends the whole profile to the server.
 */
public class UserDetailsActivity extends BaseActivity implements OnFragmentInteractionListener,
        PaymentPlanAdapter.IPlanListener {

    private static final int REQUEST_SURVEY = 5002;

    private boolean returnLogin;
    private boolean fromLogin;
    private boolean finished;
    private List<SubscriptionPlanDTO> plans;
    private RecyclerView rvPlans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        rvPlans = findViewById(R.id.rvPlans);

        returnLogin = getIntent().getBooleanExtra(getString(R.string.extra_return_login), false);
        fromLogin = getIntent().getBooleanExtra(getString(R.string.extra_from_login), false);
        // Login sends the text "null" when the server gave no plans; Gson reads it as null.
        plans = new Gson().fromJson(String.valueOf(getIntent().getStringExtra("payment_plans")),
                new TypeToken<List<SubscriptionPlanDTO>>() {
                }.getType());

        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> questions = getIntent().getStringArrayListExtra("question_list");
        if (!returnLogin && !fromLogin) {
            loadFragment(new UserDetailsSelectionFragment());
        } else if (questions != null) {
            // The server's questions come first; the steps start when the survey returns.
            startActivityForResult(new Intent(this, SurveyActivity.class).putExtra("question_list", questions),
                    REQUEST_SURVEY);
        } else {
            loadFragment(getStep(1001));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SURVEY) {
            loadFragment(getStep(1001));
        }
    }

    @Override
    public void onFragmentInteraction(Bundle data, int flag) {
        if (finished) {
            return;
        }
        if (data != null && data.getBoolean("isModified")) {
            new BackgroundUpdateAgentDetails();
        }
        if (flag == UserDetailsSelectionFragment.SELECTED) {
            loadFragment(getStep(data.getInt(UserDetailsSelectionFragment.STEP)));
        } else if (!returnLogin && !fromLogin) {
            loadFragment(new UserDetailsSelectionFragment());
        } else if (flag < 1004) {
            loadFragment(getStep(flag + 1));
        } else if (flag == 1004 && plans != null && !plans.isEmpty()) {
            PaymentPlanAdapter adapter = new PaymentPlanAdapter(this);
            adapter.add(plans);
            rvPlans.setAdapter(adapter);
            rvPlans.setVisibility(View.VISIBLE);
            findViewById(R.id.fragment).setVisibility(View.GONE);
        } else {
            finishProfile();
        }
    }

    @Override
    public void planSelected(String title, String link) {
        setTitle(title);
        rvPlans.setVisibility(View.GONE);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        loadFragment(UserDetailsPaymentFragment.getInstance(link));
    }

    private Fragment getStep(int code) {
        switch (code) {
            case 1001:
                return new UserDetailsActivityFragment();
            case 1002:
                return new UserLocationDetailsActivityFragment();
            case 1003:
                return UserDetailsServiceFragment.newInstance();
            default:
                return new UserBankDetailsActivityFragment();
        }
    }

    /**
     * Login re-reads the agent's status; an approved agent coming from login goes on to the
     * dashboard with the extras login gave, and is not sent here again.
     */
    private void finishProfile() {
        finished = true;
        Intent intent;
        if (returnLogin) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            SecurePreferences.getInstance().put("agent_details_entered_v2", "true");
            intent = new Intent(this, AgentDashBoardActivity.class).putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }
}
