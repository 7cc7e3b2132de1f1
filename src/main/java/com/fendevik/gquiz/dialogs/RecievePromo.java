/*
 * Shows what the promo code in MCommon.currentPromo grants and, on one button press, applies it.
 * Coins are added to the Profile document named after the user's first name, extra time is merged
 * into that profile's "60 sec" item, and the code's remaining use count is lowered by one. It
 * reads MCommon.userprofile and MCommon.promoname as they are at that moment, so these must be
 * loaded before the dialog opens.
 */
package com.fendevik.gquiz.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.R;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

public class RecievePromo extends AppCompatDialogFragment {
    Button recieve;
    TextView coins,extra,desc;
    FirebaseFirestore db;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        db = FirebaseFirestore.getInstance();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.recieve_promoo, null);
        coins = view.findViewById(R.id.recieve_coins_value);
        extra = view.findViewById(R.id.extra_value);
        desc = view.findViewById(R.id.promo_desc);
        recieve = view.findViewById(R.id.recieve_all);

        coins.setText(String.valueOf(MCommon.currentPromo.getCoins()));
        extra.setText(String.valueOf(MCommon.currentPromo.getExtratime()));
        // Counts this use ahead of time: a code with a total of 3 reads "2 usage left", matching
        // the value written back on receive.
        desc.setText("Promo Successful! you have " + String.valueOf(MCommon.currentPromo.getTotal() - 1) + " usage left");

        recieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CollectionReference profileRef = db.collection("Profile");
                CollectionReference promoRe = db.collection("PromoCode");

                // The new balance is computed on the device from the cached profile, not
                // incremented on the server.
                profileRef.document(MCommon.cUser.getFirstName())
                        .update("coins",MCommon.userprofile.getCoins() + MCommon.currentPromo.getCoins());
                AddItem additem = null;
                // Looks for the "60 sec" item by name; with more than one, the last one wins.
                for (AddItem item
                        :MCommon.userprofile.getAddItems()) {

                    if(item.getName().equals("60 sec")){
                        additem = item;
                    }

                }
                // With no such item a zero-count placeholder is used, so the removal below matches
                // nothing and the union simply adds the new item.
                if(additem == null){
                    additem = new AddItem("60 sec",0);
                }
                // Removes the old element before adding the new one, because arrayUnion compares
                // whole objects and a different count would sit beside the old entry. For example,
                // an item with total 2 and a promo giving 3 removes {"60 sec", 2} and adds {"60
                // sec", 5}.
                profileRef.document(MCommon.cUser.getFirstName())
                        .update("addItems", FieldValue.arrayRemove(additem));
                profileRef.document(MCommon.cUser.getFirstName())
                        .update("addItems", FieldValue.arrayUnion(new AddItem("60 sec",additem.getTotal() + MCommon.currentPromo.getExtratime())));

                // Writes the count shown above back to the promo document, so a code with total 1
                // is stored as 0.
                promoRe.document(MCommon.promoname)
                        .update("total",MCommon.currentPromo.getTotal() - 1);
                getDialog().dismiss();

            }
        });




        builder.setView(view);
        builder.setCancelable(false);

        return  builder.create();
    }



}
