/*
 * Lists the signed-in player's recent online games in a borderless, non-cancelable dialog, newest
 * first. The games are copied from the shared MCommon.onlineStat when the dialog is built, so the
 * list shows only what that object held at that moment. The host must be MainActivity: an ad is
 * shown as the dialog is created and closed again by the close button.
 */
package com.fendevik.gquiz.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.OnlinePlay;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.RecentAdapter;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentDialog extends AppCompatDialogFragment {
    ImageView close;
    private RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    FirebaseFirestore db ;
    private List<OnlinePlay> mPlay;
    RecentAdapter recentAdapter;
    TextView notext;
    SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.recent_dialogue, null);

        db = FirebaseFirestore.getInstance();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        notext = view.findViewById(R.id.nofriends);
        mRecyclerView = view.findViewById(R.id.recent_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        notext.setVisibility(View.INVISIBLE);


        close = view.findViewById(R.id.close);
        // The cast fails with ClassCastException if any other activity hosts this dialog.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.showad();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.closead();
                getDialog().dismiss();
            }
        });


        // A new list is filled instead of passing getOnlinePlays() straight in, so the reverse
        // below does not reorder the shared list.
        mPlay = new ArrayList<>();

        // With no online stats the list stays empty and the adapter shows no rows.
        if (MCommon.onlineStat != null) {
            for (OnlinePlay play: MCommon.onlineStat.getOnlinePlays()) {
                mPlay.add(play);

            }


        }

        // Reversal puts the last stored game at the top, on the assumption that plays are appended
        // in time order.
        Collections.reverse(mPlay);
        recentAdapter = new RecentAdapter(getActivity(),mPlay);
        mRecyclerView.setAdapter(recentAdapter);
         load();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clears the refresh indicator at once; the list itself is not rebuilt by a swipe.
                swipeRefreshLayout.setRefreshing(false);
            }
        });



        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(100,300);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return  dialog;
    }

    private void load() {


    }



}
