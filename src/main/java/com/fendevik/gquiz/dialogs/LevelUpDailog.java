/*
 * Shows the level reached from MCommon.levelUp, with its coin reward and XP progress, and credits
 * the reward when collect is tapped. submit() writes the profile's coins as the locally known
 * balance plus the reward. Only after Firestore confirms the write does it clear MCommon.levelUp
 * and close the dialog. MCommon.levelUp must be set before the dialog is created, because every
 * label reads from it.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

public class LevelUpDailog extends AppCompatDialogFragment {
    TextView level,xp,coins;
    ProgressBar status;
    Button collect;
FirebaseFirestore db;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.level_up_dialog, null);
        level=view.findViewById(R.id.level_num);
        xp=view.findViewById(R.id.level_added);
        coins=view.findViewById(R.id.win_coins);
        status=view.findViewById(R.id.added_progress);
        collect=view.findViewById(R.id.collect);
        db=FirebaseFirestore.getInstance();
        level.setText(String.valueOf(MCommon.levelUp.getLevel()));
        coins.setText(String.valueOf(MCommon.levelUp.getReward()));
        // The label shows current XP over MCommon.levelxp, while the bar below uses
        // MCommon.nextlevelxp as its maximum.
        xp.setText(String.valueOf(MCommon.levelUp.getXp()+"/"+MCommon.levelxp));
        status.setMax(MCommon.nextlevelxp);
        status.setProgress(MCommon.levelUp.getXp());
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        builder.setView(view);
        // Not cancelable, so collect is the only way to leave and the back button cannot skip the
        // reward.
        builder.setCancelable(false);


        return builder.create();
    }

    /**
     * The new balance is computed from the coins in MCommon.userprofile; for example, 120 coins
     * plus a reward of 30 writes 150 to the coins field of the Profile document named by the
     * user's first name.
     */
    private void submit() {
        db.collection("Profile")
                .document(MCommon.cUser.getFirstName())
                .update("coins",(MCommon.userprofile.getCoins()+ MCommon.levelUp.getReward()))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Cleared only after the write succeeds; if the write fails, the dialog
                        // stays open and collect can be tapped again.
                        MCommon.levelUp=null;
                        getDialog().dismiss();
                    }
                });
    }
}
