package com.dornedor.tatkalnowagents.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fragment.surveyFragment.EndSurveyFragment;
import com.dornedor.tatkalnowagents.fragment.surveyFragment.EssaySurveyFragment;
import com.dornedor.tatkalnowagents.fragment.surveyFragment.MultiChoiceSurveyFragment;
import com.dornedor.tatkalnowagents.fragment.surveyFragment.SingleChoiceSurveyFragment;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.models.QuestionDTO;
import com.dornedor.tatkalnowagents.models.QuestionResponse;
import com.dornedor.tatkalnowagents.models.SaveResponse;
import com.dornedor.tatkalnowagents.retrofit.SurveyController;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Registration survey, started for result by LoginActivity. Asks the questions of the server's
 * form one screen each (only those of the optional "question_list", in its order), sends the
 * answers and ends on EndSurveyFragment with RESULT_OK. An agent whose survey is already done
 * ("finished_survey__" true) goes straight to the end screen.
 */
public class SurveyActivity extends BaseActivity implements OnFragmentInteractionListener {

    private final HashMap<String, List<String>> answers = new HashMap<>();
    private final List<String> questionIds = new ArrayList<>();
    private HashMap<String, QuestionDTO> questions;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        if (SecurePreferences.getInstance().getBoolean("finished_survey__", false)) {
            show(EndSurveyFragment.newInstance());
            return;
        }
        showProgressDialog();
        SurveyController.getQuestionnaire(new CallbackInterface<QuestionResponse>() {
            @Override
            public void updateDetails(QuestionResponse response) {
                hideProgressDialog();
                // The same questions come in both languages; the Hindi set is for Hindi devices.
                questions = "hi".equals(Locale.getDefault().getLanguage()) ? response.getHindi() : response.getEnglish();
                List<String> asked = getIntent().getStringArrayListExtra("question_list");
                for (String id : asked != null ? asked : new TreeSet<>(questions.keySet())) {
                    if (questions.containsKey(id)) {
                        questionIds.add(id);
                    }
                }
                showQuestion(0);
            }

            @Override
            public void showError(int errorMsgId) {
                hideProgressDialog();
                Toast.makeText(SurveyActivity.this, errorMsgId, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showQuestion(int index) {
        current = index;
        if (index >= questionIds.size()) {
            submit();
            return;
        }
        String qid = questionIds.get(index);
        QuestionDTO q = questions.get(qid);
        boolean hasMore = index < questionIds.size() - 1;
        switch (String.valueOf(q.getType()).toUpperCase(Locale.ROOT)) {
            case "NUMBER":
                show(EssaySurveyFragment.newInstance(qid, q.getQuestion(), EssaySurveyFragment.NUMBER, hasMore));
                break;
            case "SINGLE":
                show(SingleChoiceSurveyFragment.newInstance(qid, q.getQuestion(), q.getAnswers(), q.getAgreeOption(), hasMore));
                break;
            case "YESNO":
                show(SingleChoiceSurveyFragment.newInstance(qid, q.getQuestion(), hasMore, q.getExtraData()));
                break;
            case "MULTI":
                show(MultiChoiceSurveyFragment.newInstance(qid, q.getQuestion(), q.getAnswers(), hasMore));
                break;
            default: // "TEXT"
                show(EssaySurveyFragment.newInstance(qid, q.getQuestion(), EssaySurveyFragment.TEXT, hasMore));
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(Bundle data, int flag) {
        answers.put(data.getString("question"), data.getStringArrayList("answer"));
        if (data.getBoolean("has_more")) {
            showQuestion(current + 1);
        } else {
            submit();
        }
    }

    private void submit() {
        showProgressDialog();
        SurveyController.submitAnswers(this, answers, new CallbackInterface<SaveResponse>() {
            @Override
            public void updateDetails(SaveResponse response) {
                hideProgressDialog();
                setResult(RESULT_OK);
                show(EndSurveyFragment.newInstance());
            }

            @Override
            public void showError(int errorMsgId) {
                hideProgressDialog();
                Toast.makeText(SurveyActivity.this, errorMsgId, Toast.LENGTH_LONG).show();
                // The answered screen keeps its button disabled: a fresh one lets the agent send again.
                if (!questionIds.isEmpty()) {
                    showQuestion(questionIds.size() - 1);
                }
            }
        });
    }
}
