/*
 * Lists the user's pending notifications from MCommon.notifList in a cancelable dialog and acts on
 * the adapter's callbacks. Accepting a joinschool notice loads the School named in the notice's
 * message, records it in MCommon, sends an acceptjoin notice back to the sender, and calls
 * MainActivity's open. Accepting a joinschool notice, declining and closing each drop the notice
 * from MCommon.notifList, refresh the adapter, and remove the same value from the notifList array
 * in the user's Notification document. The adapter is created only when the list is non-empty at
 * creation, and all of these callbacks come through it.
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
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.School;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.NotifAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotifDailog extends AppCompatDialogFragment implements NotifAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private NotifAdapter notifAdapter;
    TextView nonotif;
    TextView close;
    /**
     * Set in onCreateDialog and reused by the adapter callbacks, which can only arrive after it is
     * set.
     */
    FirebaseFirestore db;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater=getActivity().getLayoutInflater();
        final View view=layoutInflater.inflate(R.layout.notif_dialog,null);
        db=FirebaseFirestore.getInstance();
        mRecyclerView=view.findViewById(R.id.notif);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        nonotif=view.findViewById(R.id.nonotif);
        close=view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // An empty list at creation shows the nonotif label and leaves the RecyclerView without an
        // adapter.
        if(MCommon.notifList.size()==0){
            nonotif.setVisibility(View.VISIBLE);

        }
        else{
            nonotif.setVisibility(View.GONE);
            // The callbacks below remove from MCommon.notifList and then call
            // notifyDataSetChanged, which is how the rows get refreshed.
            notifAdapter=new NotifAdapter(getActivity(),MCommon.notifList);
            notifAdapter.setOnItemClickListener(NotifDailog.this);
            mRecyclerView.setAdapter(notifAdapter);
        }
        // Unlike the month dialogs, setCancelable is not called, so back presses and outside taps
        // close this dialog as well as the close label.
        builder.setView(view);
        return builder.create();
    }

    /**
     * Row clicks need no action; only accept, decline and close change any state.
     */
    @Override
    public void onItemClick(Notif notif) {

    }

    @Override
    public void OnAccept(Notif notif) {
        // Only joinschool notices are handled; accepting any other subject leaves the notice in
        // the list and in Firestore.
        if(notif.getSubject().equals("joinschool")){
            CollectionReference collectionReference=db.collection("School");
            CollectionReference notification = db.collection("Notification");
            // the school opens even if this dialog is closed before the school arrives
            MainActivity activity = (MainActivity) getActivity();

           // The notice's message is used as the School document id, and the same value goes back
           // to the sender inside the acceptjoin notice.
           collectionReference.document(notif.getMessage()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
               @Override
               public void onSuccess(DocumentSnapshot documentSnapshot) {
                   School school=documentSnapshot.toObject(School.class);
                   // The flag and the chosen school are stored in MCommon before activity.open()
                   // is called below.
                   MCommon.joinschool=true;

                   MCommon.clickedSchool=school;
                   String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                   Notif noti = new Notif(MCommon.cUser.getFirstName(), "acceptjoin", notif.getMessage()
                           , false, time, MCommon.cUser.getProfileImage());
                   // The sender's Notification document is read first because update fails on a
                   // missing document; when it is absent, it is created with a one-element
                   // NotifList.
                   notification.document(notif.getSender()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                       @Override
                       public void onSuccess(DocumentSnapshot documentSnapshot) {
                           if (documentSnapshot.exists()) {
                               notification.document(notif.getSender())
                                       .update("notifList", FieldValue.arrayUnion(noti));
                           } else {
                               List<Notif> notifList = new ArrayList<>();
                               notifList.add(noti);
                               NotifList list = new NotifList(notifList);
                               notification.document(notif.getSender()).set(list);

                           }
                       }
                   });

                   activity.open();

               }
           });//end collection refererene

            // Removal happens right away, before the School read returns, so the row disappears
            // even if that read fails.
            MCommon.notifList.remove(notif);
            notifAdapter.notifyDataSetChanged();
            // arrayRemove deletes only stored elements equal to notif in every field, so the local
            // object must match what Firestore holds.
            db.collection("Notification").document(MCommon.cUser.getFirstName())
                    .update("notifList", FieldValue.arrayRemove(notif))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    });



        }
    }

    @Override
    public void OnDecline(Notif notif) {
        // Declining only discards the notice, both locally and in Firestore; nothing is sent back
        // to the sender.
        CollectionReference collectionReference=db.collection("Notification");
        MCommon.notifList.remove(notif);
        notifAdapter.notifyDataSetChanged();

        //update notif list
        collectionReference.document(MCommon.cUser.getFirstName())
                .update("notifList", FieldValue.arrayRemove(notif))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });

    }

    @Override
    public void Onclose(Notif notif) {
        // Same removal as OnDecline, both locally and in the Notification document.
        MCommon.notifList.remove(notif);
        notifAdapter.notifyDataSetChanged();
        //update notif list
        db.collection("Notification").document(MCommon.cUser.getFirstName())
                .update("notifList", FieldValue.arrayRemove(notif))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });


    }
}
