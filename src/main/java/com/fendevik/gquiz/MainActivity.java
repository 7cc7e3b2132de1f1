/*
 * Hosts the app's screens in one drawer-driven fragment container and copies the signed-in user's
 * Firestore documents into MCommon's static fields, so fragments can read current data without
 * querying. Control runs from onCreate to LoadingActivity and then to onStart, which attaches one
 * snapshot listener per document through keep. The Profile listener calls levels, and its first
 * success shows the home screen. The Friends and Battle listeners turn invitations and challenges
 * into a dialog or a notification, and answering an invitation writes MyTable and Friends in one
 * batch. Fragments call the public load, cast and ad methods to switch screens or to keep the
 * checked menu item in step.
 */
package com.fendevik.gquiz;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.BattleInfo;
import com.fendevik.gquiz.Model.Friends;
import com.fendevik.gquiz.Model.FriendsPlayStat;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.Schedule;
import com.fendevik.gquiz.Model.School;
import com.fendevik.gquiz.Model.SelectTable;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.Video_Limit;
import com.fendevik.gquiz.Model.WeekScore;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.authentication.FbLogin;
import com.fendevik.gquiz.dialogs.Connect_dialog;
import com.fendevik.gquiz.dialogs.WelcomeDialog;
import com.fendevik.gquiz.fragments.AchievmentFragment;
import com.fendevik.gquiz.fragments.ChallengeFragment;
import com.fendevik.gquiz.fragments.Feedback;
import com.fendevik.gquiz.fragments.HomeFragment;
import com.fendevik.gquiz.fragments.ProfileFragment;
import com.fendevik.gquiz.fragments.Questions_Fragment;
import com.fendevik.gquiz.fragments.QuizFragment;
import com.fendevik.gquiz.fragments.SchoolFragment;
import com.fendevik.gquiz.fragments.SchoolViewFragment;
import com.fendevik.gquiz.fragments.ShopFragment;
import com.fendevik.gquiz.fragments.User_Fragment;
import com.fendevik.gquiz.fragments.UsersFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.WriteBatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher and the host of the screens. With nobody signed in it opens FbLogin; otherwise it
 * opens LoadingActivity on top of itself. Once that has set MCommon.cUser, it keeps the rest of the
 * user's shared state current while it is started, shows HomeFragment, and offers the daily reward
 * when LoadingActivity set MCommon.collect. The navigation menu opens with a swipe from the left.
 */
