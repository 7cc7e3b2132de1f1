/*
 * Shows a weekly leaderboard built from the Firestore "Week" collection, where each document holds
 * one score field per week and is ordered by the current week's field, 20 rows per page. Each Week
 * document ID is resolved in two steps: through the "ID" collection to a user id, then through
 * "Users" to a User. The rows and the resolved users feed a WeekScoreAdapter. On Mondays, a "View"
 * document can cause the previous week's full ranking to load first; it is passed on through
 * MCommon, and the current week loads only after the result button is pressed. Row clicks load
 * profile data into MCommon fields before a dialog opens, and a one-second timer shows the days
 * left until the schedule's end.
 */
package com.fendevik.gquiz.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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
import com.fendevik.gquiz.Model.Tutorial;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserInfo;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.WeekView;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.HistoryScoreAdapter;
import com.fendevik.gquiz.adapters.WeekScoreAdapter;
import com.fendevik.gquiz.dialogs.HistoryDailog;
import com.fendevik.gquiz.dialogs.PreviewProfileDialog;
import com.fendevik.gquiz.dialogs.PriceDialog;
import com.fendevik.gquiz.dialogs.ProfileImage;
import com.fendevik.gquiz.dialogs.Tut_Dailog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WeeksScore extends Fragment implements WeekScoreAdapter.OnItemClickListener {
    /**
     * Current week's rows in rank order. The first page is appended here, and later pages are
     * appended to the same list, which the adapter already holds.
     */
    private List<WeekScore> swScores;
    /**
     * Previous week's whole ranking, rebuilt each time the Monday path runs.
     */
    private List<WeekScore> pastScores;
    /**
     * Users resolved from Ids, appended in the order their lookups finish rather than in rank
     * order. Created once in onCreateView and only appended to afterwards, so past-week and
     * current-week lookups share it.
     */
    private List<User> mUsers;
    private RecyclerView mRecyclerView;
    private CollectionReference mdatabaseRef;
    private CollectionReference weekRef;
    WeekScoreAdapter mWeekScore;
    HistoryScoreAdapter mHistoryScore;


    ProgressBar loading;

    /**
     * Last document of the most recent page, used as the cursor for the next page.
     */
    DocumentSnapshot lastVisible;
    DocumentSnapshot lastVisible1;
    String weekN;
    /**
     * Number of finished lookups for the current Ids batch in loadUser; reset at the start of each
     * call.
     */
    int count = 0;

    String time;
    private TextView weekName;
    private TextView topPrice;
    /**
     * Week document IDs, which are users' first names, for the batch being resolved. The first
     * page appends to whatever is already here, and each later page replaces the list.
     */
    List<String> Ids = new ArrayList<>();

    Button result;
    Button viewAll;

    boolean old = false;

    String currentWeek = "";

    /**
     * Number of finished lookups for the previous week's IDs, compared with Ids.size() to detect
     * the end.
     */
    int mycount = 0;


    ProgressBar progressBar;

    Boolean loaded = false;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Whether the View document marks the previous week as already seen.
     */
    boolean viewed = false;

    /**
     * Holds at most one pending countdown runnable, because countDownStart removes the old one
     * before posting a new one.
     */
    private Handler handler;
    private Runnable runnable;
    private TextView txtTimerDay;

    LinearLayout gone;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.week_score_fragment, container, false);
        mRecyclerView = v.findViewById(R.id.score_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Kept as a field because the scroll listener reads visible positions and the item count
        // from it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mdatabaseRef = db.collection("Users");
        weekRef = db.collection("Week");
        mUsers = new ArrayList<>();
        swScores = new ArrayList<>();
        weekName = v.findViewById(R.id.week);
        result = v.findViewById(R.id.viewResult);
        viewAll = v.findViewById(R.id.viewAll);
        gone = v.findViewById(R.id.weekend);
        progressBar = v.findViewById(R.id.progress_load);
        // Cleared in loadUser once a later page has been appended.
        MCommon.load = true;
        loading = v.findViewById(R.id.loading);


        // Stays hidden until the previous week's result is ready.
        gone.setVisibility(View.GONE);

        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceDialog priceDialog = new PriceDialog();
                priceDialog.show(getFragmentManager(), "price");
            }
        });


        txtTimerDay = v.findViewById(R.id.txtTimerDay);

        Calendar calendar = Calendar.getInstance();

        // On Mondays the previous week's result is offered first, unless it was already viewed
        boolean flag = false;
        int mo = calendar.get(Calendar.DAY_OF_WEEK);
        if (mo == Calendar.MONDAY) {
            flag = true;
        }


        CollectionReference CRview = db.collection("View");


        final String weekNum = "week" + MCommon.schedule.getWeek();

        // Integer.parseInt throws NumberFormatException if the schedule's week is not numeric, so
        // MCommon.schedule must be set with a numeric week before this view is created.
        int cur = Integer.parseInt(MCommon.schedule.getWeek());
        // Weeks cycle from 1 to 4. For example, week 3 gives past 2, and week 1 wraps around to
        // past 4.
        past = cur - 1;
        if (cur == 1) {
            past = 4;
        }

        final String pastweek = "week" + past;


        int wnumber = Integer.parseInt(MCommon.schedule.getWeek());


        currentWeek = weekNum;

        if (!flag) {
            thisWeek(weekNum, MCommon.schedule.getWeek());
        } else {

            // The View document is keyed by the current user's first name and holds one boolean
            // per week.
            CRview.document(MCommon.cUser.getFirstName())
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {


                            WeekView weekView = documentSnapshot.toObject(WeekView.class);
                            // Each branch reads the flag for the week before the current one. For
                            // example, "week3" reads isWeek2, and "week1" reads isWeek4.
                            if (weekNum.equals("week1")) {
                                viewed = weekView.isWeek4();
                            } else if (weekNum.equals("week2")) {
                                viewed = weekView.isWeek1();
                            } else if (weekNum.equals("week3")) {
                                viewed = weekView.isWeek2();
                            } else if (weekNum.equals("week4")) {
                                viewed = weekView.isWeek3();
                            }


                            if (!viewed) {
                                old = true;
                                // Unlike thisWeek, this query has no limit, so the whole
                                // previous-week ranking is fetched in one go.
                                weekRef.orderBy(pastweek, Query.Direction.DESCENDING)
                                        .get()
                                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {


                                                pastScores = new ArrayList<>();


                                                // Rows and IDs are collected in the same rank order,
                                                // so pastScores and Ids line up index by index.
                                                for (QueryDocumentSnapshot qs : queryDocumentSnapshots) {
                                                    WeekScore scoreView = qs.toObject(WeekScore.class);
                                                    pastScores.add(scoreView);

                                                    Toast.makeText(getActivity(), "hodf", Toast.LENGTH_SHORT).show();
                                                    Ids.add(qs.getId());

                                                }
                                                // With no documents for the previous week, there is
                                                // nothing to show, so the current week loads
                                                // directly.
                                                if (Ids.isEmpty()) {
                                                    thisWeek(weekNum, MCommon.schedule.getWeek());
                                                    return;
                                                }


                                                // Ranks are 1-based because position is incremented
                                                // before the comparison. If the current user's
                                                // document is the third one, the stored rank is 3.
                                                int position = 0;

                                                for (String dID : Ids) {


                                                    position++;
                                                    if (dID.equals(MCommon.cUser.getFirstName())) {
                                                        MCommon.userInfo = new UserInfo();
                                                        MCommon.userInfo.setMposition(position);
                                                        MCommon.userInfo.setPosition(position);
                                                    }
                                                    CollectionReference idref = db.collection("ID");
                                                    CollectionReference usersRef = db.collection("Users");


                                                    // Lookups for all IDs are started at once, and their
                                                    // callbacks can finish in any order.
                                                    idref.document(dID)
                                                            .get()
                                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                    Id user = task.isSuccessful() ? task.getResult().toObject(Id.class) : null;
                                                                    // A Week document whose ID document is gone (a renamed player), or whose lookup failed, is counted without a user
                                                                    if (user == null) {
                                                                        mycount++;
                                                                        return;
                                                                    }


                                                                    // Second step: the userId from the ID document
                                                                    // selects the User document.
                                                                    usersRef.document(user.getUserId())
                                                                            .get()
                                                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull Task<DocumentSnapshot> task1) {
                                                                                    User user = task1.isSuccessful() ? task1.getResult().toObject(User.class) : null;
                                                                                    // The counter goes up whether or not the User was
                                                                                    // found, so a failed user lookup still counts toward
                                                                                    // Ids.size().
                                                                                    mycount++;


                                                                                    if (user != null) mUsers.add(user);


                                                                                    // The list is handed over only after every ID has
                                                                                    // been looked up.
                                                                                    if (mycount == Ids.size()) {

                                                                                        progressBar.setVisibility(View.GONE);

                                                                                        // Pairs the rank-ordered pastScores with mUsers as
                                                                                        // collected so far.
                                                                                        mHistoryScore = new HistoryScoreAdapter(getActivity(), pastScores, mUsers);


                                                                                        MCommon.historyScoreAdapter = mHistoryScore;

                                                                                        gone.setVisibility(View.GONE);


                                                                                        // Previous week's number, kept for use outside this
                                                                                        // fragment.
                                                                                        MCommon.weeknumber = past;


                                                                                        // The previous week's list is passed on through
                                                                                        // MCommon.historyScoreAdapter and not through this
                                                                                        // RecyclerView. The list is hidden and the panel
                                                                                        // holding the result button is shown.
                                                                                        mRecyclerView.setVisibility(View.INVISIBLE);
                                                                                        gone.setVisibility(View.VISIBLE);
                                                                                        progressBar.setVisibility(View.GONE);
                                                                                    }


                                                                                }
                                                                            });

                                                                }
                                                            });


                                                }


                                                // Runs right after the lookups are started, without
                                                // waiting for them to finish. The View record is
                                                // only built here and is written when the result
                                                // button is pressed.
                                                CollectionReference view = db.collection("View");


                                                String username;
                                                username = MCommon.cUser.getFirstName();
                                                // Firestore set replaces the whole document, so
                                                // after the write only the previous week's flag is
                                                // true.
                                                WeekView nweekView = new WeekView(username, false, false, false, false);

                                                // Uses the same previous-week mapping as the read
                                                // above. For example, "week1" sets week4.
                                                if (weekNum.equals("week1")) {
                                                    nweekView.setWeek4(true);
                                                } else if (weekNum.equals("week2")) {
                                                    nweekView.setWeek1(true);
                                                } else if (weekNum.equals("week3")) {
                                                    nweekView.setWeek2(true);
                                                } else if (weekNum.equals("week4")) {
                                                    nweekView.setWeek3(true);
                                                }


                                                // Started here because on this path thisWeek, which
                                                // also starts the timer, is not called until the
                                                // button is pressed.
                                                countDownStart();


                                                result.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Ids is cleared before thisWeek because thisWeek
                                                        // appends to it. Without this, past-week IDs would
                                                        // be resolved again along with the current ones.
                                                        Ids = new ArrayList<>();
                                                        HistoryDailog historyDailog = new HistoryDailog();
                                                        historyDailog.show(getFragmentManager(), "history");
                                                        view.document(username)
                                                                .set(nweekView);


                                                        thisWeek(weekNum, MCommon.schedule.getWeek());
                                                    }
                                                });
                                            }
                                        });


                            } else {
                                // Previous week already seen, so the current week loads directly.
                                thisWeek(weekNum, MCommon.schedule.getWeek());
                            }
                        }
                    });


        }


        return v;

    }

    LinearLayoutManager linearLayoutManager;
    /**
     * Previous week number in the range 1 to 4, set in onCreateView.
     */
    int past;

    /**
     * Loads the first 20 Week documents ordered by the given week field, resolves their users
     * through loadUser, and attaches a scroll listener that fetches further pages. It also
     * restarts the countdown.
     */
    private void thisWeek(String weekNum, String curweek) {


        // A new list, so the adapter built later holds only this week's rows and not rows from
        // another week.
        swScores = new ArrayList<>();

        // Makes the list visible again after the Monday path set it to INVISIBLE.
        mRecyclerView.setVisibility(View.VISIBLE);


        // Firestore applies orderBy before limit whatever the call order, so this returns the top
        // 20 scores.
        weekRef
                .limit(20)
                .orderBy(weekNum, Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        for (QueryDocumentSnapshot qs : queryDocumentSnapshots) {
                            WeekScore scoreView = qs.toObject(WeekScore.class);
                            swScores.add(scoreView);
                            Ids.add(qs.getId());

                        }


                        // With no documents, only the spinner is hidden: no adapter is built and
                        // no scroll listener is added.
                        if (queryDocumentSnapshots.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        // loadUser is asynchronous, so setting lastVisible afterwards still
                        // happens before any lookup finishes.
                        loadUser();

                        // lastVisible is the startAfter cursor for the next page.
                        lastVisible = queryDocumentSnapshots.getDocuments()
                                .get(queryDocumentSnapshots.size() - 1);

                        // A new page loads only when three things hold: the user has dragged the
                        // list, the last row is on screen, and isLastItemReached is true.
                        // isLastItemReached also guards against overlapping requests, because it
                        // is cleared when a request starts and set again when loadUser finishes.
                        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                // AbsListView's SCROLL_STATE_TOUCH_SCROLL has the same value as
                                // RecyclerView.SCROLL_STATE_DRAGGING, so this matches a drag by
                                // the finger.
                                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    isScrolling = true;
                                }


                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                                // The first visible position plus the number of attached rows
                                // equals the item count only when the last row is on
                                // screen. For example, 20 items with the first visible at 14 and 6
                                // rows attached gives 14 + 6 = 20, which triggers the next page.
                                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                int visibleItemCount = linearLayoutManager.getChildCount();
                                int totalItemCount = linearLayoutManager.getItemCount();


                                if (isScrolling == true && firstVisibleItemPosition + visibleItemCount == totalItemCount && isLastItemReached) {
                                    // Both flags are cleared before the request, so further scroll
                                    // events cannot start a second fetch while this one is
                                    // running.
                                    isScrolling = false;
                                    isLastItemReached = false;
                                    // Keeps the same ordering as the first page and continues
                                    // after the cursor, 20 documents at a time.
                                    Query query = db.collection("Week")
                                            .orderBy(weekNum, Query.Direction.DESCENDING)
                                            .startAfter(lastVisible)
                                            .limit(20);

                                    loading.setVisibility(View.VISIBLE);
                                    query.get()
                                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                @Override
                                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                                    if (!queryDocumentSnapshots.isEmpty()) {
                                                        // Ids is replaced with only this page's IDs, so
                                                        // loadUser resolves only the new rows while swScores
                                                        // keeps growing.
                                                        Ids = new ArrayList<>();
                                                        for (QueryDocumentSnapshot qs : queryDocumentSnapshots) {
                                                            WeekScore weekScore = qs.toObject(WeekScore.class);
                                                            swScores.add(weekScore);
                                                            Ids.add(qs.getId());


                                                        }


                                                        loadUser();

                                                        // Set right after loadUser is called but before any
                                                        // of its callbacks run, so their completion updates
                                                        // the existing adapter instead of creating a new
                                                        // one.
                                                        timefirst = false;


                                                        lastVisible = queryDocumentSnapshots.getDocuments()
                                                                .get(queryDocumentSnapshots.size() - 1);
                                                        loading.setVisibility(View.GONE);


                                                    } else {
                                                        // An empty page leaves isLastItemReached false, so
                                                        // no further page is ever requested.
                                                        loading.setVisibility(View.GONE);

                                                        Toast.makeText(getActivity(), "End", Toast.LENGTH_SHORT).show();

                                                    }

                                                }
                                            });

                                }
                            }
                        };

                        // The listener is added only after the first page has loaded and set the
                        // cursor.
                        mRecyclerView.addOnScrollListener(onScrollListener);

                    }
                });


        // Runs at once, without waiting for the query.
        countDownStart();


    }

    boolean isScrolling;
    boolean isLastItemReached = true;

    boolean timefirst = true;

    /**
     * For each ID in the current batch, looks up the ID document and then the User it points to,
     * counting the finished lookups. When the count reaches Ids.size(), the first batch gets a new
     * adapter and a possible tutorial, and later batches only refresh the existing adapter.
     */
    private void loadUser() {
        count = 0;

        for (String dID : Ids) {

            CollectionReference idref = db.collection("ID");
            CollectionReference usersRef = db.collection("Users");


            idref.document(dID)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            Id user = task.isSuccessful() ? task.getResult().toObject(Id.class) : null;
                            // A missing ID document is counted but not resolved further.
                            if (user == null) {
                                count++;
                                return;
                            }


                            usersRef.document(user.getUserId())
                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            User user = task.isSuccessful() ? task.getResult().toObject(User.class) : null;
                                            count++;
                                            if (user != null) mUsers.add(user);

                                            // For a page of 20 IDs, the 20th finished User lookup
                                            // completes the batch.
                                            if (count == Ids.size()) {


                                                if (timefirst) {
                                                    progressBar.setVisibility(View.GONE);
                                                    mWeekScore = new WeekScoreAdapter(getActivity(), swScores, mUsers);
                                                    mRecyclerView.setAdapter(mWeekScore);
                                                    // Row and image taps come back to OnItemClick and
                                                    // OnImageClick.
                                                    mWeekScore.setOnItemClickListener(WeeksScore.this);
                                                    gone.setVisibility(View.GONE);
                                                    // Re-arms paging now that the first page is shown.
                                                    isLastItemReached = true;
                                                    // The scoreboard tutorial is shown once. The local
                                                    // flags are set at once, and the Tut document keyed
                                                    // by the user's first name is updated, so later
                                                    // visits skip it.
                                                    if (MCommon.tut != null) {
                                                        if (!MCommon.tut.isScoreboard()) {
                                                            MCommon.tutorial = new Tutorial("Scoreboard", "Tap The Users Image To View In Full");
                                                            Tut_Dailog tut_dailog = new Tut_Dailog();
                                                            tut_dailog.show(getFragmentManager(), "tut");
                                                            MCommon.tut.setHome(true);
                                                            MCommon.tut.setScoreboard(true);

                                                            db.collection("Tut")
                                                                    .document(MCommon.cUser.getFirstName())
                                                                    .update("scoreboard", true);
                                                        }
                                                    }
                                                } else {
                                                    // A later page: the adapter already holds swScores
                                                    // and mUsers, so a refresh shows the appended rows.
                                                    loading.setVisibility(View.GONE);
                                                    MCommon.load = false;
                                                    mWeekScore.notifyDataSetChanged();
                                                    isLastItemReached = true;
                                                }


                                            }
                                        }
                                    });


                        }
                    });

        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // The countdown first runs one second after posting, so onStart, which follows
        // onCreateView, has set time by then.
        time = MCommon.schedule.getEnd();
        weekN = MCommon.schedule.getWeek();

        weekName.setText("Week " + weekN);

    }


    /**
     * Posts a runnable that re-posts itself every second and shows the days left until the date in
     * time. time is filled in onStart, and the first run happens one second after posting. A
     * runnable posted earlier is removed first, and the last one goes with the view.
     */
    public void countDownStart() {
        if (handler != null) handler.removeCallbacks(runnable);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Re-posting happens before the parsing, so a parse error does not stop the timer.
                handler.postDelayed(this, 1000);
                try {
                    // With no time part in the pattern, the date is parsed as the start of that
                    // day in the device's time zone.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    Date event_date = sdf.parse(time);
                    Date current_date = new Date();
                    long diff = event_date.getTime() - current_date.getTime();
                    // Integer division truncates toward zero, and the displayed value adds 1. For
                    // example, 2.5 days left gives 2 and shows "03", and half a day past the end
                    // gives 0 and shows "01".
                    long Days = diff / (24 * 60 * 60 * 1000);
                    long Hours = diff / (60 * 60 * 1000) % 24;
                    long Minutes = diff / (60 * 1000) % 60;
                    long Seconds = diff / 1000 % 60;
                    // %02d pads single-digit counts to two digits.
                    String diff_Days = String.format("%02d", Days + 1);


                    txtTimerDay.setText(diff_Days + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1 * 1000);

    }

    /**
     * Achievements of the clicked user, built for the preview.
     */
    List<Acheivment> mItem;
    AchAdapter mItemAdapter;

    /**
     * Chains lookups for the tapped name: ID to user id, then Users, Achievements and Profile in
     * turn. Record and Score are then fetched in parallel, and the results are stored in MCommon
     * fields. The preview opens when the Score arrives, which may happen before the Record
     * arrives.
     */
    @Override
    public void OnItemClick(String name) {


        CollectionReference ID = db.collection("ID");
        CollectionReference Users = db.collection("Users");
        CollectionReference profile = db.collection("Profile");
        CollectionReference v = db.collection("Score");
        CollectionReference ach = db.collection("Achievements");


        mItem = new ArrayList<>();
        // Cleared first so that, when the user has no Achievements document, the preview does not
        // show the previously clicked user's list.
        MCommon.achAdapter = null;


        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        ID.document(name)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        // The ID document's userId field selects the User document.
                        String id = documentSnapshot.get("userId").toString();

                        Users.document(id)
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        MCommon.clickedUser = documentSnapshot.toObject(User.class);

                                        ach.document(name)
                                                .get()
                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                                        MCommon.change = true;

                                                        boolean na = documentSnapshot.exists();

                                                        if (na) {

                                                            Toast.makeText(getActivity(), "ffff", Toast.LENGTH_SHORT).show();

                                                            UpAch upAch = documentSnapshot.toObject(UpAch.class);

                                                            // Items are copied into mItem and then reversed, so
                                                            // the last stored achievement is listed first.
                                                            for (Acheivment items : upAch.getAcheivments()) {
                                                                mItem.add(items);
                                                            }

                                                            Collections.reverse(mItem);
                                                            mItemAdapter = new AchAdapter(getActivity(), mItem);

                                                            MCommon.achAdapter = mItemAdapter;

                                                        }

                                                        profile.document(name)
                                                                .get()
                                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                                    @Override
                                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                                        MCommon.clicked_profile = documentSnapshot.toObject(Profile.class);

                                                                        // Started without being awaited, and it runs
                                                                        // alongside the Score lookup below.
                                                                        db.collection("Record")
                                                                                .document(name)
                                                                                .get()
                                                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                                                    @Override
                                                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                                                        MCommon.clickedUserRecord = documentSnapshot.toObject(UserRecord.class);
                                                                                    }
                                                                                });

                                                                        v.document(name)
                                                                                .get()
                                                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                                                    @Override
                                                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                                                        // The dialog opens only after the Score is stored in
                                                                                        // MCommon.clickedScore.
                                                                                        MCommon.clickedScore = documentSnapshot.toObject(sScore.class);
                                                                                        progressDialog.dismiss();
                                                                                        PreviewProfileDialog previewProfileDialog = new PreviewProfileDialog();
                                                                                        previewProfileDialog.show(getFragmentManager(), "preview");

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

    /**
     * Resolves the tapped name through ID and Users, stores the User in MCommon.clickedUser, then
     * shows the ProfileImage dialog and dismisses the progress dialog.
     */
    @Override
    public void OnImageClick(String name) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.show();

        CollectionReference ID = db.collection("ID");
        CollectionReference Users = db.collection("Users");

        ID.document(name)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        String id = documentSnapshot.get("userId").toString();

                        Users.document(id)
                                .get()
                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        MCommon.clickedUser = documentSnapshot.toObject(User.class);
                                        ProfileImage profileImage = new ProfileImage();
                                        profileImage.show(getFragmentManager(), "profileImage");
                                        progressDialog.dismiss();


                                    }
                                });
                    }
                });

    }


    @Override
    public void onResume() {


        super.onResume();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending countdown so it no longer updates txtTimerDay after the view is
        // gone.
        if (handler != null) handler.removeCallbacks(runnable);
    }
}
