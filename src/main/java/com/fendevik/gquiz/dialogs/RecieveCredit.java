/*
 * Lets a top-three player claim a cash prize to a phone number. The prize amount is read
 * asynchronously from Prizes/all by rank, while the dialog switches between a summary view (text,
 * change, Confirm) and an entry view (number field, network choice, correct). Confirm opens a
 * yes/no prompt that may save the number as the user's contact; either answer then calls proceed,
 * which writes the claim under Request and shows a closing message. Both views rely on
 * MCommon.cUser and MCommon.userInfo2 being set before the dialog is created.
 */
package com.fendevik.gquiz.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class RecieveCredit extends AppCompatDialogFragment {
    RadioButton mtn,airtelTigo,vodafone;
    TextView text,change,correct;
    TextInputLayout edit;
    Button Confirm;
    LinearLayout option;
    FirebaseFirestore db;
    // Only the top three have a prize
    String amount = "0";
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // This field is the instance proceed() writes with; the local db declared below shadows it
        // only inside onCreateDialog.
        db = FirebaseFirestore.getInstance();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.confirm_credit, null);
        text = view.findViewById(R.id.text);
        change = view.findViewById(R.id.change);
        correct = view.findViewById(R.id.correct);
        option = view.findViewById(R.id.add_layout);
        Confirm = view.findViewById(R.id.btn_confirm);
        mtn = view.findViewById(R.id.mtn);
        airtelTigo = view.findViewById(R.id.tigo);
        vodafone = view.findViewById(R.id.voda);

        FirebaseAuth.getInstance();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // The fetch is asynchronous, so the text set further down appears first and is replaced
        // with the amount once the document arrives. The prize fields are keyed by the rank as a
        // string; a rank of 2, for example, reads field "2".
        db.collection("Prizes")
          .document("all")
          .get()
          .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
              @Override
              public void onSuccess(DocumentSnapshot documentSnapshot) {


                  if(MCommon.userInfo2.getPosition() == 1) {
                      amount = documentSnapshot.getString("1");
                  }
                  if(MCommon.userInfo2.getPosition() == 2) {
                      amount = documentSnapshot.getString("2");
                  }
                  if(MCommon.userInfo2.getPosition() == 3) {
                      amount = documentSnapshot.getString("3");
                  }

                  text.setText("An Amount Of " +amount  + "¢ Will Be Credited To " + MCommon.cUser.getContact() + " Click Confirm To Proceed or Change To change The Number");



              }
          });





        edit = view.findViewById(R.id.confirm_number);

        // An empty stored contact opens straight into the entry view, since there is no number to
        // summarise.
        if(MCommon.cUser.getContact().equals("")){
            option.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            change.setVisibility(View.GONE);
            Confirm.setVisibility(View.GONE);
            correct.setVisibility(View.VISIBLE);
        }else{
            Confirm.setVisibility(View.VISIBLE);
            correct.setVisibility(View.GONE);
            option.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            change.setVisibility(View.VISIBLE);
            text.setText("An Amount Of Will Be Credited To " + MCommon.cUser.getContact() + " Click Confirm To Proceed or Change To change The Number");
        }
        // Change hides the summary and shows the entry view; the same five visibilities are set in
        // the opposite way when a valid number is accepted.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                change.setVisibility(View.GONE);
                Confirm.setVisibility(View.GONE);
                correct.setVisibility(View.VISIBLE);
            }
        });
        correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contact;

                // The entered text becomes the session contact at once, and conf() and proceed()
                // later read it from MCommon.cUser.
                contact = edit.getEditText().getText().toString();
                MCommon.cUser.setContact(contact);

                // Only exactly ten characters pass: "0241234567" (10) is accepted, while nine or
                // eleven characters show the error and keep the entry view open.
                if(contact.length() < 10 || contact.length() > 10){
                    edit.setError("Invalid Number");
                }
                else {
                    Confirm.setVisibility(View.VISIBLE);
                    correct.setVisibility(View.GONE);
                    option.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    change.setVisibility(View.VISIBLE);
                    edit.setError(null);
                    // Uses whatever amount holds now, which is still "0" if the prize fetch has
                    // not finished yet.
                    text.setText("An Amount Of " +amount
                            + "¢ Will Be Credited To " + MCommon.cUser.getContact() + " Click Confirm To Proceed or Change To change The Number");
                }


            }
        });
        edit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Pick the network from the number prefix
                if (editable.toString().startsWith("054") || editable.toString().startsWith("024")) {

                    // reset() clears all three buttons first, so at most one network is checked; a
                    // prefix that matches no network leaves all of them unchecked.
                    reset();
                    mtn.setChecked(true);

                } else if (editable.toString().startsWith("057") || editable.toString().startsWith("026")|| editable.toString().startsWith("027")) {
                    reset();
                    airtelTigo.setChecked(true);

                } else if (editable.toString().startsWith("020") || editable.toString().startsWith("050")) {
                    reset();
                    vodafone.setChecked(true);

                } else {

                    reset();


                }


            }
        });
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                conf();

            }
        });

        builder.setView(view);
        builder.setCancelable(false);

        return  builder.create();
    }

    private void reset() {
        mtn.setChecked(false);
        airtelTigo.setChecked(false);
        vodafone.setChecked(false);
    }
    /**
     * Asks whether to save the chosen number as the default contact. Yes starts an update of the
     * contact field in Users/{uid} without waiting for it and then proceeds; No proceeds at once.
     * Either way the claim is sent with the current session number.
     */
    private void conf() {
        final String number = MCommon.cUser.getContact();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to use " + number + " as you default contact");
        // add a button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection("Users")
                        .document(auth.getUid())
                        .update("contact", String.valueOf(number));
                dialog.dismiss();
                proceed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                proceed();

            }
        });

        builder.show();


    }

    /**
     * Writes a document named after the user's first name with field "Won" holding the number; set
     * replaces any existing document of that name, so a later claim overwrites an earlier one. The
     * write is not awaited before the message is shown.
     */
    private void proceed() {

        Map<String,Object> data = new HashMap<>();
        data.put("Won",MCommon.cUser.getContact());

        db.collection("Request").document(MCommon.cUser.getFirstName())
                .set(data);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Processing").
                setMessage("We Are Processing Your Request, This Will Not Take More Than 10min \n Thank You!");
        // add a button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Pressing Ok closes both this message and the claim dialog itself.
                getDialog().dismiss();


            }
        });

        builder.show();


    }
}
