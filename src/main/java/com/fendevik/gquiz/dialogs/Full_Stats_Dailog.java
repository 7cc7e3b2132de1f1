/*
 * Fills a stats dialog from MCommon.clickedUserRecord and derives failed games, wrong answers and
 * a win percentage from its counters. Nothing is filled unless both MCommon.clickedUser and
 * MCommon.clickedUserRecord are set; in that case the fields keep the text from the layout.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.R;

public class Full_Stats_Dailog  extends AppCompatDialogFragment {
TextView percentage,totalplays,passed,failed,perfect,totalquestions,correct,wrong,totalscore,maths,science,english,social;
TextView close;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.full_profile_stats_dialog, null);
 percentage=view.findViewById(R.id.percent);
totalplays=view.findViewById(R.id.played_text);
        close=view.findViewById(R.id.close);
passed=view.findViewById(R.id.passed_text);
failed=view.findViewById(R.id.failed_text);
perfect=view.findViewById(R.id.perfect_text);
totalquestions=view.findViewById(R.id.answerd_text);
correct=view.findViewById(R.id.correct_text);
wrong=view.findViewById(R.id.wrong_text);
totalscore=view.findViewById(R.id.score_text);
maths=view.findViewById(R.id.maths_text);
science=view.findViewById(R.id.science_text);
english=view.findViewById(R.id.english_text);
social=view.findViewById(R.id.social_text);
close.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View v) {
    getDialog().dismiss();
  }
});

// Both shared values must be non-null, or only the close button does anything.
if(MCommon.clickedUser!=null)
    if(MCommon.clickedUserRecord!=null){
       UserRecord userRecord=MCommon.clickedUserRecord;
       totalplays.setText(userRecord.getTotalGames()+"");
       passed.setText(userRecord.getPassed()+"");
       // Passed and perfect games are counted separately, a win is either one, and failed is
       // whatever remains; for example, 10 games with 5 passed and 2 perfect gives 7 wins and 3
       // failed.
       int totalpassed= userRecord.getPassed()+userRecord.getScoredPerfect();
       failed.setText((userRecord.getTotalGames()-totalpassed)+"");
       perfect.setText(userRecord.getScoredPerfect()+"");
       totalquestions.setText(userRecord.getTotal_Questions()+"");
       correct.setText(userRecord.getAnsQuestionCorrectly()+"");
       // Wrong answers are total questions minus the correctly answered ones.
       wrong.setText((userRecord.getTotal_Questions() - userRecord.getAnsQuestionCorrectly())+"");
       totalscore.setText(userRecord.getTotalScore());
       maths.setText(userRecord.getMathsScore()+"");
       science.setText(userRecord.getScienceScore()+"");
       english.setText(userRecord.getEnglishScore()+"");
       social.setText(userRecord.getSocialScore()+"");

      // Doubles keep the division from truncating to 0, as integer division would.
      double totalWins= userRecord.getPassed()+userRecord.getScoredPerfect();
       double noPlays= userRecord.getTotalGames();
        double percent= (totalWins/noPlays)*100;
        // Splitting the double's text at the dot drops the fraction without rounding: 7/10 gives
        // 70.0 and shows 70%, while 2/3 gives 66.66… and shows 66%. With 0 games, 0/0 is NaN,
        // which has no dot, so NaN% is shown.
        String parts[]=String.valueOf(percent).split("\\.");
        percentage.setText(parts[0]+"%");



    }

        builder.setView(view);
        // Not cancelable, so only the close text dismisses the dialog.
        builder.setCancelable(false);


        return builder.create();
    }


}