public class MainActivity extends AppCompatActivity implements SchoolFragment.SchListener,
        NavigationView.OnNavigationItemSelectedListener {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    DrawerLayout drawer;
    NavigationView nav;
    AdView mAdView;
    /**
     * Turns true on the first levels result, so the menu setup, HomeFragment and the welcome
     * dialog happen once per activity instance. Later profile changes only refresh the level
     * numbers.
     */
    boolean home = false;
    /**
     * Set when a Battle snapshot shows a pending challenge and cleared when the match starts. A
     * snapshot that already shows play true, such as the first one a new instance receives, starts
     * nothing.
     */
    boolean challenged = false;
    /**
     * The only listener not tied to the activity's lifecycle, kept so onStart and onDestroy can
     * remove it.
     */
    ListenerRegistration profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        nav = findViewById(R.id.nav_view);
        mAdView = findViewById(R.id.adView);
        nav.setNavigationItemSelectedListener(this);
        // LoadingActivity sets the user again; onStart waits for it
        MCommon.cUser = null;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, FbLogin.class));
            // Calling finish() inside onCreate makes Android go straight to onDestroy, skipping
            // onStart and onStop, so nothing there reads the null cUser.
            finish();
            return;
        }
        // onStart still runs right after this with cUser null and returns early; the real setup
        // happens when this activity starts again after LoadingActivity.
        startActivity(new Intent(this, LoadingActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no user set, neither listeners nor the online write happen on this start.
        if (MCommon.cUser == null) {
            return;
        }
        // These listeners stop with the activity, so each start attaches them again; the profile's
        // lasts until the next start or the end, so that it stays current while the quiz is on top
        String me = MCommon.cUser.getFirstName();
        // Removing the old registration first keeps exactly one profile listener; otherwise each
        // start would add another one that never stops.
        if (profile != null) {
            profile.remove();
        }
        profile = keep("Profile", me);
        // Schedules uses the fixed id Month, so every user follows the same document; the others
        // are keyed by the user's first name.
        keep("Schedules", "Month");
        keep("Week", me);
        keep("Record", me);
        keep("Score", me);
        keep("Video", me);
        keep("OnlineRecord", me);
        keep("FriendRecord", me);
        keep("Friends", me);
        keep("Achievements", me);
        keep("Battle", me);
        // An empty school name means none, so no School listener is attached and MCommon.myschool
        // keeps whatever it held.
        if (!MCommon.cUser.getSchool().equals("")) {
            keep("School", MCommon.cUser.getSchool());
        }
        // Online/{me}.online: "true" while started, else when last seen; friends read it
        online("true");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MCommon.cUser != null) {
            // The last-seen value is the stop time, formatted as year-month-day, an underscore,
            // then the 24-hour hour and minute, in the device's default locale.
            online(new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault()).format(new Date()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also reached with profile null when onCreate finished early for a signed-out user.
        if (profile != null) {
            profile.remove();
        }
    }

    private void online(String state) {
        // set without merge replaces the whole Online document, so it only ever holds the one
        // online field. The id is the first name, not the uid.
        db.collection("Online").document(MCommon.cUser.getFirstName()).set(Collections.singletonMap("online", state));
    }

    private ListenerRegistration keep(final String collection, String id) {
        // One listener type serves every collection; the collection name fixed at registration
        // decides which MCommon field each snapshot replaces.
        EventListener<DocumentSnapshot> listener = new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                switch (collection) {
                    case "Profile":
                        // Gone when ProfileFragment moved it to a new first name; the app then starts again
                        if (!documentSnapshot.exists()) break;
                        MCommon.userprofile = documentSnapshot.toObject(Profile.class);
                        // Runs on every profile snapshot: for example, 250 coins shows "250 coins"
                        // under the title.
                        getSupportActionBar().setSubtitle(MCommon.userprofile.getCoins() + " coins");
                        // Reloads the level thresholds each time, since a new snapshot may carry a
                        // new level.
                        levels();
                        break;
                    // For a missing document toObject returns null, so these cases set the MCommon
                    // field to null rather than keep the old value.
                    case "Schedules":
                        MCommon.schedule = documentSnapshot.toObject(Schedule.class);
                        break;
                    case "Week":
                        MCommon.weekScore = documentSnapshot.toObject(WeekScore.class);
                        break;
                    case "Record":
                        MCommon.userRecord = documentSnapshot.toObject(UserRecord.class);
                        break;
                    case "Score":
                        MCommon.cScore = documentSnapshot.toObject(sScore.class);
                        break;
                    case "Video":
                        MCommon.video_limit = documentSnapshot.toObject(Video_Limit.class);
                        break;
                    case "OnlineRecord":
                        MCommon.onlineStat = documentSnapshot.toObject(OnlineStat.class);
                        break;
                    case "FriendRecord":
                        MCommon.friendsPlayStat = documentSnapshot.toObject(FriendsPlayStat.class);
                        break;
                    case "Friends":
                        MCommon.friends = documentSnapshot.toObject(Friends.class);
                        // Rechecks pending play invitations whenever the friends list changes; a
                        // null list is handled there.
                        invited();
                        break;
                    case "Achievements":
                        MCommon.acheivment = documentSnapshot.toObject(UpAch.class);
                        break;
                    case "School":
                        MCommon.myschool = documentSnapshot.toObject(School.class);
                        break;
                    case "Battle":
                        // battle takes the raw snapshot because it must tell a missing document
                        // apart from one with play false.
                        battle(documentSnapshot);
                        break;
                }
            }
        };
        DocumentReference doc = db.collection(collection).document(id);
        // The activity-bound form detaches at onStop, which is why onStart registers again.
        // Profile is registered without the activity and outlives stops, and onStart keeps only
        // its registration.
        return collection.equals("Profile") ? doc.addSnapshotListener(listener) : doc.addSnapshotListener(this, listener);
    }

    // A friend's Connect_dialog invitation puts "host,play" in Friends/{me} and waits at MyTable/{host}:
    // accepting joins that table as Waiting_dialog does, through the Connect_dialog ChallengeFragment
    // opens from MCommon.connect_dialog; declining answers "host,decline"
    private void invited() {
        if (MCommon.friends == null) {
            return;
        }
        // Each pending invitation is checked separately; plain names and the ",sent" and
        // ",request" forms are skipped.
        for (final String entry : MCommon.friends.getFriends()) {
            if (!entry.endsWith(",play")) {
                continue;
            }
            // The host is the text before the first comma; for example, "p2,play" gives "p2".
            final String host = entry.split(",")[0];
            final DocumentReference table = db.collection("MyTable").document(host);
            // A one-time read, not a listener, so the table's state is checked only when a Friends
            // snapshot arrives.
            table.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    final SelectTable select = documentSnapshot.toObject(SelectTable.class);
                    // No dialog appears when the table document is missing or already playing.
                    // Every Friends snapshot runs this again, so an entry that is still pending
                    // can prompt again later.
                    if (select == null || select.isPlay()) {
                        return;
                    }
                    new AlertDialog.Builder(MainActivity.this).setTitle("Challenge").setMessage(host + " Invites You To Play")
                            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // These extras carry the host's name and the table's image,
                                    // subject and amount for Connect_dialog to join with.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "join");
                                    bundle.putString("name", host);
                                    bundle.putString("image", select.getImage());
                                    bundle.putString("subject", select.getSubject());
                                    bundle.putInt("amount", select.getAmount());
                                    // The table's name becomes "host,me" and its image
                                    // "hostImage,myImage", pairing both players in that order.
                                    answer(table, entry, host + "," + MCommon.cUser.getFirstName(), select.getImage() + "," + MCommon.cUser.getProfileImage());
                                    // Set before clickonline so the dialog is already in place
                                    // when ChallengeFragment is shown.
                                    MCommon.connect_dialog = new Connect_dialog();
                                    MCommon.connect_dialog.setArguments(bundle);
                                    clickonline("");
                                }
                            })
                            .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining also sets play true, so this table no longer
                                    // raises the dialog; the image is left as the host's alone.
                                    answer(table, entry, host + ",decline", select.getImage());
                                }
                            }).show();
                }
            });
        }
    }

    private void answer(DocumentReference table, String entry, String name, String image) {
        // A batch, so the table and friends-list changes apply together or not at all. update()
        // fails the whole commit if either document is missing.
        WriteBatch batch = db.batch();
        DocumentReference friends = db.collection("Friends").document(MCommon.cUser.getFirstName());
        batch.update(table, "play", true);
        batch.update(table, "name", name);
        batch.update(table, "image", image);
        // Writes in a batch apply in order: the "host,play" entry is removed, then the bare host
        // name is added, which turns the invitation into a plain friend entry. arrayUnion adds no
        // duplicate if the name is already there.
        batch.update(friends, "friends", FieldValue.arrayRemove(entry));
        batch.update(friends, "friends", FieldValue.arrayUnion(entry.split(",")[0]));
        // The commit is not awaited; the Friends listener picks up the result.
        batch.commit();
    }

    // Levels/all maps each level to the xp it takes, both as Strings
    private void levels() {
        db.collection("Levels").document("all").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // The current level picks three keys: level 3, for example, reads "3", "4" and
                // "5", giving the xp for this level, the next and the one after.
                int level = MCommon.userprofile.getLevel();
                MCommon.levelxp = Integer.parseInt(documentSnapshot.getString(String.valueOf(level)));
                MCommon.nextlevelxp = Integer.parseInt(documentSnapshot.getString(String.valueOf(level + 1)));
                MCommon.afternextlevelxp = Integer.parseInt(documentSnapshot.getString(String.valueOf(level + 2)));
                // The home screen waits for the first thresholds, so HomeFragment only appears
                // after levelxp and the two next values are set.
                if (!home) {
                    home = true;
                    // The admin menu group is shown only for a fixed set of first names.
                    nav.getMenu().setGroupVisible(R.id.nav_admin, Arrays.asList("Kestrel", "Marlow", "Tiberon", "Quillan")
                            .contains(MCommon.cUser.getFirstName()));
                    show(new HomeFragment(), R.id.nav_home);
                    // getit clears collect, so the dialog is offered only while the reward is
                    // still uncollected at the first home display.
                    if (MCommon.collect) {
                        new WelcomeDialog().show(getSupportFragmentManager(), "welcome");
                    }
                }
            }
        });
    }

    // A challenge written to Battle/{me}: a notification whose action accepts it (NotificationReciever
    // sets play), then the match once play turns true
    private void battle(DocumentSnapshot documentSnapshot) {
        // No Battle document means no challenge; toObject would return null here.
        if (!documentSnapshot.exists()) {
            return;
        }
        BattleInfo battleInfo = documentSnapshot.toObject(BattleInfo.class);
        // play false means the challenge is still waiting for an answer.
        if (!battleInfo.getPlay()) {
            challenged = true;
            MCommon.challenger = battleInfo.getName();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating one that already exists changes
            // nothing, so this can run on every challenge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("battle", "Challenges", NotificationManager.IMPORTANCE_HIGH));
            }
            // The Accept action sends a broadcast to NotificationReciever that carries no extras.
            PendingIntent accept = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReciever.class), 0);
            // The fixed id 1 means a newer challenge replaces the earlier notification, and
            // cancel(1) below removes it.
            manager.notify(1, new NotificationCompat.Builder(this, "battle")
                    .setSmallIcon(R.drawable.gpquiz)
                    .setContentTitle(MCommon.challenger + " Challenged You")
                    .addAction(0, "Accept", accept)
                    .build());
        } else if (challenged) {
            // Only a challenge this instance saw pending moves on to the match. The flag is
            // cleared first, so a later play-true snapshot does not start the match twice.
            challenged = false;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
            // from "main" marks the challenged side, while start() passes "player1" for the
            // challenger.
            startActivity(new Intent(this, PlayRegular.class).putExtra("from", "main"));
        }
    }

    private void show(Fragment fragment, int item) {
        // replace drops the current fragment. The commit is applied asynchronously, while check
        // updates the menu and the title at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        check(item);
    }

    private void check(int item) {
        nav.setCheckedItem(item);
        // The title follows the menu item's text, so each screen's title comes from the menu
        // resource.
        setTitle(nav.getMenu().findItem(item).getTitle());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes first, whatever was picked; returning true keeps the item shown as
        // selected.
        drawer.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_home:
                show(new HomeFragment(), R.id.nav_home);
                break;
            case R.id.nav_quiz:
                load();
                break;
            case R.id.nav_challenge:
                // Passes the empty func, the same value invited uses when an invitation is
                // accepted.
                clickonline("");
                break;
            case R.id.nav_shop:
                loadshop();
                break;
            case R.id.nav_achievements:
                show(new AchievmentFragment(), R.id.nav_achievements);
                break;
            case R.id.nav_schools:
                loadschool();
                break;
            case R.id.nav_users:
                show(new UsersFragment(), R.id.nav_users);
                break;
            case R.id.nav_profile:
                show(new ProfileFragment(), R.id.nav_profile);
                break;
            case R.id.nav_feedback:
                show(new Feedback(), R.id.nav_feedback);
                break;
            case R.id.nav_questions:
                show(new Questions_Fragment(), R.id.nav_questions);
                break;
            case R.id.nav_users_admin:
                show(new User_Fragment(), R.id.nav_users_admin);
                break;
        }
        return true;
    }

    // PreviewProfileDialog on the score board asks for MCommon.clickedSchool's page
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents whose school extra is true switch screens; others are ignored.
        if (intent.getBooleanExtra("school", false)) {
            open();
        }
    }

    // MCommon.clickedSchool was just set
    @Override
    public void open() {
        // SchoolViewFragment has no menu item of its own, so the schools item is checked.
        show(new SchoolViewFragment(), R.id.nav_schools);
    }

    public void loadschool() {
        show(new SchoolFragment(), R.id.nav_schools);
    }

    // The admins' add-school button (SchoolFragment): the named school is written to School/{name}
    // as the school list, its search and SchoolViewFragment read it, and the list shows it
    public void addScholl() {
        View view = getLayoutInflater().inflate(R.layout.confirm_school, null);
        final TextInputLayout name = view.findViewById(R.id.school);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is the document id as well as the name and the hint. An existing
                // school with that name is replaced whole, its student list included.
                School school = new School();
                school.setName(name.getEditText().getText().toString());
                school.setHint(school.getName());
                school.setStudentname(new ArrayList<String>());
                db.collection("School").document(school.getName()).set(school);
                dialog.dismiss();
                // The list reloads without waiting for the write to finish.
                loadschool();
            }
        });
    }

    public void load() {
        show(new QuizFragment(), R.id.nav_quiz);
    }

    public void loadshop() {
        show(new ShopFragment(), R.id.nav_shop);
    }

    // ChallengeFragment compares func with ==, so it gets this very String
    public void clickonline(String func) {
        MCommon.func = func;
        show(new ChallengeFragment(), R.id.nav_challenge);
    }

    public void scoreb() {
        startActivity(new Intent(this, ScoreBoardActivity.class));
    }

    // The daily reward was collected; the profile listener shows the new coins
    public void getit() {
        MCommon.collect = false;
    }

    // PriceSelDialog saw the challenged player accept: the challenger's side of the match
    public void start() {
        startActivity(new Intent(this, PlayRegular.class).putExtra("from", "player1"));
    }

    public void showad() {
        // Each call requests a new ad; closead only hides the view.
        mAdView.setVisibility(View.VISIBLE);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void closead() {
        mAdView.setVisibility(View.GONE);
    }

    /**
     * The cast methods only check a menu item and set the title without replacing the fragment,
     * for screens opened by other means.
     */
    public void cast() {
        check(R.id.nav_quiz);
    }

    public void castshop() {
        check(R.id.nav_shop);
    }

    public void castach() {
        check(R.id.nav_achievements);
    }

    /**
     * Same effect as castschool.
     */
    public void castschoo() {
        check(R.id.nav_schools);
    }

    public void castschool() {
        check(R.id.nav_schools);
    }

    public void castfeed() {
        check(R.id.nav_feedback);
    }
}
