/*
 * Shows this month's leaderboard from the Week collection and, on the Monday after the month's
 * last week, the past month's final standings. Each ranking row holds a player name. Every name is
 * resolved through the ID collection to a userId and then to a Users document. The scores and
 * users go to an adapter only after all of a page's lookups have completed. score() loads the top
 * 20 by total and adds a scroll listener that pages in 20 more at a time, with loadUser()
 * resolving each page. Tapping a row runs OnItemClick, which chains reads of that player's
 * documents into shared MCommon fields before opening a profile preview.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Id;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserInfo;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.HistoryMonthScoreAdapter;
import com.fendevik.gquiz.adapters.MonthScoreAdapter;
import com.fendevik.gquiz.adapters.ScoreAdapter;
import com.fendevik.gquiz.dialogs.HistoryDailog;
import com.fendevik.gquiz.dialogs.MonthPriceDialog;
import com.fendevik.gquiz.dialogs.PreviewProfileDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both adapters' click callbacks land in the single OnItemClick, which receives the tapped
 * player's name.
 */
public class MonthsScore extends Fragment implements ScoreAdapter.OnItemClickListener, MonthScoreAdapter.OnItemClickListener {
    LinearLayout gone;
    private RecyclerView mRecyclerView;
    Button mview, result;
    /**
     * Weeks remaining in the month: 4 minus the schedule's week number.
     */
    int week;
    HistoryMonthScoreAdapter historyMonthScoreAdapter;
    MonthScoreAdapter mMonthScore;
    /**
     * Scores in ranking order; later pages are appended, so positions continue across pages.
     */
    private List<WeekScore> swScores;
    TextView week_left;
    LinearLayoutManager linearLayoutManager;
    /**
     * Names to resolve on the current pass. The list is replaced for each page, so loadUser
     * compares its count with that page's size only.
     */
    List<String> Ids = new ArrayList<>();
    List<Acheivment> mItem;
    AchAdapter mItemAdapter;
    private List<User> mUsers;
    /**
     * Last document of the newest page; the next page's query starts after it.
     */
    DocumentSnapshot lastVisible;
    private CollectionReference mdatabaseRef;
    private CollectionReference weekRef;
    /**
     * Lookups finished in the current loadUser pass, including names whose ID document is missing.
     */
    int count = 0;
    boolean isScrolling;
    /**
     * Acts as the paging gate: cleared when a page is requested and set again only when all of
     * that page's lookups finish, so one scroll to the bottom requests one page.
     */
    boolean isLastItemReached = true;
    /**
     * True until a second page is fetched; decides whether loadUser builds the adapter or only
     * refreshes it.
     */
    boolean timefirst = true;
    /**
     * Finished lookups for the month-end standings, counted apart from count so the two passes
     * don't mix.
     */
    int mycount = 0;
ProgressBar progressBar, loading;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    Boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_score_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.month_score_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mdatabaseRef = db.collection("Users");
        weekRef = db.collection("Week");
        mUsers = new ArrayList<>();
        swScores = new ArrayList<>();
        week_left = view.findViewById(R.id.week_left);
        mview = view.findViewById(R.id.viewPrices);
        result = view.findViewById(R.id.viewResult);
        gone = view.findViewById(R.id.month);
        progressBar = view.findViewById(R.id.progress_load);
        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        // The schedule holds the week as a string. Week "1" gives 3 weeks left, and week "4" gives
        // 0.
        week = Integer.parseInt(MCommon.schedule.getWeek());
        week = 4 - week;
        mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MonthPriceDialog().show(getFragmentManager(), "monthprice");
            }
        });

        week_left.setText(week + " Weeks Left");
        // The month-end panel appears only when no weeks are left and today is Monday. In that
        // branch, score() runs only after the results button is pressed.
        if (week == 0 && MCommon.todayDay.equals("MON")) {
            gone.setVisibility(View.VISIBLE);

            // Past standings are ranked by pasttotal, with no page limit.
            weekRef.orderBy("pasttotal", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                        WeekScore mscore = document.toObject(WeekScore.class);
                        Ids.add(mscore.getName());
                        swScores.add(mscore);
                    }
                    // i is the 1-based rank: if the current user's first name is the third entry,
                    // position 3 is stored.
                    int i = 0;
                    for (String s : Ids) {
                        i++;
                        if (s.equals(MCommon.cUser.getFirstName())) {
                            MCommon.userInfo2 = new UserInfo();
                            MCommon.userInfo2.setMposition(i);
                            MCommon.userInfo2.setPosition(i);
                            Toast.makeText(getActivity(), i + "", Toast.LENGTH_SHORT).show();
                        }
                    }


                    // Each name takes two reads, ID then Users. mycount counts finished names so
                    // that the results button is wired only once every lookup has returned.
                    for (String s : Ids) {

                        CollectionReference mID = db.collection("ID");
                        CollectionReference mUser = db.collection("Users");
                        mID.document(s).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                // A failed read or an absent ID document counts as finished
                                // without adding a user.
                                Id mid = task.isSuccessful() ? task.getResult().toObject(Id.class) : null;
                                if (mid == null) {
                                    mycount++;
                                    return;
                                }

                                mUser.document(mid.getUserId()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        User mu = task.isSuccessful() ? task.getResult().toObject(User.class) : null;
                                        mycount++;
                                        if (mu != null) mUsers.add(mu);

                                        if (mycount == Ids.size()) {
                                            progressBar.setVisibility(View.GONE);
                                            gone.setVisibility(View.VISIBLE);
                                            result.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Copies are passed because score() clears swScores
                                                    // and mUsers, which would otherwise empty the
                                                    // history shown in the dialog.
                                                    historyMonthScoreAdapter = new HistoryMonthScoreAdapter(getActivity(), new ArrayList<>(swScores), new ArrayList<>(mUsers));
                                                    MCommon.historyMonthScoreAdapter = historyMonthScoreAdapter;
                                                    new HistoryDailog().show(getFragmentManager(), "history");
                                                    gone.setVisibility(View.GONE);
                                                    // After the history opens, the live ranking for the
                                                    // new month is loaded.
                                                    score();
                                                }
                                            });


                                        }
                                    }
                                });

                            }
                        });

                    }


                }
            });
        } else {
            score();
        }
        return view;
    }

    public void score() {

        // Hides the month-end panel in case it was showing.
        gone.setVisibility(View.GONE);
        // First page: the top 20 players by this month's total.
        weekRef.orderBy("total", Query.Direction.DESCENDING).limit(20).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // Clearing first lets a repeat call rebuild the ranking from scratch, for example
                // after the month-end pass has filled these lists.
                swScores.clear();
                mUsers.clear();
                Ids.clear();
                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                    WeekScore mscore = document.toObject(WeekScore.class);
                    Ids.add(mscore.getName());
                    swScores.add(mscore);
                }
                // With no ranked players, nothing is resolved and no scroll listener is added.
                if (queryDocumentSnapshots.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                loadUser();
                // Cursor for the next page; the result is non-empty here, so size() - 1 is a valid
                // index.
                lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);

                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // Only a finger-driven scroll arms paging, so layout changes alone don't
                        // start a load.
                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                            isScrolling = true;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        int fitem = linearLayoutManager.findFirstVisibleItemPosition();
                        int vitem = linearLayoutManager.getChildCount();
                        int titem = linearLayoutManager.getItemCount();
                        // The bottom is reached when the first visible position plus the visible
                        // rows equals the item count, e.g. 12 + 8 == 20. The gate flag keeps a
                        // second request from starting while one is pending.
                        if (isScrolling && (fitem + vitem == titem) && isLastItemReached) {
                            isScrolling = false;
                            isLastItemReached = false;

                            // Next 20 players by total, starting after the previous page's last
                            // document.
                            Query nextQuery = db.collection("Week").orderBy("total", Query.Direction.DESCENDING).startAfter(lastVisible).limit(20);

                            loading.setVisibility(View.VISIBLE);

                            nextQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    if (!queryDocumentSnapshots.isEmpty()) {
                                        // A fresh Ids list holds this page's names only. Here the
                                        // names come from document IDs, whereas the first page
                                        // used each score's name field.
                                        Ids = new ArrayList<>();
                                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                            WeekScore mscore = document.toObject(WeekScore.class);
                                            swScores.add(mscore);
                                            Ids.add(document.getId());
                                        }

                                        loadUser();
                                        // This is set after loadUser starts, but loadUser's
                                        // callbacks run later. They therefore see false and
                                        // refresh the existing adapter instead of rebuilding it.
                                        timefirst = false;

                                        lastVisible = queryDocumentSnapshots.getDocuments().get(queryDocumentSnapshots.size() - 1);

                                    } else {
                                        // An empty page leaves isLastItemReached false, so no
                                        // further page is requested after End.
                                        loading.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), "End", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });


                        }
                    }
                };
                mRecyclerView.addOnScrollListener(onScrollListener);

            }
        });


    }

    private void loadUser() {
        // The paging spinner is hidden as soon as the lookups start, not when they finish.
        loading.setVisibility(View.GONE);
        // count restarts on every pass, so each page's completion is judged against that page's
        // names alone.
        count = 0;
        for (String s : Ids) {

            CollectionReference mID = db.collection("ID");
            CollectionReference mUser = db.collection("Users");
            mID.document(s).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    Id mid = task.isSuccessful() ? task.getResult().toObject(Id.class) : null;
                    if (mid != null) {
                        mUser.document(mid.getUserId()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                User mu = task.isSuccessful() ? task.getResult().toObject(User.class) : null;
                                count++;
                                if (mu != null) mUsers.add(mu);

                                // The last lookup of a pass decides what happens next. On the
                                // first pass it hides the main progress bar and builds the adapter
                                // from swScores and mUsers; later passes only redraw. Both reopen
                                // paging.
                                if (count == Ids.size()) {
                                    if (timefirst) {
                                        progressBar.setVisibility(View.GONE);
                                        mMonthScore = new MonthScoreAdapter(getActivity(), swScores, mUsers);
                                        mRecyclerView.setAdapter(mMonthScore);
                                        mMonthScore.setOnItemClickListener(MonthsScore.this);
                                        isLastItemReached = true;
                                    } else {
                                        mMonthScore.notifyDataSetChanged();
                                        isLastItemReached = true;
                                    }

                                }
                            }
                        });
                    } else {
                        // A name without an ID document counts as done, with no user added.
                        count++;
                    }
                }
            });

        }

    }

    @Override
    public void OnItemClick(String name) {
        CollectionReference mID = db.collection("ID");
        CollectionReference mUser = db.collection("Users");
        CollectionReference mDetail = db.collection("Profile");
        CollectionReference mscore = db.collection("Score");
        CollectionReference achievements = db.collection("Achievements");


        // A new list for each tap, so achievements from an earlier tap aren't carried over.
        mItem = new ArrayList<>();
        ProgressDialog progressDoalog = new ProgressDialog(getActivity());
        progressDoalog.setTitle("Loading...");
        progressDoalog.show();
        // Cleared first so that a player with no achievements document doesn't show the previous
        // player's adapter.
        MCommon.achAdapter = null;
        mID.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String mId = documentSnapshot.get("userId").toString();
                mUser.document(mId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot2) {
                        MCommon.clickedUser = documentSnapshot2.toObject(User.class);
                        achievements.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot4) {
                                MCommon.change = true;
                                if (documentSnapshot4.exists()) {
                                    Toast.makeText(getActivity(), "ffff", Toast.LENGTH_SHORT).show();
                                    UpAch mAch = documentSnapshot4.toObject(UpAch.class);
                                    for (Acheivment item : mAch.getAcheivments()) {
                                        mItem.add(item);
                                    }
                                    // Copied then reversed, so the list shows achievements in the
                                    // opposite of their stored order.
                                    Collections.reverse(mItem);
                                    mItemAdapter = new AchAdapter(getActivity(), mItem);
                                    MCommon.achAdapter = mItemAdapter;
                                }

                                mDetail.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot2) {
                                        MCommon.clicked_profile = documentSnapshot2.toObject(Profile.class);
                                        // The Record read isn't waited for; only the Score read
                                        // below closes the progress dialog and shows the preview.
                                        db.collection("Record").document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot3) {
                                                MCommon.clickedUserRecord = documentSnapshot3.toObject(UserRecord.class);
                                            }
                                        });
                                        mscore.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot5) {
                                                MCommon.clickedScore = documentSnapshot5.toObject(sScore.class);
                                                progressDoalog.dismiss();

                                                new PreviewProfileDialog().show(MonthsScore.this.getFragmentManager(), "preview");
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
}
