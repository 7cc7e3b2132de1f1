/*
 * A fragment where the signed-in user sends feedback text, stored in Firestore under their first
 * name. sendfeed ignores empty input. Otherwise it shows a thank-you dialog at once, then reads
 * the user's FeedBack document to choose between creating it with a one-element list and appending
 * to its list field. In both branches it then reads the user's Notification document and adds a
 * thank-you Notif, again creating the document or appending with arrayUnion. Both documents are
 * keyed by MCommon.cUser.getFirstName(), so that user must be set before feedback is sent.
 */
package com.fendevik.gquiz.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Feedback extends Fragment {

    EditText feed;
    Button send;
    /**
     * The Firestore instance is taken when the fragment is constructed, so it exists before
     * onCreateView and sendfeed run.
     */
    FirebaseFirestore db=FirebaseFirestore.getInstance();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.feedback_layout,container,false);
       feed=v.findViewById(R.id.feed);
       send=v.findViewById(R.id.send);
       send.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               sendfeed();
           }
       });

       ((MainActivity)getActivity()).castfeed();
        return v;
    }

    private void sendfeed() {

        // The text is declared final so the nested Firestore callbacks can capture it.
        final String text = feed.getText().toString();

        // Empty input does nothing at all: no dialog and no write. Whitespace still passes,
        // because " " has length 1.
        if(text.length() >= 1){
            AlertDialog.Builder builder1= new AlertDialog.Builder(getActivity());
            builder1.setMessage("Thank You For Reporting You Issues We Will Send You A Feedback Soon");
            builder1.setTitle("Sent");

            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog appears before any network call, so the user sees "Sent" whatever the
            // later writes do.
            builder1.show();

            final CollectionReference feedback = db.collection("FeedBack");
            // The document is read first because update on a document that does not exist fails,
            // so a new user needs set instead.
            feedback.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if(!documentSnapshot.exists()){
                        // A first submission creates the document as {"list": [text]}.
                        Map<String, Object> docData = new HashMap<>();
                        List <String> list = new ArrayList<>();
                        list.add(text);
                        docData.put("list",list);
                        feedback.document(MCommon.cUser.getFirstName()).set(docData);

                        CollectionReference notification = db.collection("Notification");
                        // This read is issued right after the set is issued and does not wait for
                        // that write to finish.
                        notification.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // Only hour and minute are kept, in the device locale, for example
                                // "14:05", with no date part.
                                String time =
                                        new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                Notif notif = new Notif("Gquiz","feedback","Thank You For Reporting You Issues We Will Send You A Feedback Soon",
                                        false,time,"gquiz");
                                if(documentSnapshot.exists()){

                                    // arrayUnion adds the Notif only if no equal element is
                                    // already in the array. Two identical notices created in the
                                    // same minute therefore leave one entry.
                                    notification.document(MCommon.cUser.getFirstName()).update("notifList",
                                            FieldValue.arrayUnion(notif));
                                }else {
                                    // When there is no notification document yet, the single Notif
                                    // is wrapped in a NotifList and written with set, which
                                    // creates the document.
                                    List<Notif> notifList = new ArrayList<>();
                                    notifList.add(notif);
                                    NotifList notifLists = new NotifList(notifList);
                                    notification.document(MCommon.cUser.getFirstName())
                                            .set(notifLists);
                                }
                            }
                        });
                    }else {
                        // arrayUnion stores repeated identical text once: sending "crash" twice
                        // leaves a single "crash" entry in the list.
                        feedback.document(MCommon.cUser.getFirstName()).update("list",FieldValue.arrayUnion(text));

                        CollectionReference notification = db.collection("Notification");
                        // The notification steps are the same as in the branch for a new feedback
                        // document.
                        notification.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                String time =
                                        new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                Notif notif = new Notif("Gquiz","feedback","Thank You For Reporting You Issues We Will Send You A Feedback Soon",
                                        false,time,"gquiz");
                                if(documentSnapshot.exists()){

                                    notification.document(MCommon.cUser.getFirstName()).update("notifList",
                                            FieldValue.arrayUnion(notif));
                                }else {
                                    List<Notif> notifList = new ArrayList<>();
                                    notifList.add(notif);
                                    NotifList notifLists = new NotifList(notifList);
                                    notification.document(MCommon.cUser.getFirstName())
                                            .set(notifLists);
                                }
                            }
                        });
                    }
                }
            });
        }

    }
}
