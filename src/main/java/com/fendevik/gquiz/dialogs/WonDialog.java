/*
 * Shows what the player has just won, held in the shared MCommon.won, and lets them either collect
 * it or spend one stored Spin to spin again. onCreateDialog finds the user's "Spin" entry in the
 * cached profile, wires the two buttons and calls insert() to fill the name, amount and picture.
 * recieve() writes the prize to the user's "Profile" document, keyed by first name, and closes the
 * dialog. spin() first collects the prize the same way, then takes one Spin off the stored count
 * and opens SpinDialog.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

public class WonDialog extends AppCompatDialogFragment {
    Button collect,respin;
    ImageView image;
    TextView mname,value,text;
    /**
     * The user's cached "Spin" entry, or null if the profile has none; spin() changes its total in
     * place.
     */
    AddItem mitem;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();

        View view =inflater.inflate(R.layout.won_dialog,null);
        value=view.findViewById(R.id.value);
        image=view.findViewById(R.id.image);
        respin=view.findViewById(R.id.respin);
        collect=view.findViewById(R.id.collect);
        mname=view.findViewById(R.id.name);
        text=view.findViewById(R.id.amount);
        // There is no break, so the last "Spin" entry wins; with none, mitem stays null and the
        // count text keeps its layout value.
        for(AddItem item: MCommon.userprofile.getAddItems())
        {
            if(item.getName().equals("Spin"))
            {
                text.setText(""+item.getTotal());
                mitem=item;
            }
        }

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recieve();
            }
        });
        respin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing entry and a zero count are treated alike, so spin() only ever runs
                // with a non-null mitem whose total is at least one.
                if(mitem==null || mitem.getTotal()<=0)
                {
                    Toast.makeText(getActivity(),"No Spin Available",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    spin();
                }

            }
        });

        // Fills the header views from MCommon.won before the dialog is built, so they are set when
        // it first shows.
        insert();

        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }

    private void spin() {
        recieve();
        // recieve() has just replaced a won Spin entry with one of total+amount
        if(MCommon.won.getName().equals("Spin"))
            mitem.setTotal(mitem.getTotal()+MCommon.won.getAmount());
        // Firestore array entries can't be edited in place, so the old entry is removed and the updated one added
        CollectionReference reference= FirebaseFirestore.getInstance().collection("Profile");
        reference.document(MCommon.cUser.getFirstName()).update(
                "addItems",FieldValue.arrayRemove(mitem));


        // Example: a total of 3 and a won Spin of 2 give (Spin,3) replaced by (Spin,5) in
        // recieve(), then (Spin,5) removed here and (Spin,4) added.
        mitem.setTotal(mitem.getTotal()-1);

        reference.document(MCommon.cUser.getFirstName()).update(
                "addItems",FieldValue.arrayUnion(mitem));

        SpinDialog dialog=new SpinDialog();
        dialog.show(getFragmentManager(),"spin");
        text.setText(""+mitem.getTotal());
    }

    /**
     * Only four prize names are handled; any other name writes nothing and leaves the dialog open.
     */
    private void recieve() {
        String name=MCommon.won.getName();
        int amount=MCommon.won.getAmount();

        CollectionReference reference=FirebaseFirestore.getInstance().collection("Profile");
        if(name.equals("Coins"))
        {
            // Writes an absolute value built from the cached coin count, so 50 coins plus a prize
            // of 20 stores 70. The dialog closes at once, without waiting for the write.
            reference.document(MCommon.cUser.getFirstName()).update("coins",MCommon.userprofile.getCoins()+amount);
            getDialog().dismiss();


        }
        if(name.equals("Plus 10sec Extra Time"))
        {
            AddItem item=null;
            for(AddItem mitem: MCommon.userprofile.getAddItems())
            {
              if(mitem.getName().equals("10 sec"))
              {
                  item=mitem;
              }
            }
            // With no cached entry the total starts at 0, so the removal matches only a stored
            // ("10 sec",0), and the union adds the prize amount alone.
            int total=item!=null?item.getTotal():0;


            AddItem stored=new AddItem("10 sec",total);

            String uname=MCommon.cUser.getFirstName();

            // arrayRemove matches by whole value, so the stored entry is found only if its total
            // equals the cached one. For example, ("10 sec",4) with a prize of 2 becomes ("10
            // sec",6).
            reference.document(uname).update("addItems",FieldValue.arrayRemove(stored));
            AddItem updated=new AddItem("10 sec",total+amount);
            reference.document(uname).update("addItems",FieldValue.arrayUnion(updated))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // OnCompleteListener runs on failure as well as success, so the dialog
                            // closes either way once the union finishes.
                            getDialog().dismiss();
                        }
                    });

        }
        if(name.equals("Spin"))
        {

            AddItem item=null;
            for(AddItem mitem: MCommon.userprofile.getAddItems())
            {
                if(mitem.getName().equals("Spin"))
                {
                    item=mitem;
                }
            }
            int total=item!=null?item.getTotal():0;

            AddItem stored=new AddItem("Spin",total);

            String uname=MCommon.cUser.getFirstName();

            reference.document(uname).update("addItems",FieldValue.arrayRemove(stored));
            AddItem updated=new AddItem("Spin",total+amount);
            reference.document(uname).update("addItems",FieldValue.arrayUnion(updated))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            getDialog().dismiss();
                        }
                    });
        }

        if(name.equals("Plus 30sec Extra Time"))
        {
            AddItem item=null;
            for(AddItem mitem: MCommon.userprofile.getAddItems())
            {
                if(mitem.getName().equals("30 sec"))
                {
                    item=mitem;
                }
            }
            int total;
            if(item!=null)
            {
                 total=item.getTotal();
            }
            else
            {
                total=0;
            }
            // A found entry always has the name "30 sec" because of the match above, so both
            // branches give the same name.
            String itemName=item!=null?item.getName():"30 sec";
            AddItem stored=new AddItem(itemName,total);

            String uname=MCommon.cUser.getFirstName();

            reference.document(uname).update("addItems",FieldValue.arrayRemove(stored));
            AddItem updated=new AddItem(itemName,total+amount);
            reference.document(uname).update("addItems",FieldValue.arrayUnion(updated))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            getDialog().dismiss();
                        }
                    });
        }

    }

    private void insert() {
        String name=MCommon.won.getName();
        int amount=MCommon.won.getAmount();

        mname.setText(name);
        value.setText(""+amount);


        if(name.equals("Coins"))
        {
            image.setBackgroundResource(R.drawable.gpoints);
        }
        if(name.equals("Plus 10sec Extra Time"))
        {
            image.setBackgroundResource(R.drawable.plus_10);

        }
        if(name.equals("Spin"))
        {
            image.setBackgroundResource(R.drawable.spin);

        }

        if(name.equals("Plus 30sec Extra Time"))
        {
            image.setBackgroundResource(R.drawable.plus30);
        }


    }
}
