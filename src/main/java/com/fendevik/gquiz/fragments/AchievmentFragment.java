/*
 * Lists the current user's achievements in a horizontal RecyclerView, loaded from a Firestore
 * "Achievements" document keyed by the user's first name. Load() shows a progress dialog and
 * fetches the document. It copies the stored achievement list into mItem, then attaches an
 * AchAdapter that reports clicks back to this fragment. A missing document shows the "no trophy"
 * view instead, and a failed read only closes the progress dialog. A tapped item is put into
 * MCommon.clickedAcheivment before Detail_dialog is shown.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.dialogs.Detail_dialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class AchievmentFragment extends Fragment
        implements AchAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private AchAdapter mItemAdapter;
    private List<Acheivment> mItem;
    FirebaseFirestore db= FirebaseFirestore.getInstance();
    ProgressDialog progressDialog;
    TextView noAch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.achievments_layout,container,false);

        noAch=v.findViewById(R.id.notrophy);

        mRecyclerView=v.findViewById(R.id.achv_recycle);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        progressDialog = new ProgressDialog(getActivity());
        // Runs each time the view is created, so every return to the fragment fetches the document
        // again.
        Load();
        ((MainActivity)getActivity()).castach();

        return v;
    }

    private void Load() {
        progressDialog.setTitle("Please Wait....");
        progressDialog.show();
        CollectionReference ref=db.collection("Achievements");
        // A fresh list on each load keeps repeated loads from stacking up old entries.
        mItem= new ArrayList<>();
        ref.document(MCommon.cUser.getFirstName()).get()
         .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
             @Override
             public void onSuccess(DocumentSnapshot documentSnapshot) {
                 if(documentSnapshot.exists())
                 {
                     // The document is mapped onto UpAch, and its achievement list is what the
                     // adapter shows.
                     UpAch upachivment=documentSnapshot.toObject(UpAch.class);
                     List<Acheivment> achList= upachivment.getAcheivments();
                     for(Acheivment item : achList)
                     {
                         mItem.add(item);
                     }
                     // The adapter is only attached when the document exists; otherwise the
                     // RecyclerView has no adapter and stays empty.
                     mItemAdapter=new AchAdapter(getActivity(),mItem);
                     mRecyclerView.setAdapter(mItemAdapter);
                     mItemAdapter.setOnItemClickListener(AchievmentFragment.this);
                     progressDialog.cancel();
                 }
                 else
                 {
                     // A missing document is the only case that shows the empty-state text; a
                     // failed read leaves it hidden.
                     progressDialog.cancel();
                     noAch.setVisibility(View.VISIBLE);
                 }
             }
         })
         .addOnFailureListener(new OnFailureListener() {
             @Override
             public void onFailure(@NonNull Exception e) {
                 progressDialog.cancel();
             }
         });


    }

    @Override
    public void onItemClick(Acheivment acheivment) {
        // The shared field is set before show(), so it already holds this item when the dialog is
        // created.
        MCommon.clickedAcheivment=acheivment;
        Detail_dialog dialog=new Detail_dialog();
        dialog.show(getFragmentManager(),"detail");

    }
}
