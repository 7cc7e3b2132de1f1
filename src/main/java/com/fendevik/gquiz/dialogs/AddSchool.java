/*
 * Shows a non-cancelable dialog where the user types a school name; the confirm button writes it
 * to Firestore and then shows a confirmation alert. The request is stored as a single field named
 * Request in the Request collection. Its document is keyed by the current user's first name, so a
 * second request from the same user replaces the first. MCommon.cUser must be set before the
 * button is pressed.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class AddSchool extends AppCompatDialogFragment {
    Button confirm;
    TextInputLayout school;
    FirebaseFirestore db;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.confirm_school, null);

        confirm = view.findViewById(R.id.btn_confirm);
        school = view.findViewById(R.id.school);
        db = FirebaseFirestore.getInstance();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the raw text with no trimming or empty check, so a blank field is still
                // sent.
                String mysch = school.getEditText().getText().toString();
                Map<String, String> request = new HashMap<String, String> ();
                request.put("Request", mysch);

                // set() is not awaited; the alert below appears whether or not the write succeeds.
                db.collection("Request").document(MCommon.cUser.getFirstName()).set(request);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sent")
                                .setMessage("Request Sent Successfully Your School Will Be Added Within 30 - 60min\n" +
                                        "You Will Recieve A Notification As Soon As " + mysch + " Is Added");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes this fragment's own dialog, not just the alert, so confirming
                        // returns the user to the screen beneath.
                        getDialog().dismiss();
                    }
                });
                builder.show();
            }
        });

        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(100, 300);
        return dialog;
    }


}
