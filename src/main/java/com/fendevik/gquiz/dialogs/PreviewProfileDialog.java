/*
 * Builds a read-only profile card for the user held in MCommon.clickedUser, filling it from shared
 * MCommon state and from three Firestore collections. The School document supplies the logo and a
 * tap that opens the school view. The Record document is fetched on demand for the full statistics
 * dialog. The Notification document receives a school invite when the viewed user has no school.
 * Achievements come from the shared MCommon.achAdapter and win figures from
 * MCommon.clickedUserRecord, so clickedUser and clicked_profile must be set before this dialog is
 * shown.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog fragment whose views are all built in onCreateDialog; the fields keep the views and the
 * progress dialog that click and Firestore callbacks still use after that method returns.
 */
public class PreviewProfileDialog extends AppCompatDialogFragment {
    FirebaseFirestore db;
    /**
     * Created anew on each full-stats tap and dismissed once the Record read succeeds.
     */
    ProgressDialog myprog;
    TextView close, noAch;
    LinearLayout fullstat;
    ImageView imageView;
    private RecyclerView mRecyclerView;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        db = FirebaseFirestore.getInstance();
        View view = getActivity().getLayoutInflater().inflate(R.layout.preview_profile_dialog, null);

        close = view.findViewById(R.id.close);
        noAch = view.findViewById(R.id.noAch);
        mRecyclerView = view.findViewById(R.id.achv_recycle);
        mRecyclerView.setHasFixedSize(true);
        fullstat = view.findViewById(R.id.full_stat);
        fullstat.setClickable(true);
        TextView mySchool = view.findViewById(R.id.mp_school);
        imageView = view.findViewById(R.id.schhoolLogo);
        final Button invite = view.findViewById(R.id.invite);
        // An empty school string marks a user without a school; the same test below decides
        // whether the logo or the invite button is shown.
        if(MCommon.clickedUser.getSchool().equals("")){
            mySchool.setText("none");
        }else {
            mySchool.setText(MCommon.clickedUser.getSchool());
        }
        fullstat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myprog = new ProgressDialog(getActivity());
                myprog.setTitle("Please Wait");
                myprog.show();
                // Reads the Record document keyed by the viewed user's first name; the result is
                // stored in MCommon first, so it is in place when the stats dialog is created, and
                // the spinner closes only after that dialog is shown.
                db.collection("Record").document(MCommon.clickedUser.getFirstName()
                        ).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                MCommon.clickedUserRecord = documentSnapshot.toObject(UserRecord.class);
                                Full_Stats_Dailog FulldisplayDailog = new Full_Stats_Dailog();
                                FulldisplayDailog.show(getFragmentManager(),"full_stat");
                                myprog.dismiss();
                            }
                        });
            }
        });

        // Achievements scroll in a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // With no shared adapter, the list is hidden and the empty-achievements label is shown
        // instead.
        if(MCommon.achAdapter!=null) {
            mRecyclerView.setAdapter(MCommon.achAdapter);
        }
        else {
            mRecyclerView.setVisibility(View.GONE);
            noAch.setVisibility(View.VISIBLE);
        }

        TextView mpUName, mpGender, mpSchool, mpAge, mpTPlays, cLevel, cScore, mpTWins, mpWinPer;
        ImageView mpImage;
        mpUName = view.findViewById(R.id.mp_username);
        mpGender= view.findViewById(R.id.mp_gender);
        mpSchool = view.findViewById(R.id.mp_school);
        mpAge =  view.findViewById(R.id.mp_age);
        mpTPlays =  view.findViewById(R.id.mp_total_plays);
        cLevel = view.findViewById(R.id.cu_level);
        cScore = view.findViewById(R.id.cu_score);
        mpTWins =  view.findViewById(R.id.mp_total_wins);
        mpWinPer = view.findViewById(R.id.mp_win_per);
        mpImage = view.findViewById(R.id.mp_userImage);



        // School documents are keyed by the school name string stored on the user.
        CollectionReference schooReference = db.collection("School");
        if(!MCommon.clickedUser.getSchool().equals("")){
            schooReference.document(MCommon.clickedUser.getSchool()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // A missing School document leaves the logo empty and without a click
                            // handler.
                            if(documentSnapshot.exists()) {
                                final School myschool = documentSnapshot.toObject(School.class);
                                Picasso.get().load(myschool.getLogo()).into(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The school is stored in MCommon before navigating, so it
                                        // is set before either path opens the school view.
                                        MCommon.clickedSchool = myschool;
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).open();
                                        } else {
                                            // From the score board, MainActivity comes back to the front to open it
                                            startActivity(new Intent(getActivity(), MainActivity.class).putExtra("school", true));
                                        }

                                    }
                                });


                            }

                        }

                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failures are shown as the raw exception text.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // With no school, the logo is hidden and the current user is offered an invite button
            // instead.
            imageView.setVisibility(View.GONE);
            invite.setVisibility(View.VISIBLE);
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    // The prompt depends on whether the current user (cUser) has a school; without
                    // one, Ok only closes the prompt and writes nothing.
                    if (!MCommon.cUser.getSchool().equals("")) {
                        builder.setMessage("An invitation will be sent to " + MCommon.clickedUser.getFirstName() + " To Join " + MCommon.cUser.getSchool());
                    } else {
                        builder.setMessage("You first need to join a scholl before you can invite " + MCommon.clickedUser.getFirstName());
                    }
                    builder.setTitle("Invite");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!MCommon.cUser.getSchool().equals("")) {
                                final CollectionReference notification = db.collection("Notification");
                                // The timestamp holds hour and minute only, e.g. 14:05.
                                String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                                final Notif notif = new Notif(MCommon.cUser.getFirstName(), "joinschool",
                                        MCommon.cUser.getSchool(), false, currentTime, MCommon.cUser.getProfileImage());
                                // Invites go to the Notification document keyed by the viewed
                                // user's first name.
                                notification.document(MCommon.clickedUser.getFirstName())
                                        .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        // An existing document gets the invite appended with
                                        // arrayUnion, which skips an element equal to one already
                                        // stored, so an identical invite sent within the same
                                        // minute adds nothing.
                                        if (documentSnapshot.exists()) {
                                            notification.document(MCommon.clickedUser.getFirstName())
                                                    .update("notifList", FieldValue.arrayUnion(notif));
                                        }
                                        else {
                                            // Otherwise the document is created holding a
                                            // NotifList with this single invite.
                                            List<Notif> cNotif = new ArrayList<>();
                                            cNotif.add(notif);
                                            NotifList notifList = new NotifList(cNotif);
                                            notification.document(MCommon.clickedUser.getFirstName())
                                                    .set(notifList);
                                            invite.setText("Invited");
                                        }
                                    }
                                });
                            }
                            // Runs in both cases, right after the read is started rather than when
                            // it finishes.
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
        // Win figures are filled only when a record is already present in MCommon.
        if(MCommon.clickedUserRecord!=null){
            double totalGames = MCommon.clickedUserRecord.getTotalGames();
            // Wins count both perfect scores and passes.
            double totalWins = MCommon.clickedUserRecord.getScoredPerfect()+MCommon.clickedUserRecord.getPassed();
            // Example: 8 games and 3 wins give 37.5, which splits at the dot into 37 and shows
            // 37%; 50.0 shows 50%. With 0 games and 0 wins the quotient is NaN, which has no dot,
            // so the label reads NaN%.
            String percent = String.valueOf((totalWins/totalGames)*100);
            String[] parts = percent.split("\\.");
            String winPer = parts[0]+"%";
            mpWinPer.setText(winPer);
            mpTPlays.setText(String.valueOf(MCommon.clickedUserRecord.getTotalGames()));
            mpTWins.setText(String.valueOf(MCommon.clickedUserRecord.getPassed()+MCommon.clickedUserRecord.getScoredPerfect()));
        }
        mpUName.setText(MCommon.clickedUser.getFirstName());
        mpGender.setText(MCommon.clickedUser.getGender());
        Picasso.get().load(MCommon.clickedUser.getProfileImage()).into(mpImage);
        // Tapping the photo opens the ProfileImage dialog.
        mpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileImage profileImage = new ProfileImage();
                profileImage.show(getFragmentManager(), "profileImage");
            }
        });
        // Score and level come from MCommon.clicked_profile, not from clickedUser.
        cScore.setText(String.valueOf(MCommon.clicked_profile.getScore()));
        cLevel.setText(String.valueOf(MCommon.clicked_profile.getLevel()));
        mpAge.setText(String.valueOf(MCommon.clickedUser.getAge()));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared change flag before closing.
                MCommon.change = false;
                getDialog().dismiss();
            }
        });


        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }
}
