/*
 * Terms screen that can be closed only by ticking the box and pressing submit. The check box
 * switches the button between a coloured and a grey background, and setCancelable(false) stops
 * back presses or outside taps from closing it.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.fendevik.gquiz.R;

public class TermsDialog extends AppCompatDialogFragment {
    CheckBox checkBox;
    Button button;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.terms,null);
        checkBox = view.findViewById(R.id.accept);
        button = view.findViewById(R.id.accept_submit);

        // Only the background changes, so the button can always be clicked; the check in its click
        // handler is what keeps the dialog open.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    button.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.cornerd_button));
                }else{
                    button.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.cornerd_button_gray));
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms count as accepted only with the box ticked
                if (checkBox.isChecked()) {
                    getDialog().dismiss();
                }
            }
        });

        builder.setView(view);
        // Without this, a back press or an outside tap could close the dialog with the box
        // unticked.
        builder.setCancelable(false);
        return builder.create();
    }




}
