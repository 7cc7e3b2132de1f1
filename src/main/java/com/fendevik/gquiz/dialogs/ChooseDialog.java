/*
 * Lets the user spend one owned item. It lists every document of the Item collection except the
 * one named Spin in a horizontal list, and tapping an entry decrements the user's stored total for
 * that item. On success the host activity is told the item's name through
 * ChooseDailogListener.getValue, and the dialog closes. The host must implement the listener,
 * which onAttach enforces, and MCommon.cUser and MCommon.userprofile must be set.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.ViewItemAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends AppCompatDialogFragment implements ViewItemAdapter.OnItemClickListener{
    private ChooseDailogListener listener;
    private RecyclerView mRecyclerView;
    private ViewItemAdapter mItemAdapter;
    private List<Item> mItem;

    FirebaseFirestore db;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.choose_dialog, null);
        db = FirebaseFirestore.getInstance();

        mRecyclerView = view.findViewById(R.id.pop);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        Toast.makeText(getActivity(), "extra time"
                , Toast.LENGTH_SHORT).show();


        CollectionReference mReference = db.collection("Item");
        mItem = new ArrayList<>();

        // Loading is asynchronous, so the list stays empty and nothing can be clicked until this
        // callback sets the adapter and click listener.
        mReference.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for (QueryDocumentSnapshot document: queryDocumentSnapshots){
                    Item temp = document.toObject(Item.class);

                    // Items are filtered by exact name match; every other item is shown whether or
                    // not the user owns any.
                    if(!temp.getName().equals("Spin")){
                        mItem.add(temp);
                    }
                }

                mItemAdapter = new ViewItemAdapter(getActivity(), mItem);

                mRecyclerView.setAdapter(mItemAdapter);
                mItemAdapter.setOnItemClickListener(ChooseDialog.this);
            }
        });


        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onItemClick(Item item) {
        String name = item.getName();

        CollectionReference collectionReference = db.collection("Profile");
        String user = MCommon.cUser.getFirstName();

        // Searches the locally held profile, not Firestore; if several entries share the name, the
        // last one's total wins, and an absent item leaves 0.
        int count = 0;
        for(AddItem ad : MCommon.userprofile.getAddItems()){
            if(ad.getName().equals(item.getName())){
                count = ad.getTotal();

            }
        }
        if(count>0){
            // Replace the stored entry with one whose total is one less.
            AddItem stored = new AddItem(item.getName(),  count);
            // arrayRemove only deletes an element equal in every field to the stored one, so this
            // object must match the saved name and total exactly.
            collectionReference.document(user).update("addItems", FieldValue.arrayRemove(stored));
            AddItem oneLess = new AddItem(item.getName(),  count - 1);
            // Sent as a separate update after the removal; for example, a total of 3 is removed as
            // name with 3 and re-added as name with 2, so an item at 1 remains with total 0.
            collectionReference.document(user).update("addItems", FieldValue.arrayUnion(oneLess));

            // The listener is called without waiting for either update to complete.
            listener.getValue(name);
            getDialog().dismiss();
        }else{
            Toast.makeText(getActivity(), "No Item Available", Toast.LENGTH_SHORT).show();
        }
    }

    public interface ChooseDailogListener{
        public void getValue(String itemName);
        public void open();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            listener = (ChooseDailogListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }
}
