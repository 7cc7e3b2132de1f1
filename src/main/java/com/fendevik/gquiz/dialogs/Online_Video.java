/*
 * Builds an AlertDialog from the online_video_dialog layout, whose only control, the ok button,
 * dismisses it. It needs no arguments or shared state.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.R;

/**
 * Introduces online play to a player who has no online record yet.
 */
public class Online_Video extends AppCompatDialogFragment {
    Button ok;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Uses the host activity's inflater, so the dialog can only be built while the fragment is
        // attached.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed, since the builder places the view into the dialog itself.
        View view = inflater.inflate(R.layout.online_video_dialog, null);
        ok = view.findViewById(R.id.online_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
