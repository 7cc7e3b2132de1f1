/*
 * Lists the other users in the Firestore Users collection 30 at a time, searches them, and handles
 * the adapter's click, add and accept callbacks. onCreateView loads the first page and then
 * attaches a scroll listener and a search watcher, and both of them call scroll. The scroll
 * listener asks scroll for the next page. On the first keystroke, the watcher asks it for up to
 * 10000 more users so the adapter's filter can cover everyone. Paging state is shared through
 * lastVisible, isLastItemReached, searching and all. A click chains Firestore reads into MCommon
 * static fields before opening PreviewProfileDialog. OnAdd and OnReq rewrite entries in the
 * Friends collection.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Friends;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.UsersAdapter;
import com.fendevik.gquiz.dialogs.PreviewProfileDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the adapter's listener, so taps on a row and its buttons come back here as
 * OnItemClick, OnAdd and OnReq.
 */
public class UsersFragment extends Fragment implements UsersAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    UsersAdapter mUserAdapter;
    /**
     * Backing list handed to the adapter; every page appends to it, and the signed-in user's own
     * document is left out.
     */
    private List<User> mUsers;
    private CollectionReference usersRef;
    TextInputLayout searchView;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    /**
     * Cursor for startAfter: the last document of the most recent non-empty result. It stays null
     * until the first page arrives, and scroll is only reachable after that.
     */
    DocumentSnapshot lastVisible;
    /**
     * Set only by a finger drag and cleared each time scroll runs, so layout changes alone do not
     * trigger paging.
     */
    boolean isScrolling;
    /**
     * True while no page request is pending. scroll clears it and sets it back only when a page
     * with documents arrives, so the listener cannot send a second request for the same cursor.
     */
    boolean isLastItemReached = true;
    boolean timefirst=true;
    /**
     * Becomes true once a fetch returns no documents or the bulk search fetch completes. From then
     * on, typing filters the adapter directly and scroll sends no more queries.
     */
    Boolean all=false;
    /**
     * Latest search text, kept so the bulk fetch can apply it after every user is loaded.
     */
    String tex="";

    FirebaseAuth myauth = FirebaseAuth.getInstance();
    List<Acheivment> mItem;
    AchAdapter mItemAdapter;
    /**
     * Set on the first keystroke before everything is loaded, so further typing does not start
     * another bulk fetch.
     */
    boolean searching=false;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.users_layout, container, false);
         linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = v.findViewById(R.id.users_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        usersRef = db.collection("Users");
        searchView=v.findViewById(R.id.search_bar);
       progressBar=v.findViewById(R.id.progress);
        mUsers = new ArrayList<>();
        // First page: 30 documents in the collection's default order, since there is no orderBy;
        // later pages continue after lastVisible in that same order.
        Query firstQuery = usersRef.limit(30);
        firstQuery
               .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                   @Override
                   public void onSuccess(QuerySnapshot documentSnapshots) {
                       // On an empty first result nothing below runs: no adapter, scroll listener
                       // or search watcher is attached, and the progress bar stays visible.
                       if (!documentSnapshots.isEmpty()) {
                           for (QueryDocumentSnapshot documentSnapshot : documentSnapshots) {
                               // Compares each document id with the auth uid, so this requires a
                               // signed-in user, and a page of 30 may yield 29 rows.
                               if(!documentSnapshot.getId().equals(myauth.getUid().toString())) {
                                   User user = documentSnapshot.toObject(User.class);

                                   mUsers.add(user);
                               }
                           }


                           // The adapter exists only from this point on; scroll and the search
                           // watcher use mUserAdapter and are only attached here.
                           mUserAdapter = new UsersAdapter(getActivity(), mUsers);
                           mUserAdapter.setOnItemClickListener(UsersFragment.this);

                           mRecyclerView.setAdapter(mUserAdapter);
                           progressBar.setVisibility(View.GONE);
                           // Taken from the raw snapshot, so the cursor still advances past the
                           // user's own document when it is last.
                           lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                           RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                               @Override
                               public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                   super.onScrollStateChanged(recyclerView, newState);

                                   // The AbsListView constant has the same value, 1, as
                                   // RecyclerView.SCROLL_STATE_DRAGGING, so this marks a finger
                                   // drag.
                                   if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                       isScrolling = true;
                                   }
                               }

                               @Override
                               public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                   super.onScrolled(recyclerView, dx, dy);

                                   int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                   int visibleItemCount = linearLayoutManager.getChildCount();
                                   int totalItemCount = linearLayoutManager.getItemCount();

                                   // Example: the first visible position is 25 and 5 children are
                                   // visible, and 25 + 5 equals 30 items. The last row is on
                                   // screen, so the next 30 are requested, as long as a drag
                                   // happened and no request is pending.
                                   if (isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && isLastItemReached) {
                                       // load the next page once the end of the list is reached
                                       scroll(30);
                                   }
                               }
                           };
                           mRecyclerView.addOnScrollListener(onScrollListener);

                           searchView.getEditText().addTextChangedListener(new TextWatcher() {
                               @Override
                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                               }

                               @Override
                               public void onTextChanged(CharSequence s, int start, int before, int count) {

                                   // Until every user is loaded, typing only hides the list and
                                   // starts the bulk fetch. The filter for this text runs later
                                   // inside scroll, using tex.
                                   if (all==false) {
                                       if(!searching) {
                                           mRecyclerView.setVisibility(View.INVISIBLE);
                                           progressBar.setVisibility(View.VISIBLE);
                                           // fetch all remaining users before filtering
                                           scroll(10000);
                                           searching=true;
                                       }
                                   } else {
                                       // Once everything is loaded, each change filters the
                                       // adapter at once.
                                       mUserAdapter.getFilter().filter(s.toString());
                                   }
                               }

                               @Override
                               public void afterTextChanged(Editable s) {

                                   // afterTextChanged follows onTextChanged for the same edit.
                                   // This keeps tex current for the bulk fetch, which filters when
                                   // it completes.
                                   tex = s.toString();
                               }
                           });



                       }
                   }
               });
        return v;
    }

    /**
     * Fetches at most limit documents after lastVisible: 30 for paging, or 10000 for the search's
     * bulk fetch. The callbacks tell the two apart by that exact value. Both flags are cleared
     * first so that no other page request starts until this one succeeds.
     */
    private void scroll(int limit) {
        isScrolling=false;
        isLastItemReached = false;
        // Once all is true no query is sent; the list is only made visible again.
        if (all==false) {
            Query nextQuery = db.collection("Users").startAfter(lastVisible).limit(limit);

            nextQuery
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot documentSnapshots) {
                            // a page still on its way when the search's fetch started: that fetch
                            // starts after the same cursor and brings these users too
                            if (limit != 10000 && searching) return;
                            if (!documentSnapshots.isEmpty()) {
                                for (QueryDocumentSnapshot documentSnapshot : documentSnapshots) {
                                    if (!documentSnapshot.getId().equals(myauth.getUid().toString())) {
                                        User user = documentSnapshot.toObject(User.class);
                                        mUsers.add(user);
                                    }
                                }
                                timefirst=false;
                                // Advances the cursor so the next call resumes after this batch.
                                lastVisible = documentSnapshots.getDocuments().get(documentSnapshots.size() - 1);
                                isLastItemReached = true;
                                // The bulk fetch builds a new adapter over the full list and
                                // applies the pending search text. A normal page refreshes the
                                // existing adapter and the copy its search runs against.
                                if (limit == 10000){
                                    // A fresh adapter over the now complete mUsers replaces the
                                    // old one, and filtering by tex narrows it to the pending
                                    // search.
                                    mUserAdapter = new UsersAdapter(getActivity(), mUsers);
                                    mUserAdapter.setOnItemClickListener(UsersFragment.this);

                                    mRecyclerView.setAdapter(mUserAdapter);
                                    mUserAdapter.getFilter().filter(tex);
                                    progressBar.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    all=true;
                                } else {
                                    // mUserFull is a separate list from mUsers, so without this
                                    // copy the users from this page would not be found by a later
                                    // search.
                                    mUserAdapter.mUserFull = new ArrayList<>(mUsers);
                                    mUserAdapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);

                                }
                            } else {
                                // No documents means the cursor has passed the end of the
                                // collection, so paging stops for good and isLastItemReached stays
                                // false.
                                all = true;
                                // When the bulk fetch finds nothing new, the current adapter
                                // already holds every user, so it is filtered in place instead of
                                // being rebuilt.
                                if (limit == 10000) {
                                    mUserAdapter.getFilter().filter(tex);
                                    progressBar.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                                // Shown on every empty result, whether it came from paging or from
                                // a search.
                                Toast.makeText(getActivity(), "End", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void OnItemClick(User user) {
        // The first name is the document key for ID, Achievements, Profile, Record and Score.
        // Users is keyed by the userId read from the ID document. The reads run in that chain,
        // with Record and Score started together at the end.
        String id = user.getFirstName();
        CollectionReference ids = db.collection("ID");
        CollectionReference usersRef = db.collection("Users");
        CollectionReference profile = db.collection("Profile");
        CollectionReference score = db.collection("Score");
        CollectionReference Ach = db.collection("Achievements");
        mItem = new ArrayList<>();
        // Cleared first because it is reassigned only when an Achievements document exists. A user
        // without one therefore leaves it null rather than holding the previous user's list.
        MCommon.achAdapter = null;

        // Dismissed only in the Score callback. If any read in the chain does not succeed, the
        // dialog stays on screen and the preview never opens.
        ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setTitle("Loading...");
        pd.show();

        ids.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String userId = documentSnapshot.get("userId").toString();
                usersRef.document(userId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        MCommon.clickedUser = documentSnapshot.toObject(User.class);

                            Ach.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // Set before the exists check, so it is true whether or not the
                                // user has achievements.
                                MCommon.change=true;
                                    if (documentSnapshot.exists()) {
                                        UpAch uc = documentSnapshot.toObject(UpAch.class);
                                        for (Acheivment acc : uc.getAcheivments()) {
                                            mItem.add(acc);

                                        }
                                        // Reversed so the last stored entry is shown first; for
                                        // example, [a, b, c] becomes c, b, a.
                                        Collections.reverse(mItem);
                                        mItemAdapter = new AchAdapter(getActivity(), mItem);

                                        MCommon.achAdapter=mItemAdapter;

                                    }


                                    // Profile is requested only after the achievement step, so
                                    // MCommon.achAdapter is settled before the dialog can open.
                                    profile.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            MCommon.clicked_profile = documentSnapshot.toObject(Profile.class);

                                            // Requested alongside Score and not waited on;
                                            // clickedUserRecord is filled whenever this read
                                            // returns.
                                            db.collection("Record").document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    MCommon.clickedUserRecord = documentSnapshot.toObject(UserRecord.class);
                                                }
                                            });


                                            score.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    MCommon.clickedScore = documentSnapshot.toObject(sScore.class);
                                                    pd.dismiss();
                                                    // The dialog is built with no arguments; the data
                                                    // gathered above sits in MCommon's static fields.
                                                    PreviewProfileDialog dialog = new PreviewProfileDialog();
                                                    dialog.show(getFragmentManager(), "preview");
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                    }
                });



            }
        });
    }

    @Override
    public void OnAdd(String id) {
        // Each Friends document is keyed by a first name and holds a friends array of strings.
        // "id,sent" marks a request this user sent, "id,request" marks one received, and a bare id
        // marks an accepted friend.
        CollectionReference friends=db.collection("Friends");
        // A non-null MCommon.friends is taken to mean this user's document exists, so arrayUnion
        // adds to it. Otherwise set creates it; for example, adding Ann stores ["Ann,sent"].
        if(MCommon.friends!=null){
            friends.document(MCommon.cUser.getFirstName()).update("friends", FieldValue.arrayUnion(id+","+"sent"));

        } else {
            List<String> list=new ArrayList<>();
            list.add(id+","+"sent");
            Friends friend=new Friends(list);
            friends.document(MCommon.cUser.getFirstName()).set(friend);

        }



        // The other user's document is read first because update needs an existing document; when
        // it is missing, set creates it with the single request entry.
        friends.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if(documentSnapshot.exists()){
                    // arrayUnion adds the string only if it is absent, so sending the same request
                    // twice leaves a single entry.
                    friends.document(id).update("friends", FieldValue.arrayUnion(MCommon.cUser.getFirstName()+","+"request"));

                } else {
                    List<String> list=new ArrayList<>();
                    list.add(MCommon.cUser.getFirstName()+","+"request");
                    Friends friend=new Friends(list);
                    friends.document(id).set(friend);

                }

            }
        });


    }

    @Override
    public void OnReq(String id) {
        CollectionReference friends=db.collection("Friends");
        // The four changes commit atomically, so both documents move from pending to accepted
        // together. Each update needs its document to exist, so one missing document fails the
        // whole commit.
        final WriteBatch batch = db.batch();
        DocumentReference user = friends.document(MCommon.cUser.getFirstName());
        DocumentReference userNext = friends.document(id);
        // Example: Bob accepts Ann. Bob's "Ann,request" is replaced by "Ann", and Ann's "Bob,sent"
        // is replaced by "Bob".
        batch.update(user,"friends",FieldValue.arrayRemove(id+","+"request"));
        batch.update(user,"friends",FieldValue.arrayUnion(id));
        batch.update(userNext,"friends",FieldValue.arrayRemove(MCommon.cUser.getFirstName()+","+"sent"));
        batch.update(userNext,"friends",FieldValue.arrayUnion(MCommon.cUser.getFirstName()));
        batch.commit();

    }
}
