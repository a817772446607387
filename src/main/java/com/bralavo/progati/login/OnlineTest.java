/*
 * Runs a timed multiple-choice screen in which one radio group is reused for every question.
 * answers stores each question's chosen option index, so that moving between questions can restore
 * the choice. Next and Previous change questionIndex and then call restoreSelectedAnswer, while
 * the checked-change listener writes each real check into answers at the current index. A
 * ten-second countdown shows the remaining time as mm:ss and opens a result dialog when it ends.
 */
package com.bralavo.progati.login;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.concurrent.TimeUnit;

public class OnlineTest extends AppCompatActivity {

    Button previousButton,nextButton;
    TextView timerView,questionNumberView;
    RadioGroup optionsGroup;
    /**
     * Indexed by question number and holding the chosen option's child index, with -1 read as no
     * choice; every slot starts at -1. questionIndex must stay below 100.
     */
    private int[] answers = new int[100];
    { java.util.Arrays.fill(answers, -1); }
    /**
     * onCreate raises this to 1 before anything is shown, so questions are numbered from 1.
     */
    int questionIndex=0;

    /**
     * Checks the child at the stored index, or clears the group when the slot is -1. Checking
     * fires the listener, which writes the same index back, so restoring leaves answers unchanged.
     */
    public void restoreSelectedAnswer() {

        if (answers[questionIndex] == -1) {
            optionsGroup.clearCheck();
        } else {
            RadioButton rb = (RadioButton)optionsGroup.getChildAt(answers[questionIndex]);
            rb.setChecked(true);
            Log.i("show1",String.valueOf(questionIndex));
            Log.i("show1answer",String.valueOf(answers[questionIndex]));

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);

        timerView = findViewById(R.id.timeViewText);
        previousButton = findViewById(R.id.onlinetestPreviousButton);
        nextButton = findViewById(R.id.onlinetestNextButton);
        questionNumberView = findViewById(R.id.onlinetestQuestionView);
        optionsGroup = findViewById(R.id.onlinetestRadioButtonGroup);
        questionIndex++;
        questionNumberView.setText(String.valueOf(questionIndex)+".");
        ImageView backButton = findViewById(R.id.onlinetestBackbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The countdown runs for 10000 ms and ticks every 1000 ms, so the first tick shows about
        // 00:09 and onFinish follows roughly ten seconds after start.
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

                //Displaying the Time Left
                long millis = millisUntilFinished;
                // Whole minutes, then the seconds left over after those minutes. For example,
                // 75000 ms gives 1 minute and 75 − 60 = 15 seconds, which shows as "01:15".
                String hms = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millis)) + ":"
                        + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                timerView.setText( hms);
                // The colour changes only when the text reads exactly "01:00".
                if(timerView.getText().toString().equals("01:00"))
                    timerView.setTextColor(Color.RED);

            }

            public void onFinish() {

                resultDialogue();

            }
        }.start();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Incremented before clearCheck, and the checked-change listener records nothing
                // for a clear, so the answer just given stays in its own slot and the next
                // question's answer is not erased.
                questionIndex++;
                if (optionsGroup.getCheckedRadioButtonId() != -1) {

                    // The checked button is looked up by id so that its label can be echoed in the
                    // toast before the group is cleared.
                    RadioButton option = (RadioButton) findViewById(optionsGroup.getCheckedRadioButtonId());
                    String str = option.getText().toString();
                    Toast.makeText(OnlineTest.this, "Your Opinion is : " + str, Toast.LENGTH_LONG).show();
                    optionsGroup.clearCheck();
                }
                Log.i("show1",String.valueOf(questionIndex));
                Log.i("show1answer",String.valueOf(answers[questionIndex]));
                questionNumberView.setText(String.valueOf(questionIndex)+".");
                // There is no question before 1, so Previous is hidden there.
                previousButton.setVisibility(questionIndex==1 ? View.INVISIBLE:View.VISIBLE);
                restoreSelectedAnswer();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // questionIndex is lowered before restoreSelectedAnswer, so the earlier question's
                // saved choice is re-checked. The button is hidden at question 1.
                questionIndex--;
                restoreSelectedAnswer();
                questionNumberView.setText(String.valueOf(questionIndex)+".");
                previousButton.setVisibility(questionIndex==1 ? View.INVISIBLE:View.VISIBLE);
            }
        });
        // This also fires for programmatic checks and clears, and records a check into whichever
        // slot questionIndex points at when it fires. A clear, which comes only from moving
        // between questions, reports the button it unchecks and then -1: neither is an answer,
        // so it records nothing.
        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = optionsGroup.findViewById(checkedId);
                if (radioButton == null || !((RadioButton) radioButton).isChecked()) return;
                int index = optionsGroup.indexOfChild(radioButton);
                answers[questionIndex]=index;
            }
        });

    }

    /**
     * AlertBuilder and ButtonCallback come from com.library.dialog.alert. Any exception from
     * building or showing the dialog is only printed, and in that case the timer text is not
     * changed to "done!".
     */
    private void resultDialogue() {
        try {
            com.library.dialog.alert.AlertBuilder builder = new com.library.dialog.alert.AlertBuilder(this);
            builder.setTitle("Congratulations!");
            builder.setCancelable(true, false);
            builder.setPositiveButton("ok", new com.library.dialog.alert.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
            builder.show();
            timerView.setText("done!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
