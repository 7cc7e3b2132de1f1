/*
 * Decides, each time the screen resumes, where the signed-in user goes next, and fills shared
 * state in MCommon for the rest of the app. It reads the user's Users document and opens FbLogin
 * when there is none. Otherwise it stores the user, the month name and a day code, deletes the
 * user's MyTable entries, loads the Tut record and checks the Daily record. The later Firestore
 * calls run as independent callbacks with no order among them.
 */
package com.fendevik.gquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Daily;
import com.fendevik.gquiz.Model.Tut;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.Video_Limit;
import com.fendevik.gquiz.authentication.FbLogin;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class LoadingActivity extends AppCompatActivity {




    /**
     * Static handle to the most recent instance, assigned in onCreate so other code can reach this
     * activity.
     */
    public static AppCompatActivity loading;
    String currentUser;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseAuth auth = FirebaseAuth.getInstance();

    boolean dialogIsOpened = false;

    /**
     * Read once when the activity object is built, so a sign-in completed afterwards is not seen
     * by this instance.
     */
    String authid = auth.getUid();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        loading = this;
        View decorView = getWindow().getDecorView();
        // A light status bar means dark status icons, and FLAG_LAYOUT_NO_LIMITS lets the layout
        // extend under the system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);



    }

    /**
     * Chains Firestore reads off the user's profile; all later work sits inside the first success
     * callback because it needs the first name.
     */
    private void load() {

        CollectionReference user = db.collection("Users");
        CollectionReference vid = db.collection("Video");
        CollectionReference daily = db.collection("Daily");

        user.document(authid).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // With no profile the login screen is started and nothing else runs; this activity
                // is not finished, so it resumes and runs load again when the user comes back.
                if (!documentSnapshot.exists()){
                    startActivity(new Intent(LoadingActivity.this, FbLogin.class));
                    return;
                }
                // From here on, the user's first name is the document id in the Tut, Daily and
                // Video collections. It is also a comma-separated part of the user's own MyTable ids.
                MCommon.cUser = documentSnapshot.toObject(User.class);
                String firstName = MCommon.cUser.getFirstName();
                currentUser = firstName;
                CollectionReference schedule = db.collection("Schedules");


                Calendar calendar = Calendar.getInstance();

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int month = calendar.get(Calendar.MONTH) + 1; // 0 based
                schedule.document("Month").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                    }
                });

                // Maps the 1-based month to the name kept in MCommon.thisMonth; for example,
                // Calendar.MONTH 2 plus 1 gives 3 and "March".
                switch (month) {
                    case 1:
                        MCommon.thisMonth = "January";
                        break;

                    case 2:
                        MCommon.thisMonth = "Febuary";
                        break;

                    case 3:
                        MCommon.thisMonth = "March";
                        break;

                    case 4:
                        MCommon.thisMonth = "April";
                        break;

                    case 5:
                        MCommon.thisMonth = "May";
                        break;

                    case 6:
                        MCommon.thisMonth = "June";
                        break;

                    case 7:
                        MCommon.thisMonth = "July";
                        break;

                    case 8:
                        MCommon.thisMonth = "August";
                        break;

                    case 9:
                        MCommon.thisMonth = "September";
                        break;

                    case 10:
                        MCommon.thisMonth = "October";
                        break;

                    case 11:
                        MCommon.thisMonth = "November";
                        break;

                    case 12:
                        MCommon.thisMonth = "December";
                        break;

                }


                CollectionReference table = db.collection("MyTable");

                // Deletes every MyTable document whose id has the first name as one of its
                // comma-separated parts ("Ann", "Ann,Science", "Bob,Ann"), not "Anna,Bob".
                table.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (queryDocumentSnapshots.size() > 0){
                        for(QueryDocumentSnapshot d : queryDocumentSnapshots){
                            if (Arrays.asList(d.getId().split(",")).contains(MCommon.cUser.getFirstName())){
                                // Each delete is sent without waiting for or checking its result.
                                table.document(d.getId())
                                        .delete();
                            }
                        }
                    }
                    }
                });

                // Writes today's code to the shared Daily/Day document and to MCommon.todayDay;
                // Thursday is "THUR" and the others have three letters. update fails if the Day
                // document does not exist.
                switch (dayOfTheWeek){
                    case Calendar.MONDAY:
                        daily.document("Day").update("today", "MON");
                        MCommon.todayDay = "MON";
                        break;
                    case Calendar.TUESDAY:
                        daily.document("Day").update("today", "TUE");
                        MCommon.todayDay = "TUE";
                        break;

                    case Calendar.WEDNESDAY:
                        daily.document("Day").update("today", "WED");
                        MCommon.todayDay = "WED";
                        break;

                    case Calendar.THURSDAY:
                        daily.document("Day").update("today", "THUR");
                        MCommon.todayDay = "THUR";
                        break;

                    case Calendar.FRIDAY:
                        daily.document("Day").update("today", "FRI");
                        MCommon.todayDay = "FRI";
                        break;

                    case Calendar.SATURDAY:
                        daily.document("Day").update("today", "SAT");
                        MCommon.todayDay = "SAT";
                        break;
                    case Calendar.SUNDAY:
                        daily.document("Day").update("today", "SUN");
                        MCommon.todayDay = "SUN";
                        break;
                }


                // MCommon.tut is only replaced when a Tut document exists; otherwise it keeps
                // whatever value it held before.
                db.collection("Tut").document(firstName)
                        .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()){
                            MCommon.tut = documentSnapshot.toObject(Tut.class);
                        }
                    }
                });


                // Decides whether today's reward can be collected by comparing the day stored in
                // the user's Daily document with today's day.
                daily.document(firstName).get().
                        addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                MCommon.mDaily = documentSnapshot.toObject(Daily.class);
                                int todayIs;

                                Calendar  calendar = Calendar.getInstance(TimeZone.getDefault());
                                // Subtracting 1 gives 0 for Sunday through 6 for Saturday, so the
                                // stored yesterday value has to use the same 0 to 6 scale; for
                                // example, Wednesday is 4 here and becomes 3.
                                int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                                todayIs = dayOfTheWeek;
                                int yesterdayIs = MCommon.mDaily.getYesterday();

                                Daily daily = MCommon.mDaily;
                                // Both must hold: the stored day is today and collected is true.
                                // Any other case, such as collected true from an earlier day,
                                // falls to the collect branch.
                                if ( todayIs == yesterdayIs && daily.getCollected() ){
                                    // Reward already collected
                                    Toast.makeText(LoadingActivity.this, "collected", Toast.LENGTH_SHORT).show();
                                    // MainActivity is only started when MCommon.logged is set;
                                    // either way collect is cleared and this activity finishes.
                                    if (MCommon.logged){
                                        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                                    }
                                    MCommon.collect = false;
                                    finish();
                                }
                                else{
                                    //You can collect
                                    Video_Limit video_limit = new Video_Limit(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0);
                                    // set replaces the user's whole Video document with thirteen
                                    // zero counters, so the video limits restart from zero
                                    // whenever this branch runs.
                                    vid.document(firstName).set(video_limit);
                                    // The collection is looked up again by name because the local
                                    // Daily object declared above hides the collection reference
                                    // called daily.
                                    db.collection("Daily").document(firstName).update("collected", false);
                                    // The local copy is cleared too, so MCommon.mDaily matches the
                                    // server write without another read.
                                    daily.setCollected(false);
                                    // Since collected was just set false, the outcome depends only
                                    // on dialogIsOpened; this branch starts no activity and only
                                    // finishes this one with MCommon.first and MCommon.collect set
                                    // true.
                                    if (!daily.getCollected() && !dialogIsOpened){
                                        MCommon.first = true;
                                        MCommon.collect = true;
                                        finish();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * load runs here rather than in onCreate, so it repeats every time the activity returns to the
     * foreground, including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load();
    }
}
