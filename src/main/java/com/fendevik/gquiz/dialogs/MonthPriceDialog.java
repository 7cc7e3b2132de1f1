/*
 * Shows the three monthly prizes in a dialog that cannot be cancelled. A single read of the
 * Prizes/all document fills the first, second and third labels from the fields named 1, 2 and 3,
 * each followed by a cent sign.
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

import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class MonthPriceDialog extends AppCompatDialogFragment {

    private List<Item> mItem;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        final View view=inflater.inflate(R.layout.month_price,null);

        TextView first_price=view.findViewById(R.id.first_price);
        TextView second_price=view.findViewById(R.id.second_price);
        TextView third_price=view.findViewById(R.id.third_price);
        FirebaseFirestore db=FirebaseFirestore.getInstance();
        DocumentReference price=db.collection("Prizes").document("all");
        // The read is asynchronous, so the labels keep their layout text until it returns, and
        // they are never filled if it fails, since only a success listener is attached.
        price.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // The field names are the position numbers as strings, the same keys
                // MonthEndDialog reads for positions 1 to 3.
                String amount = documentSnapshot.getString("1");
                first_price.setText(amount+"¢");
                String amount2 = documentSnapshot.getString("2");
                second_price.setText(amount2+"¢");
                String amount3 = documentSnapshot.getString("3");
                third_price.setText(amount3+"¢");

            }
        });


        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }
}
