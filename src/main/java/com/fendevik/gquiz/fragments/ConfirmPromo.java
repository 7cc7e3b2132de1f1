/*
 * A dialog where the user types a promo code, which is looked up as a document ID in the PromoCode
 * collection. Tapping confirm shows a progress dialog and rejects bad input locally, then fetches
 * the document. An unknown code, or one with no uses left, only shows a toast. A usable code is
 * stored in MCommon.currentPromo and MCommon.promoname, the RecievePromo dialog is opened, and
 * this dialog closes. The progress dialog is dismissed in each branch of that check.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Promo;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.dialogs.RecievePromo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class ConfirmPromo extends DialogFragment {
    TextInputLayout confirm;
    Button btnconfirm,btncancel;
    FirebaseFirestore db;
    /**
     * A new progress dialog is created on each confirm tap, so a field reference only ever points
     * at the latest one.
     */
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.promo,container,false);

        db=FirebaseFirestore.getInstance();
        confirm=v.findViewById(R.id.confirm_promo);
        btnconfirm=v.findViewById(R.id.btn_confirmpromo);
        btncancel=v.findViewById(R.id.btn_cancel);
        // The collection reference is resolved once per view and captured by the confirm listener,
        // so every lookup targets the same collection.
        final CollectionReference promo=db.collection("PromoCode");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the input check, which is why even the local
                // rejection below has to dismiss it.
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setTitle("Checking");
                progressDialog.show();
                // The code is declared final so the asynchronous success callback can record it in
                // MCommon.promoname.
                final String code=confirm.getEditText().getText().toString();
                // Firestore takes no empty ID, and a "/" would make it a path
                if(code.isEmpty() || code.contains("/")){
                    Toast.makeText(getActivity(),"Promo Code Failed",Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                // The code must match a document ID exactly, and Firestore IDs are case-sensitive,
                // so "SPRING" and "spring" are different documents.
                promo.document(code).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if(documentSnapshot.exists()){
                            // This local variable shadows the collection reference of the same
                            // name, so inside this block promo is the model object.
                            Promo promo=documentSnapshot.toObject(Promo.class);
                            // total is the number of uses left
                            if(promo.getTotal()<=0){
                                Toast.makeText(getActivity(),
                                        "This Promo has Been Already exhausted ",
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }else {
                                // Both shared fields are set before this dialog is dismissed, so
                                // they are in place once RecievePromo is shown.
                                MCommon.currentPromo=promo;
                                new RecievePromo().show(getFragmentManager(),"getpromo");
                                MCommon.promoname=code;
                                getDialog().dismiss();
                                progressDialog.dismiss();
                            }
                        }else{
                            // A missing document gives the same message as the local rejection, so
                            // the user cannot tell the two cases apart.
                            Toast.makeText(getActivity(),
                                    "Promo Code Failed",
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });



        return v;
    }
}
