/*
 * Shows the user's finishing place on the week's scoreboard and, when the collect button is
 * tapped, records a medal in Firestore. onCreateDialog reads the shared MCommon.userInfo. Places 1
 * to 3 get a medal image and keep the collect button. Any other place shows its number with an
 * ordinal suffix and hides collect. The collect handler chains asynchronous Firestore reads and
 * writes on the Achievements and Notification documents, both keyed by the current user's first
 * name. The oldAch field carries a matched achievement from the loop into a later success
 * callback.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekEndDialog extends AppCompatDialogFragment {

    TextView close;

    /**
     * The existing medal entry that matched this week's place; it stays null until the loop in the
     * collect handler finds a match, and the last-element branch reads that null to decide whether
     * to append a new entry.
     */
    Acheivment oldAch;
    private List<Item> mItem;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called below.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.week_end_dialog,null);
        Button collect = view.findViewById(R.id.collect);
        TextView coins = view.findViewById(R.id.win_coins);
        ImageView pos = view.findViewById(R.id.position_img);
        TextView desc = view.findViewById(R.id.finishdesc);
        RelativeLayout win = view.findViewById(R.id.wwinnerhold);
        RelativeLayout positionHold = view.findViewById(R.id.wbdjsd);
        TextView wpc = view.findViewById(R.id.wpctext);

        close = view.findViewById(R.id.close_welcome_dialog);
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Every view update and the collect listener sit inside this check, so with no userInfo
        // the dialog shows the layout's defaults and collect does nothing when tapped.
        if (MCommon.userInfo != null) {
            if (MCommon.userInfo.getPosition() == 1) {
                pos.setBackgroundResource(R.drawable.a1st);
                desc.setText("You Finished 1st On The Weeks ScoreBoard");
            }else if(MCommon.userInfo.getPosition() == 2){
                pos.setBackgroundResource(R.drawable.a2nd);
                desc.setText("You Finished 2nd On The Weeks ScoreBoard");
            }else if(MCommon.userInfo.getPosition() == 3){
                pos.setBackgroundResource(R.drawable.a3rd);
                desc.setText("You Finished Third On The Weeks ScoreBoard");
            }else{
                // For places beyond third, the raw mposition number fills the wpc text, the winner
                // holder is hidden and the numeric position holder is shown instead.
                int num = MCommon.userInfo.getMposition();
                wpc.setText(String.valueOf(num));
                win.setVisibility(View.INVISIBLE);
                positionHold.setVisibility(View.VISIBLE);

                int number = num % 10;
                // Hiding collect here means only places 1 to 3 leave a visible button that reaches
                // the Firestore writes below.
                collect.setVisibility(View.GONE);
                // The suffix is chosen from the last digit, but any number whose tens digit is 1
                // always takes "th": 13 gives 13%100/10 = 1, so "13th"; 22 gives 22%10 = 2, so
                // "22nd"; 111 gives 11/10 = 1, so "111th".
                desc.setText("You Finished " + num + (num % 100 / 10 == 1 ? "th" : number == 1 ? "st" : number == 2 ? "nd" : number == 3 ? "rd" : "th"));
            }

                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first; the Firestore work that follows runs only
                        // in listeners and does not need the dialog's views.
                        getDialog().dismiss();

                        final FirebaseFirestore db = FirebaseFirestore.getInstance();
                        final CollectionReference acheivment = db.collection("Achievements");
                        CollectionReference coll = db.collection("Profile");

                        // A single read of the user's Achievements document decides between
                        // writing a fresh document and editing its achievement list.
                        final DocumentReference docRef =acheivment.document(MCommon.cUser.getFirstName());
                        docRef.get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                        final CollectionReference collectionReference = db.collection("Notification");

                                        final String contentValue;
                                        // The create path runs when the document is missing or its
                                        // achievement list is empty; otherwise the existing list
                                        // is searched for a matching medal.
                                        if(!documentSnapshot.exists() || documentSnapshot.toObject(UpAch.class).getAcheivments().isEmpty()){

                                            // The suffix follows getPosition, 1 gives "st", 2
                                            // "nd", 3 "rd" and any other value "th", and it is
                                            // joined to getMposition when building the message and
                                            // the achievement name.
                                            if(MCommon.userInfo.getPosition() == 1){
                                                contentValue = "st";
                                            }else if(MCommon.userInfo.getPosition() == 2){
                                                contentValue = "nd";
                                            }else if(MCommon.userInfo.getPosition() == 3){
                                                contentValue = "rd";
                                            }else{
                                                contentValue = "th";
                                            }

                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                            String time = sdf.format(new Date());
                                            // The notification stores the current time as HH:mm in
                                            // the default locale, an unread flag of false and the
                                            // place number as a string.
                                            final Notif notif = new Notif("Medal","Won","You Won A Medal For Scoring "+MCommon.userInfo.getMposition()+contentValue+" On The Weeks Scoreboard",false,time,String.valueOf(MCommon.userInfo.getMposition()));
                                            // An existing Notification document gets the notice
                                            // appended with arrayUnion, which adds it only if no
                                            // equal element is already in notifList; a missing
                                            // document is created holding a one-element NotifList.
                                            collectionReference.document(MCommon.cUser.getFirstName())
                                                    .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                                    if(documentSnapshot.exists()){
                                                        collectionReference.document(MCommon.cUser.getFirstName())
                                                                .update("notifList", FieldValue.arrayUnion(notif));
                                                    }else{
                                                        List<Notif> notifList = new ArrayList<>();
                                                        notifList.add(notif);
                                                        NotifList noti = new NotifList(notifList);
                                                        collectionReference.document(MCommon.cUser.getFirstName()).set(noti);
                                                    }
                                                }
                                            });

                                            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                            // Builds text of the form "Week" + weeknumber + " " +
                                            // thisMonth + ", " + the current year, with no space
                                            // between "Week" and the number; it becomes the first
                                            // entry of the medal's description list.
                                            String desc = "Week"+MCommon.weeknumber+" "+MCommon.thisMonth+", "+year;
                                            List<String> des = new ArrayList<>();
                                            des.add(desc);
                                            // A new medal starts with a count of 1 and its name is
                                            // the place number plus suffix, for example 1 and "st"
                                            // give "1st".
                                            Acheivment newAch = new Acheivment(MCommon.userInfo.getMposition()+contentValue,"medal",des,1);
                                            List<Acheivment> achievos = new ArrayList<>();
                                            achievos.add(newAch);
                                            UpAch ach = new UpAch(achievos);
                                            // set replaces the whole document, so the stored
                                            // achievement list becomes just this one medal.
                                            acheivment.document(MCommon.cUser.getFirstName()).set(ach);
                                        }else{

                                            if(MCommon.userInfo.getPosition() == 1){
                                                contentValue = "st";
                                            }else if(MCommon.userInfo.getPosition() == 2){
                                                contentValue = "nd";
                                            }else if(MCommon.userInfo.getPosition() == 3){
                                                contentValue = "rd";
                                            }else{
                                                contentValue = "th";
                                            }

                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                            String time = sdf.format(new Date());

                                            // Same notification flow as the create path, only the
                                            // message ends with "On The Scoreboard".
                                            final Notif notif = new Notif("Medal","Won","You Won A Medal For Scoring "+MCommon.userInfo.getMposition()+contentValue+" On The Scoreboard",false,time,String.valueOf(MCommon.userInfo.getMposition()));
                                            collectionReference.document(MCommon.cUser.getFirstName())
                                                    .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                                    if(documentSnapshot.exists()){
                                                        collectionReference.document(MCommon.cUser.getFirstName())
                                                                .update("notifList", FieldValue.arrayUnion(notif));
                                                    }else{
                                                        List<Notif> notifList = new ArrayList<>();
                                                        notifList.add(notif);
                                                        NotifList noti = new NotifList(notifList);
                                                        collectionReference.document(MCommon.cUser.getFirstName()).set(noti);
                                                    }
                                                }
                                            });

                                            // Each existing achievement is compared against the
                                            // name built for this week's place to find a medal to
                                            // increment.
                                            List<Acheivment> ach = documentSnapshot.toObject(UpAch.class).getAcheivments();
                                            for (Acheivment a : ach){
                                                // Every iteration builds a reference to the same
                                                // user document; the writes below go to that
                                                // document's acheivments array.
                                                final DocumentReference doc2 =acheivment.document(MCommon.cUser.getFirstName());

                                                final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                                final String desc = "Week"+MCommon.weeknumber+" "+MCommon.thisMonth+", "+year;

                                                // A match needs both the name, place number plus
                                                // suffix, and the type "medal"; an achievement of
                                                // another type with the same name is not counted.
                                                if(a.getName().equals(MCommon.userInfo.getMposition()+contentValue)&& a.getType().equals("medal")){
                                                  oldAch = a;

                                                   // The old value is removed first because arrayRemove
                                                   // matches by equal value. If the description and
                                                   // count were changed first, the remove would match
                                                   // nothing and a second copy would be added. The
                                                   // success callback then appends this week's text,
                                                   // adds one to the count and puts the changed object
                                                   // back with arrayUnion.
                                                   doc2 .update("acheivments", FieldValue.arrayRemove(oldAch)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                       @Override
                                                       public void onSuccess(Void aVoid) {
                                                           oldAch.getDesc().add(desc);
                                                           oldAch.setValue(oldAch.getValue()+1);
                                                           acheivment.document(MCommon.cUser.getFirstName())
                                                                   .update("acheivments", FieldValue.arrayUnion(oldAch)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                               @Override
                                                               public void onSuccess(Void aVoid) {

                                                               }
                                                           });
                                                       }
                                                   });
                                                }else if(a == ach.get(ach.size() - 1) && oldAch == null){
                                                    //create a new acheivment once no held one matched
                                                    final String contentValue2;

                                                    // This branch runs only on the last element of the
                                                    // list, compared by reference, and only while oldAch
                                                    // is still null. With the list [A, B] and no match,
                                                    // it fires at B; if A matched, B skips it.
                                                    if(MCommon.userInfo.getPosition() == 1){
                                                        contentValue2 = "st";
                                                    }else if(MCommon.userInfo.getPosition() == 2){
                                                        contentValue2 = "nd";
                                                    }else if(MCommon.userInfo.getPosition() == 3){
                                                        contentValue2 = "rd";
                                                    }else{
                                                        contentValue2 = "th";
                                                    }

                                                    List<String> des = new ArrayList<>();
                                                    des.add(desc);
                                                    // The name here is built from getPosition plus the
                                                    // suffix, and the new medal is appended to the
                                                    // existing list with arrayUnion, not written as a
                                                    // replacement.
                                                    Acheivment newAch = new Acheivment(MCommon.userInfo.getPosition()+contentValue2,"medal",des,1);

                                                    acheivment.document(MCommon.cUser.getFirstName())
                                                            .update("acheivments", FieldValue.arrayUnion(newAch)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {

                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                });
            }

        // The dialog is built non-cancelable, so the close text and the collect button are the
        // ways out shown here.
        builder.setView(view);
        builder.setCancelable(false);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
