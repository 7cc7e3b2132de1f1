/*
 * Shows the shop as two horizontal lists, ordinary items and "Spin" items, both filled from the
 * Firestore "Item" collection by Load. Buying checks the cached coin balance in
 * MCommon.userprofile, raises the owned count inside the profile's "addItems" array, writes the
 * new balance and adds the spent coins to the user's "sc" tasks through taskrun. Using a Spin item
 * opens SpinDialog and lowers that same array entry by one. Profile and task documents are keyed
 * by MCommon.cUser.getFirstName(), and every profile change ends with Load, which rebuilds both
 * lists.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Info;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.AddItem;
import com.fendevik.gquiz.Model.Item;
import com.fendevik.gquiz.Model.Task;
import com.fendevik.gquiz.Model.ToTask;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.ItemAdapter;
import com.fendevik.gquiz.dialogs.SpinDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends Fragment implements ItemAdapter.OnItemClickListener{

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private ItemAdapter mItemAdapter;
    private ItemAdapter mItemAdapter2;
    private List<Item> mItem;
    private List<Item> mItem2;

    ProgressDialog progressDialog;

    Button usePromo;

    /**
     * levels and set serve only calc; set is reused as the one-entry map for each update.
     */
    CollectionReference levels;
    Map<String, Object> set;

    CollectionReference profile;
    /**
     * Running threshold and current level for calc; every call advances both, so the chain from
     * level 1 and 100 runs once per fragment instance.
     */
    int max = 100;
    int level =1;
    boolean skip = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_layout, container, false);

        levels = db.collection("Levels");
        set = new HashMap<>();
        ((MainActivity) getActivity()).castshop();

        mRecyclerView = v.findViewById(R.id.item_recycle);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView2 = v.findViewById(R.id.spin_recycle);
        mRecyclerView2.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        // The two managers are crossed, but they are identical horizontal managers, so nothing
        // changes visibly; a RecyclerView cannot share a manager, which is why there are two
        // instances.
        mRecyclerView.setLayoutManager(layoutManager2);
        mRecyclerView2.setLayoutManager(layoutManager);
        // Created here before Load runs, because Load shows it at once.
        progressDialog = new ProgressDialog(getActivity());
        profile = db.collection("Profile");
        usePromo = v.findViewById(R.id.usePromo);

        usePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmPromo confirmPromo = new ConfirmPromo();
                confirmPromo.show(getFragmentManager(), "promo");
            }
        });

        Load();
        return v;

    }

    // Writes level thresholds, each a third above the previous one, until level 51
    private void calc()
    {
        // Integer division: starting from 100, level 2 gets 100 + 33 = 133 and level 3 gets 133 +
        // 44 = 177. The next call runs only from the success listener, so updates go out one at a
        // time in level order, and a failed update ends the chain.
        if(level<=50)
        {
            // Clearing keeps each update to a single field, so earlier levels are not written
            // again.
            set.clear();
            level  = level + 1;
            int third =max/3;
            int cal = max + third;
            set.put(String.valueOf(level),String.valueOf(cal));
            max = cal;
            levels.document("all").update(set).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    calc();
                }
            });
        }
    }
    private void Load() {

        progressDialog.setTitle("Please Wait....");
        progressDialog.show();
        CollectionReference itemRef = db.collection("Item");

        // Fresh lists on every call, so the repeated Loads after a purchase or spin never
        // duplicate entries; the adapters below are likewise recreated rather than notified.
        mItem = new ArrayList<>();
        mItem2 = new ArrayList<>();
        itemRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for(QueryDocumentSnapshot document : queryDocumentSnapshots)
                {
                    Item item = document.toObject(Item.class);
                    // Any category other than "Spin" goes to the first list and the else-if is its
                    // exact complement, so every item lands in one list.
                    if(item.getCategory().equals("Spin")==false)
                    {
                        mItem.add(item);
                    }
                    else if(item.getCategory().equals("Spin"))
                    {
                        mItem2.add(item);
                    }

                }
                    mItemAdapter = new ItemAdapter(getActivity(),mItem);
                    mRecyclerView.setAdapter(mItemAdapter);
                    mItemAdapter.setOnItemClickListener(ShopFragment.this);

                    mItemAdapter2 = new ItemAdapter(getActivity(),mItem2);
                    mRecyclerView2.setAdapter(mItemAdapter2);
                    mItemAdapter2.setOnItemClickListener(ShopFragment.this);
                    // Cancelled only on success, so the dialog stays up until the query returns.
                    progressDialog.cancel();


            }
        });
    }

    @Override
    public void onItemClick(Item item) {

        // The bundle is only handed on in the Info branch below.
        Bundle bundle = new Bundle();
        bundle.putString("name",item.getName());
        bundle.putString("image",item.getImage());
        bundle.putString("description",item.getDescription());
        // Spin is matched by item name here, while Load sorted by category.
        if(item.getName().equals("Spin"))
        {
            AddItem spinItem = null;
            // If several entries are named "Spin", the last one wins.
            for(AddItem temp:MCommon.userprofile.getAddItems())
            {
                if(temp.getName().equals("Spin")) {
                    spinItem = temp;
                }
            }
            if(spinItem == null || spinItem.getTotal()<=0)
            {
                Toast.makeText(getActivity(),"No Item Available",Toast.LENGTH_SHORT).show();
            }
            else
            {
                int num = spinItem.getTotal();
                String uid = MCommon.cUser.getFirstName();
                SpinDialog spinDialog = new SpinDialog();
                spinDialog.show(getFragmentManager(),"spin");
                // Firestore matches array elements by whole value, so the count cannot be edited
                // in place: the entry with the old total is removed and one with total minus one
                // added, e.g. {Spin, 3} becomes {Spin, 2}. Both writes start without waiting for
                // each other, and only the second one triggers Load.
                AddItem removeItem = new AddItem(spinItem.getName(),num);
                profile.document(uid).update("addItems", FieldValue.arrayRemove(removeItem));
                AddItem addItem = new AddItem(spinItem.getName(),num-1);
                profile.document(uid).update("addItems", FieldValue.arrayUnion(addItem)).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Load();
                    }
                });
            }
        }
        else
        {
            Info md = new Info();
            md.setArguments(bundle);
            md.show(getFragmentManager(),"Info");
        }

    }

    @Override
    public void onButtonClick(int position, Item item) {
        CollectionReference profile = db.collection("Profile");

        int bal = item.getCost();
        String uid = MCommon.cUser.getFirstName();
        int userbal = MCommon.userprofile.getCoins();
        // The check and the balance written below both come from the cached MCommon.userprofile,
        // not from a fresh read.
        if(userbal>=bal)
        {
            // taskrun starts its own asynchronous read and write of the task document, independent
            // of the profile updates below.
            taskrun(bal);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage("Purchase Complete");
            alertDialogBuilder.setTitle("Purchased");
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
            int finalbal = userbal-bal;
            // count stays 0 when the user owns none of this item, so the remove targets {name, 0}
            // and the add writes {name, 1}.
            int count=0;
            for(AddItem temp:MCommon.userprofile.getAddItems())
            {
                if(temp.getName().equals(item.getName()))
                {
                    count = temp.getTotal();
                }
            }
            AddItem removeItem = new AddItem(item.getName(),count);
            profile.document(uid).update("addItems", FieldValue.arrayRemove(removeItem));
            AddItem addItem = new AddItem(item.getName(),count+1);
            profile.document(uid).update("addItems",FieldValue.arrayUnion(addItem));
            // Coins are set to an absolute value rather than decremented, e.g. balance 250 and
            // cost 100 write 150.
            profile.document(uid).update("coins",finalbal);
            // Runs immediately, without waiting for the writes above to finish.
            Load();
        }
        else
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // In this branch userbal is below bal, so the difference is negative and gets flipped:
            // balance 40 and cost 100 report 60 extra coins.
            int cost = userbal-bal;
            if(cost<0)
            {
                cost = -cost;
            }
            alertDialogBuilder.setMessage("Your Current Balance is " +String.valueOf(userbal)+" & Item Costs "+String.valueOf(bal)+" you would need an extra "+String.valueOf(cost)+" coins to continue");
            alertDialogBuilder.setTitle("Purchase Fialed");
            alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    private void taskrun(final  int cost) {
        Toast.makeText(getActivity(),"gee",Toast.LENGTH_SHORT).show();
        CollectionReference collectionReference = db.collection("Tasks");
        // The task document shares the first-name key used for the profile.
        collectionReference.document(MCommon.cUser.getFirstName()).get()
        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if(documentSnapshot.exists())
                {
                    ToTask toTask = documentSnapshot.toObject(ToTask.class);
                    // Looping over a copy lets the body remove and re-add elements of the real
                    // list without ConcurrentModificationException.
                    List<Task> temp = new ArrayList<>();
                    for(Task i: toTask.getTotask()){
                        temp.add(i);
                    }
                    for(Task i: temp)
                    {
                        if(i.getType().equals("sc"))
                        {
                                // Every "sc" task gains the spent coins, e.g. progress 50 with
                                // cost 30 becomes 80; the remove and add move the task to the end
                                // of the list.
                                i.setProgress(i.getProgress()+cost);
                                toTask.getTotask().remove(i);
                                toTask.getTotask().add(i);
                        }
                    }
                    // set replaces the whole document with the modified object; if the task
                    // document does not exist nothing is written.
                    collectionReference.document(MCommon.cUser.getFirstName()).set(toTask)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
