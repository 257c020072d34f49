/*
 * Final survey screen that shows contact and help actions instead of a question. onViewCreated
 * wires each button to a helper: a WhatsApp message to the stored email id, a tutorial dialog, an
 * agent-customer chat started on the host activity, and a demo entry. The demo entry sets a global
 * flag, creates a demo ticket on the first run and opens the dashboard. The screen never calls
 * saveAnswer, so it sends nothing to the host listener. It also overwrites the email label with a
 * fixed instruction.
 */
package com.dornedor.tatkalnowagents.fragment.surveyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.activity.AgentDashBoardActivity;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.utils.DemoTicketHelper;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

public class EndSurveyFragment extends BaseSurveyFragment {


    public static final int TEXT = 1, NUMBER = 2;
    private String qid, question, answers, selectedValue;
    private AppCompatButton btnNext;
    private EditText etAnswer;
    private TextView txtQuestion;
    private int type;
    private boolean hasMore;


    public EndSurveyFragment() {

    }


    /**
     * Takes no parameters and sets no arguments, so every caller gets the same screen.
     */
    public static EndSurveyFragment newInstance() {
        EndSurveyFragment fragment = new EndSurveyFragment();


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_end_survey, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message target comes from HelperClass.getEmailId, read fresh on each tap
                // from the button's context.
                HelperClass.sendWhatsapp(v.getContext(), HelperClass.getEmailId(v.getContext()));
            }
        });
        view.findViewById(R.id.btnTutotial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperClass.showTutorialDialog(v.getContext());
            }
        });
        view.findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the host activity to the chat helper rather than the button's own
                // context.
                PusherChatHelper.getInstance().startAgentCustomerChat(getActivity());
            }
        });
        View btnDemo = view.findViewById(R.id.btnDemo);
        btnDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag is set before the dashboard is started, so it is already true
                // when that activity opens.
                AgentApi.demoMode = true;
                // A demo ticket is generated only on the first demo launch
                if (SecurePreferences.getInstance().getBoolean("first_time_demo_", true)) {
                    DemoTicketHelper.generateNewTicket();
                    SecurePreferences.getInstance().put("first_time_demo_", "false");
                }
                // Runs on every demo tap, whether or not a ticket was created above.
                startActivity(new Intent(view.getContext(), AgentDashBoardActivity.class));
            }
        });
        // Hidden right after it is wired; the click handler above runs only if the view is later
        // made visible.
        btnDemo.setVisibility(View.GONE);

        TextView txtEmail=view.findViewById(R.id.txtEmail);
       // Replaces whatever text the layout gives txtEmail with a fixed instruction.
       txtEmail.setText("Share your gmail address on the WhatsApp number");
    }


}
