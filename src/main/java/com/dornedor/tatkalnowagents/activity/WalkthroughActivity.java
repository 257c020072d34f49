/*
 * Steps through walkthrough pages, each a description and an image taken from Walkthrough.getNext,
 * and then hands over to LoginActivity. onCreate wires the Next and Finish buttons, shows the
 * first page and reads the walkthrough_done preference. When the preference is set it goes
 * straight to login; otherwise the loading view gives way to the Next button after three seconds.
 * Each Next tap advances one page through setNext, and Finish records the preference before
 * leaving.
 */
package com.dornedor.tatkalnowagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.dornedor.tatkalnowagents.utils.Walkthrough;

public class WalkthroughActivity extends AppCompatActivity {

    public static final String WALKTHROUGH_DONE = "walkthrough_done";
    private Walkthrough current;
    private TextView txtDescription;
    private ImageView image;
    private View btnNext, btnFinish, loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        txtDescription = findViewById(R.id.txtDescription);
        image = findViewById(R.id.image);
        btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToLogin();
            }
        });
        loading = findViewById(R.id.loading);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNext();
            }
        });
        // The first page is loaded before the preference check, so the views already hold content
        // even on the path that leaves at once.
        setNext();
        boolean completed = SecurePreferences.getInstance().getBoolean(WALKTHROUGH_DONE, false);
        if (completed) {
            proceedToLogin();
        } else {
            // Next stays hidden behind the loading view for 3000 ms, so the first page is shown
            // for at least that long before a tap can advance it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.INVISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }
    }

    private void proceedToLogin() {
        btnFinish.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        startActivity(new Intent(WalkthroughActivity.this, LoginActivity.class));
        // Written on both routes into login, including the one taken because the flag was already
        // set; it is stored after LoginActivity is started and before finish closes this screen.
        SecurePreferences.getInstance().put(WALKTHROUGH_DONE, "true");
        finish();
    }

    private void setNext() {
        Walkthrough next = Walkthrough.getNext(current);
        if (next != null) {
            txtDescription.setText(next.getDescription());
            HelperClass.loadImage(image, next.getResId());
        }
        current = next;
        // Looks one page past the one now shown; when there is none, this is the last page and
        // Finish takes the place of Next.
        if (Walkthrough.getNext(next) == null) {
            btnNext.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        }
    }
}
