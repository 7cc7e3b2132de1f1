/*
 * Builds the month-end result dialog, which cannot be cancelled. It shows the user's monthly
 * scoreboard position from MCommon.userInfo2 and, separately, fetches the prize amount from the
 * Prizes/all document. Pressing collect dismisses the dialog, then starts Firestore reads and
 * writes that post a trophy notification and add or update a trophy in the user's Achievements
 * document, both keyed by the current user's first name. The position chosen in onCreateDialog is
 * kept in the field global, so the click handler and its nested callbacks all see the same value.
 * The local position, credit dialog and week-end updates at the end of the click handler run at
 * once, without waiting for any of those callbacks.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.google.firebase.auth.FirebaseAuth;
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

public class MonthEndDialog extends AppCompatDialogFragment {

    private List<Item> mItem;
    /**
     * Monthly position taken in onCreateDialog; 1 to 3 come from the trophy branches, and any
     * other value comes from the else branch and still names the trophy.
     */
    int global=0;
    /**
     * Set to the held trophy whose name and type match the current position; it stays null when
     * none matches, which lets the last loop pass add a new trophy instead.
     */
    Acheivment oldAch;
    // Only the top three have a prize
    String amount = "0";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        final View view=inflater.inflate(R.layout.month_end_dialog,null);

        Button mcollect=view.findViewById(R.id.mcollect);
        TextView amt=view.findViewById(R.id.amt);
        ImageView mposition_img=view.findViewById(R.id.mposition_img);
        TextView pctext=view.findViewById(R.id.pctext);
        RelativeLayout winner_hold=view.findViewById(R.id.winner_hold);
        RelativeLayout position_hold=view.findViewById(R.id.bdjsd);
        TextView mfinishdesc=view.findViewById(R.id.mfinishdesc);

        FirebaseAuth mAuth=FirebaseAuth.getInstance();
        FirebaseFirestore db=FirebaseFirestore.getInstance();
        DocumentReference price=db.collection("Prizes").document("all");
        // The read is asynchronous, so amt is filled only when it returns, and nothing is written
        // if it fails because only a success listener is attached.
        price.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if(MCommon.userInfo2.getPosition()==1){
                    amount=documentSnapshot.getString("1");
                }
                if(MCommon.userInfo2.getPosition()==2){
                    amount=documentSnapshot.getString("2");
                }
                if(MCommon.userInfo2.getPosition()==3){
                    amount=documentSnapshot.getString("3");
                }

                // For a position outside 1 to 3, amount keeps its initial "0" and the label reads
                // 0¢.
                amt.setText(amount+"¢");

            }
        });
        // Positions 1 to 3 show a trophy image inside winner_hold; every other position hides
        // winner_hold and shows the number in position_hold instead.
        if(MCommon.userInfo2.getMposition()==1){
            mposition_img.setBackgroundResource(R.drawable.tfirst);
            mfinishdesc.setText("You Finished 1st On The Months ScoreBoard");
            global=1;
        }
        else   if(MCommon.userInfo2.getMposition()==2){
            mposition_img.setBackgroundResource(R.drawable.tsecond);
            mfinishdesc.setText("You Finished 2nd On The Months ScoreBoard");
            global=2;
        }
        else   if(MCommon.userInfo2.getMposition()==3){
            mposition_img.setBackgroundResource(R.drawable.tthird);
            mfinishdesc.setText("You Finished 3rd On The Months ScoreBoard");
            global=3;
        }
        else{
            int mposition=MCommon.userInfo2.getMposition();
            pctext.setText(String.valueOf(mposition));
            // INVISIBLE hides winner_hold but keeps its space in the layout.
            winner_hold.setVisibility(View.INVISIBLE);
            position_hold.setVisibility(View.VISIBLE);
            int number=mposition%10;
            // Teens take th because mposition%100/10 is 1 for 11 to 19, so 12 gives 12th and 112
            // gives 112th; otherwise the last digit decides, so 21 gives 21st, 22 gives 22nd, 23
            // gives 23rd and 25 gives 25th.
            mfinishdesc.setText("You Finished "+mposition+(mposition%100/10==1 ? "th" : number==1 ? "st" : number==2 ? "nd" : number==3 ? "rd" : "th"));
            global=MCommon.userInfo2.getMposition();
        }
        // The dialog is dismissed first, and the Firestore work then carries on in callbacks after
        // the dialog is gone.
        mcollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                FirebaseFirestore db=FirebaseFirestore.getInstance();
                CollectionReference achieve=db.collection("Achievements");
                CollectionReference profile=db.collection("Profile");
                // The user's Achievements document holds the trophy list under the field
                // acheivments; its outcome picks between creating that list and updating it.
                achieve.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                       CollectionReference notification=db.collection("Notification");
                        // A missing document or an empty list takes the create path, where set
                        // writes a fresh UpAch holding only the new trophy and replaces whatever
                        // the document held.
                        if(!documentSnapshot.exists() || documentSnapshot.toObject(UpAch.class).getAcheivments().isEmpty()){


                           String lett = "";
                           // The suffix is chosen from global alone: 1, 2 and 3 get st, nd and rd,
                           // and every other value gets th, so position 5 gives the trophy name
                           // 5th.
                           if(global==1)
                           {
                               lett="st";

                           }
                           else if(global==2)
                           {
                               lett="nd";
                           }
                           else if(global==3){
                               lett="rd";
                           }
                           else {
                               lett="th";
                           }
                           // Time of day as 24-hour hours and minutes in the device's default
                           // locale, stored with the notice.
                           String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                           Notif noti=new Notif("Trophy","Won","You Won A Trophy For Scoring "+global+lett+" On The Months Scoreboard"
                                   ,false,time,String.valueOf(global));
                           // The Notification document is read first because update fails on a
                           // missing document; when it is absent, set creates it with a
                           // one-element NotifList, and when it is present, arrayUnion appends the
                           // notice unless an equal one is already stored.
                           notification.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                               @Override
                               public void onSuccess(DocumentSnapshot documentSnapshot) {
                                   if(documentSnapshot.exists()){
                                       notification.document(MCommon.cUser.getFirstName())
                                               .update("notifList", FieldValue.arrayUnion(noti));
                                   }
                                   else{
                                       List<Notif> notifList=new ArrayList<>();
                                       notifList.add(noti);
                                       NotifList list=new NotifList(notifList);
                                       notification.document(MCommon.cUser.getFirstName()).set(list);

                                   }
                               }
                           });

                            // The achievement date is MCommon.thisMonth, a comma and the current
                            // calendar year; it starts the dates list, and the trophy count starts
                            // at 1.
                            String savetodaysyear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                            String savetodaysdate=MCommon.thisMonth+", "+savetodaysyear;
                            List<String> modates=new ArrayList<>();
                            modates.add(savetodaysdate);
                            // The name global+lett, such as 1st, is what the update path later
                            // matches held trophies against.
                            Acheivment achive=new Acheivment(global+lett,"trophy",modates,1);
                            List<Acheivment> achList=new ArrayList<>();
                            achList.add(achive);
                            UpAch upAch=new UpAch(achList);
                            achieve.document(MCommon.cUser.getFirstName()).set(upAch);

                        }
                        else{
                            // Update path: it sends the same notice as the create path, then
                            // checks each held entry for a trophy with this position name.
                            String lett = "";

                            if(global==1)
                            {
                                lett="st";

                            }
                            else if(global==2)
                            {
                                lett="nd";
                            }
                            else if(global==3){
                                lett="rd";
                            }
                            else {
                                lett="th";
                            }
                            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                            Notif noti=new Notif("Trophy","Won","You Won A Trophy For Scoring "+global+lett+" On The Months Scoreboard"
                                    ,false,time,String.valueOf(global));

                            notification.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (documentSnapshot.exists()) {
                                        notification.document(MCommon.cUser.getFirstName())
                                                .update("notifList", FieldValue.arrayUnion(noti));
                                    } else {
                                        List<Notif> notifList = new ArrayList<>();
                                        notifList.add(noti);
                                        NotifList list = new NotifList(notifList);
                                        notification.document(MCommon.cUser.getFirstName()).set(list);

                                    }
                                }
                            });
                            // toObject cannot return null here, because a missing document already
                            // took the create path.
                            List<Acheivment> held = documentSnapshot.toObject(UpAch.class).getAcheivments();
                            for (Acheivment r : held) {

                                String savetodaysyear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                String savetodaysdate=MCommon.thisMonth+", "+savetodaysyear;

                                // Name and type must both match, so a non-trophy achievement named
                                // like 2nd is not counted.
                                if (r.getName().equals(global+lett) && r.getType().equals("trophy")) {
                                    oldAch = r;

                                    // The stored element is removed before the object is changed,
                                    // because arrayRemove deletes only an element equal to the one
                                    // passed. Only after removal succeeds is the date appended and
                                    // the count raised, for example a 1st trophy with value 2
                                    // becomes 3, and the changed object is then added back with
                                    // arrayUnion.
                                    achieve.document(MCommon.cUser.getFirstName()).update("acheivments", FieldValue.arrayRemove(oldAch))
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    oldAch.getDesc().add(savetodaysdate);
                                                    oldAch.setValue(oldAch.getValue() + 1);
                                                    achieve.document(MCommon.cUser.getFirstName()).update("acheivments", FieldValue.arrayUnion(oldAch))
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid) {
                                                                }
                                                            });
                                                }
                                            });


                                } else if (r == held.get(held.size() - 1) && oldAch == null) {
                                    // a new trophy once no held one matched
                                    String lettt = "";

                                    // Reached only on the final pass, because the test compares r
                                    // by reference with the last list element and needs oldAch
                                    // still null; a match on any earlier pass sets oldAch and
                                    // blocks this branch.
                                    if (global==1)
                                    {
                                        lettt="st";

                                    }
                                    else if (global==2)
                                    {
                                        lettt="nd";
                                    }
                                    else if(global==3){
                                        lettt="rd";
                                    }
                                    else {
                                        lettt="th";
                                    }
                                    String savetodayyear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                    String savetoday=MCommon.thisMonth+", "+savetodayyear;
                                    List<String> modates=new ArrayList<>();
                                    modates.add(savetoday);
                                    Acheivment achive=new Acheivment(global+lettt,"trophy",modates,1);
                                    // arrayUnion appends the new trophy, with one date and a count
                                    // of 1, beside the held entries and leaves them untouched.
                                    achieve.document(MCommon.cUser.getFirstName()).update("acheivments", FieldValue.arrayUnion(achive)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                        }
                                    });


                                }

                            }


                        }

                    }
                });
                // These steps run as soon as the listener above is registered, before any
                // Firestore callback: the monthly position becomes the user's position, the credit
                // dialog opens, and both the Week document and the local weekScore are flagged as
                // ended.
                MCommon.userInfo2.setPosition(global);
                RecieveCredit recieveCredit=new RecieveCredit();
                recieveCredit.show(getFragmentManager(),"recievecredit");
                db.collection("Week").document(MCommon.cUser.getFirstName()).update("end",true);
                MCommon.weekScore.setEnd(true);
            }
        });
        builder.setView(view);
        // Not cancelable, so back presses and outside taps cannot skip the collect button that
        // runs the trophy and week updates.
        builder.setCancelable(false);
        return builder.create();
    }
}
