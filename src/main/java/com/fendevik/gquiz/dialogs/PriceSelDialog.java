/*
 * Sets up a coin-stake battle between the current user and MCommon.challenger, then waits for the
 * challenger to accept. A stake button writes the stake into MCommon.battleDetail, creates the
 * Table document for the match, and then writes a Battle document for the challenger. Only after
 * both writes succeed does response() start listening to that Battle document. When its play flag
 * turns true, start() closes the waiting spinner, calls MainActivity.start and dismisses this
 * dialog, and onDestroy removes the listener.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.BattleInfo;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.Model.PlayerDetail;
import com.fendevik.gquiz.Model.QuestionResult;
import com.fendevik.gquiz.Model.SetTable;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the coin stake for a battle against MCommon.challenger. "one", "two" and
 * "three" each start a battle at their own stake; "free" has no listener.
 */
public class PriceSelDialog extends AppCompatDialogFragment {


    private List<Item> mItem;
    ProgressDialog progressDialog;
    /**
     * Handle of the snapshot listener from response(); it stays null until both writes have
     * succeeded.
     */
    ListenerRegistration reply;

    FirebaseFirestore db;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        db = FirebaseFirestore.getInstance();
        View view = getActivity().getLayoutInflater().inflate(R.layout.price_sel_dialog, null);

        Button free, one, two, three;


        free = view.findViewById(R.id.free);
        one = view.findViewById(R.id.one);
        two = view.findViewById(R.id.two);
        three = view.findViewById(R.id.three);

        View.OnClickListener send = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any button other than one and two maps to 1000, so one, two and three give 100,
                // 300 and 1000 coins.
                MCommon.battleDetail.setCoins(view == one ? 100 : view == two ? 300 : 1000);
                final CollectionReference table = db.collection("Table");
                final CollectionReference battleCollection = db.collection("Battle");
                ArrayList<QuestionResult> questionResults = new ArrayList<>();
                List<PlayerDetail>playerDetails = new ArrayList<>();
                // The creator joins with a starting score of 0, and questionResults starts empty.
                PlayerDetail playerDetail1 = new PlayerDetail(MCommon.cUser.getFirstName(),MCommon.cUser.getProfileImage(),0);
                List<PlayerDetail>playerDetails2 = new ArrayList<>();
                playerDetails.add(playerDetail1);
                // The match id is the creator's first name followed by the challenger's, e.g. Ana
                // and Ben give AnaBen; the same string keys the Table document below.
                SetTable setTable = new SetTable(MCommon.cUser.getFirstName()+MCommon.challenger,
                        MCommon.battleDetail.getSubject(),
                        MCommon.battleDetail.getCoins(),
                        questionResults, playerDetails);
                // The spinner stays up until start() dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Waiting");
                progressDialog.setMessage("Waiting for Response From "+MCommon.challenger);
                progressDialog.show();
                // The writes are chained: the Battle request is written only after the Table write
                // succeeds, and listening starts only after the Battle write succeeds, so the
                // request never exists before its table.
                table.document(MCommon.cUser.getFirstName()+MCommon.challenger).set(setTable)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The request is stored under the challenger's name, with the
                                // sender's first name and play false, so the listener's first
                                // event, which reads this write, does not call start().
                                BattleInfo battleInfo = new BattleInfo(MCommon.cUser.getFirstName(), false);
                                battleCollection.document(MCommon.challenger).set(battleInfo)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                response();
                                            }
                                        });
                            }
                        });

            }
        };
        one.setOnClickListener(send);
        two.setOnClickListener(send);
        three.setOnClickListener(send);




        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }

    private void response() {
        // Listens to the challenger's Battle document and calls start() once its play flag reads
        // true. The listener goes with this dialog.
        reply = db.collection("Battle").document(MCommon.challenger)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // Errors are dropped, and the listener waits for the next event.
                        if (e != null) {
                            return;
                        }
                        // A missing document gives null, which is skipped.
                        BattleInfo battleInfo = documentSnapshot.toObject(BattleInfo.class);
                        if (battleInfo != null && battleInfo.getPlay()){
                        start();}
                    }
                });
    }

    private void start(){

        progressDialog.dismiss();
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainAc = (MainActivity)getActivity();
        mainAc.start();
        getDialog().dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reply is still null if no stake was chosen or a write did not succeed, so it is checked
        // before removal.
        if (reply != null) {
            reply.remove();
        }
    }
}
