/*
 * Shows a horizontal list of quiz subjects and starts a battle setup when one is picked. The list
 * begins with a fixed All entry, followed by one Upload per document of the Firestore Category
 * collection, loaded asynchronously. The adapter and its click listener are attached only once
 * that query succeeds. Picking an entry stores a BattleDetail in MCommon, opens PriceSelDialog and
 * closes this dialog.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.BattleDetail;
import com.fendevik.gquiz.Model.Upload;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.SubAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class SubDialog extends AppCompatDialogFragment implements SubAdapter.OnItemClickListener {
    FirebaseFirestore db;
    private RecyclerView mRecyclerView;
    private SubAdapter mItemAdapter;
    private List<Upload> mItem;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.subject_dialog, null);

        db = FirebaseFirestore.getInstance();
        final CollectionReference sub = db.collection("Category");

        mRecyclerView = view.findViewById(R.id.sub);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mItem =new ArrayList<>();

        // Added before the query runs, so All stays first and the fetched categories follow it in
        // query order.
        Upload upload = new Upload("All","https://aestore.ket.org/wp-content/uploads/2017/08/all-subjects-300x300.png","dd",0);
        mItem.add(upload);

        // Only success is handled: if the query fails, no adapter is ever set and the list shows
        // nothing.
        sub.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for (QueryDocumentSnapshot documentSnapshot : queryDocumentSnapshots){
                    // toObject fills an Upload from the document's fields, matched by property
                    // name.
                    Upload  upload = documentSnapshot.toObject(Upload.class);
                    mItem.add(upload);
                }
                // The adapter is built only after every document has been added, so it sees the
                // full list, and its clicks come back to onItemClick below.
                mItemAdapter = new SubAdapter(getActivity(),mItem);

                mRecyclerView.setAdapter(mItemAdapter);

                mItemAdapter.setOnItemClickListener(SubDialog.this);
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onItemClick(Upload upload) {
        // The next dialog is shown before this one is dismissed, and the chosen name, paired with
        // 0, is kept in MCommon.battleDetail for use beyond this dialog.
        PriceSelDialog dialog = new PriceSelDialog();
        dialog.show(getFragmentManager(),"sel");
        getDialog().dismiss();
        MCommon.battleDetail = new BattleDetail(upload.getName(),0);
    }
}
