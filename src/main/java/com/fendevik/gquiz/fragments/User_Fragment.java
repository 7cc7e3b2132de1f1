/*
 * Lists every document of the Firestore "Users" collection with a count above the list, and
 * handles the delete, click and edit callbacks from UserAdapter. A delete first reads the user
 * document, asks for confirmation, then removes the Users document under its stored userId plus
 * the "ID" document and the storage entry, both named by the first name. The three deletions run
 * independently; only the "ID" deletion reloads the list, by clearing mUsers and querying the
 * collection again. Click and edit only show a toast with the position.
 */
package com.fendevik.gquiz.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.UserAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class User_Fragment extends Fragment implements UserAdapter.OnItemClickListener{

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private RecyclerView mRecyclerView;
    private UserAdapter mUserAdapter;
    private List<User> mUsers;
    private CollectionReference mdatabaseRef;
    TextView tUsersNum;
    private StorageReference folder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_fragment,container,false);
        mRecyclerView = v.findViewById(R.id.user_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tUsersNum = v.findViewById(R.id.t_users_num);

        mdatabaseRef = db.collection("Users");
        mUsers = new ArrayList<>();
        mUsers.clear();
        // The count and adapter are set only once the query succeeds; the count is the number of
        // documents returned.
        mdatabaseRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for(QueryDocumentSnapshot document : queryDocumentSnapshots)
                {
                    User users = document.toObject(User.class);
                    mUsers.add(users);

                }
                tUsersNum.setText(String.valueOf(mUsers.size()));
                mUserAdapter = new UserAdapter(getActivity(), mUsers);
                mUserAdapter.setOnItemClickListener(User_Fragment.this);
                mRecyclerView.setAdapter(mUserAdapter);
            }
        });

        return v;
    }

    @Override
    public void OnItemClick(int position) {
        // Only reports the position; no navigation or data change happens here.
        Toast.makeText(getActivity(),"clicked"+position,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnDeleteClick(int position, String uid) {

        final CollectionReference mData = db.collection("Users");
        final CollectionReference Id = db.collection("ID");

        // The passed uid only locates the document; the deletions use the userId and first name
        // stored inside it, so those fields decide which records go.
        mData.document(uid).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(final DocumentSnapshot documentSnapshot) {
                final User user = documentSnapshot.toObject(User.class);
                // Already deleted (the list was read before): nothing to delete
                if (user == null) {
                    return;
                }
                final String UserName = user.getFirstName();
                final String UserId = user.getUserId();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Confirmation is asked after the read, so the dialog can name the user.
                builder.setMessage("Are You Sure You want to delete All User Information for "+UserName);
                builder.setTitle("Confirm");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keyed by the stored userId, which may differ from the uid passed in.
                        mData.document(UserId).delete()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(getActivity(),"User Deleted",Toast.LENGTH_SHORT).show();
                                    }
                                });
                        // The ID document is keyed by first name, not by user id.
                        Id.document(UserName).delete()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Clearing before the new query keeps the reload from
                                        // appending a second copy of every user; the adapter is
                                        // then replaced rather than notified.
                                        mUsers.clear();
                                        Toast.makeText(getActivity(),"Id Removed",Toast.LENGTH_SHORT).show();
                                        mdatabaseRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                                for(QueryDocumentSnapshot document : queryDocumentSnapshots)
                                                {
                                                    User users = document.toObject(User.class);
                                                    mUsers.add(users);
                                                }
                                                tUsersNum.setText(String.valueOf(mUsers.size()));
                                                mUserAdapter = new UserAdapter(getActivity(), mUsers);
                                                mUserAdapter.setOnItemClickListener(User_Fragment.this);
                                                mRecyclerView.setAdapter(mUserAdapter);
                                            }
                                        });

                                    }
                                });
                        // The storage path is the first name directly under the root; folder is
                        // reassigned on every confirmed delete.
                        folder = FirebaseStorage.getInstance().getReference().child(UserName);
                        folder.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Toast.makeText(getActivity(),"Image Deleted",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing No only shows a toast; no record is touched.
                        Toast.makeText(getActivity(),"Cancelled",Toast.LENGTH_SHORT).show();

                    }
                });
                builder.show();


            }
        });
    }

    @Override
    public void OnEditClick(int position) {

        // Only reports the position; no editing happens here.
        Toast.makeText(getActivity(),"edit"+position,Toast.LENGTH_SHORT).show();
    }


}
