/*
 * Lists the hosts waiting on the MyTable collection and joins the one the player taps.
 * onCreateDialog builds the list over two parallel lists and calls load. load fills the lists in
 * the background: each waiting host first needs a Profile lookup before its row is added.
 * OnItemClick checks the player's coins, then writes one batch that marks the host's table as
 * taken. Only after that write succeeds does it dismiss the dialog and pass a Bundle to the target
 * fragment through onWait, which onAttach takes from getTargetFragment.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.SelectTable;
import com.fendevik.gquiz.Model.sUser;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.previewUserAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hosts waiting for a player on MyTable/{host} and joins the chosen one: the table is
 * marked taken with "host,me" names, the way Connect_dialog's host waits for it, and the target
 * fragment opens Connect_dialog with this dialog's arguments plus the host's name, image, subject
 * and amount.
 */
public class Waiting_dialog extends AppCompatDialogFragment implements previewUserAdapter.OnItemClickListener {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference table;
    RecyclerView mRecyclerView;
    TextView notext;
    previewUserAdapter mAdapter;
    /**
     * mUsers and mSelect are parallel: index i pairs the shown user with that host's table, so
     * both are always appended together in the profile callback.
     */
    List<sUser> mUsers = new ArrayList<>();
    List<SelectTable> mSelect = new ArrayList<>();
    public onWait monWait;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.waiting_dialog, null);
        // table must be set before load() and before any click, since both read it.
        table = db.collection("MyTable");
        notext = view.findViewById(R.id.nowaiting);
        mRecyclerView = view.findViewById(R.id.waiting_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new previewUserAdapter(getActivity(), mUsers, mSelect);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        load();

        builder.setView(view);
        return builder.create();
    }

    private void load() {
        table.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for (DocumentSnapshot doc : queryDocumentSnapshots) {
                    // A host waits on MyTable/{name}; ids with a comma are online waits and games.
                    if (doc.getId().contains(",")) {
                        continue;
                    }
                    final SelectTable host = doc.toObject(SelectTable.class);
                    // Skips tables already in play and the player's own waiting table, so a player
                    // never sees or joins themself.
                    if (host.isPlay() || host.getName().equals(MCommon.cUser.getFirstName())) {
                        continue;
                    }
                    // The empty-state text is hidden as soon as one host qualifies, before its
                    // profile has arrived.
                    notext.setVisibility(View.GONE);
                    // Score and position start at 0 and are filled in from the host's Profile
                    // document.
                    final sUser user = new sUser(host.getName(), host.getImage(), 0, 0);
                    db.collection("Profile").document(host.getName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            Profile profile = documentSnapshot.toObject(Profile.class);
                            user.setScore(profile.getScore());
                            user.setPos(profile.getLevel());
                            // Rows appear in the order the profile replies arrive, which need not
                            // match the query order.
                            mUsers.add(user);
                            mSelect.add(host);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void OnItemClick(String nametag, String image, String subject, int amount) {
        // Coins are checked before anything is written, so a player who is short leaves the host's
        // table untouched.
        if (MCommon.userprofile.getCoins() < amount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Failed");
            builder.setMessage("Not enough coins to continue");
            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        // Copies the dialog's own arguments and adds the host's keys, so the receiver gets the
        // caller's setup plus the chosen host.
        final Bundle bundle = new Bundle(getArguments());
        bundle.putString("name", nametag);
        bundle.putString("image", image);
        bundle.putString("subject", subject);
        bundle.putInt("amount", amount);
        DocumentReference reference = table.document(nametag);
        // A batch changes play, name and image together, so nobody reads play=true next to the old
        // single name. For host "Bob" joined by "Ann", name becomes "Bob,Ann".
        WriteBatch batch = db.batch();
        batch.update(reference, "play", true);
        batch.update(reference, "name", nametag + "," + MCommon.cUser.getFirstName());
        batch.update(reference, "image", image + "," + MCommon.cUser.getProfileImage());
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Runs only when the commit succeeds; with no failure listener, a failed write
                // leaves the dialog open and calls nothing.
                getDialog().dismiss();
                monWait.open(bundle);
            }
        });
    }

    @Override
    public void Challenge(String s) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The target fragment set by the caller is the receiver of open(), so it must
            // implement onWait.
            monWait = (onWait) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }

    /**
     * Callback that receives the combined setup Bundle once the table has been claimed.
     */
    public interface onWait {
        void open(Bundle setupArgs);
    }
}
