/*
 * Shows a ranking list in a dialog, using one of two shared adapters from MCommon, and opens a
 * matching end-of-period dialog on top of it. The weekly adapter is used only while no monthly one
 * is set. A monthly adapter, when present, wins: it relabels the header with MCommon.thisMonth and
 * is then cleared, so the next opening falls back to the week. With neither adapter set, the list
 * stays empty and no extra dialog opens.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;

public class HistoryDailog extends AppCompatDialogFragment {

    TextView closeDailog,textView;
    RecyclerView mRecyclerView;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.history_dialogue, null);
        textView=view.findViewById(R.id.week);
        textView.setText("Week "+MCommon.weeknumber);
        mRecyclerView=view.findViewById(R.id.score_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // In the week case, WeekEndDialog is shown through the same fragment manager, on top of
        // this dialog.
        if(MCommon.historyScoreAdapter!=null && MCommon.historyMonthScoreAdapter==null){
            mRecyclerView.setAdapter(MCommon.historyScoreAdapter);
            WeekEndDialog weekEndDialog=new WeekEndDialog();
            weekEndDialog.show(getFragmentManager(),"weekEnd");

        }
        // The two cases never both run, because the week case requires the month adapter to be
        // null.
        if(MCommon.historyMonthScoreAdapter!=null) {

            mRecyclerView.setAdapter(MCommon.historyMonthScoreAdapter);
            MonthEndDialog monthEndDialog = new MonthEndDialog();


            monthEndDialog.show(getFragmentManager(), "month");
            textView.setText(MCommon.thisMonth);
            // Used once: the weekly result opened later shows the week again
            MCommon.historyMonthScoreAdapter = null;
        }
        closeDailog=view.findViewById(R.id.close_dialog);
         closeDailog.setClickable(true);
        closeDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
          getDialog().dismiss();
            }
        });

        builder.setView(view);
        // Not cancelable, so the close text is the only way to dismiss the dialog.
        builder.setCancelable(false);


        return builder.create();
    }

}
