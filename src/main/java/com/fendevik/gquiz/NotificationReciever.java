/*
 * Responds to a broadcast by adding the current user, with a score of 0, to the playerDetails
 * array of a Table document. Once that write succeeds, it sets play to true in the user's Battle
 * document. It needs MCommon.cUser and MCommon.challenger to be set earlier in the same process.
 */
package com.fendevik.gquiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.PlayerDetail;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

public class NotificationReciever extends BroadcastReceiver {
    FirebaseFirestore db;
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"play", Toast.LENGTH_SHORT).show();
        db = FirebaseFirestore.getInstance();

        CollectionReference cBatte = db.collection("Battle");
        CollectionReference refTable = db.collection("Table");
        PlayerDetail detail = new PlayerDetail(MCommon.cUser.getFirstName(), MCommon.cUser.getProfileImage(), 0);

        // The id joins both names with no separator, so challenger "Bob" and user "Ann" give
        // "BobAnn"; arrayUnion skips an entry equal to one already stored.
        refTable.document(MCommon.challenger + MCommon.cUser.getFirstName())
                .update("playerDetails", FieldValue.arrayUnion(detail))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                cBatte.document(MCommon.cUser.getFirstName()).update("play", true);
            }
        });
    }
}
