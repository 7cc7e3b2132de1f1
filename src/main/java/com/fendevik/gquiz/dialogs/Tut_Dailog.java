/*
 * Copies MCommon.tutorial into a field at build time and shows its title and message; the ok
 * button dismisses it. On dismiss it checks the host activity and the saved tutorial's title to
 * decide whether to start Playing's timer.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.Playing;
import com.fendevik.gquiz.R;

/**
 * Shows MCommon.tutorial, which the caller sets just before opening it.
 */
public class Tut_Dailog extends AppCompatDialogFragment {
    TextView title, message;
    Button ok;
    Tutorial tutorial;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.tut_dialog, null);
        title = view.findViewById(R.id.tut_title);
        message = view.findViewById(R.id.tut_message);
        ok = view.findViewById(R.id.tut_ok);
        // Kept in a field so onDismiss tests the tutorial this dialog showed, even if
        // MCommon.tutorial changes while it is open.
        tutorial = MCommon.tutorial;
        title.setText(tutorial.getTitle());
        message.setText(tutorial.getMessage());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leads to onDismiss below.
                getDialog().dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for the ok button and for any other way the dialog closes, such as Back or a tap
        // outside, so the timer starts either way.
        super.onDismiss(dialog);
        // Playing leaves the first game's countdown to its "Playing" tutorial: it starts once the
        // player has read it. The "Time Up" tutorial, also shown in Playing, starts nothing.
        if (getActivity() instanceof Playing && tutorial.getTitle().equals("Playing")) {
            ((Playing) getActivity()).startTimer();
        }
    }
}
