/*
 * Shows the school held in MCommon.clickedSchool with its name, banner image, total score and
 * member list, and lets the current user join or leave it. onCreateView reads the school and
 * current user from MCommon statics and calls load(). load() resolves each member name through the
 * "ID", "Users" and "Profile" collections into sUser rows. The Join button toggles between JOIN
 * and LEAVE: either way it updates the school and user documents and adjusts the cached school to
 * match. It also posts "joined" or "left" Notif entries into the Notification documents of the
 * user and of every other member. Tapping a member row loads that member's data into MCommon and
 * opens a PreviewProfileDialog.
 */
package com.fendevik.gquiz.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.Model.sUser;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.ViewStudentAdapter;
import com.fendevik.gquiz.dialogs.PreviewProfileDialog;
import com.fendevik.gquiz.dialogs.SubDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolViewFragment extends Fragment implements  ViewStudentAdapter.OnItemClickListener {
    TextView student ;
    TextView score ;
    TextView noStudent ;
    ProgressBar progressBar ;
    /**
     * Rebuilt by load(), and rows are appended from Firestore callbacks in the order the reads
     * finish, not in member-list order.
     */
    List<sUser> sUsers = new ArrayList<>();
    ImageView scback ;
    Button Join ;
    ProgressDialog progressDialog ;
    ViewStudentAdapter mStudent ;
    TextView SchoolName ;
    private RecyclerView mRecyclerView;
    private List<User> mUser;
    FirebaseFirestore db = FirebaseFirestore.getInstance() ;
    private CollectionReference userCollection ;
    private CollectionReference profileCollection ;
    private CollectionReference idCollection ;
    private List<Profile> mprofile ;
    /**
     * Reset to 0 by load() and incremented once per member entry; it is compared with the member
     * count to decide when to build the adapter.
     */
    int counting ;
    List<Acheivment> mItem;
    AchAdapter mItemAdapter ;
    TextView back ;
    FirebaseAuth myauth ;
    /**
     * Set in load() to the row whose first name matches the current user; the leave branch removes
     * this exact object from sUsers.
     */
    sUser myUser = null;
    final int[] count = {0};
    NotificationManagerCompat notificationManager;
    boolean  only = false ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scool_view_layout, container, false);
        progressDialog = new ProgressDialog(getActivity()) ;
        ((MainActivity) getActivity()).castschool() ;
        Join = view.findViewById(R.id.join) ;
        // Kept hidden until load() either finds no members or builds the adapter.
        Join.setVisibility(View.GONE);
        mRecyclerView = view.findViewById(R.id.view_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SchoolName = view.findViewById(R.id.sc_name) ;
        student = view.findViewById(R.id.ts_count) ;
        score = view.findViewById(R.id.sc_count) ;
        noStudent = view.findViewById(R.id.no_student) ;
        noStudent.setVisibility(View.INVISIBLE);
        progressBar = view.findViewById(R.id.loading_progress) ;
        load() ;
        // The label becomes LEAVE only when the current user's school equals this school's name;
        // otherwise it keeps the layout's text, which the click handler takes as the join path.
        if (MCommon.cUser.getSchool().equals(MCommon.clickedSchool.getName())){
            Join.setText("LEAVE");
        }
        if (MCommon.joinschool){
            MCommon.joinschool  = false ;
        }
        back = view.findViewById(R.id.back) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadschool() ;
            }
        });
        myauth = FirebaseAuth.getInstance() ;
         Join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the button label, not by the stored school: LEAVE
                // leaves, an empty school joins, and membership of any other school shows the
                // Failed dialog without writing anything.
                if (Join.getText().toString().equals("LEAVE")){
                    CollectionReference schooldb = db.collection("School") ;
                    DocumentReference userin = db.collection("Users").document(myauth.getUid() ) ;
                    userin.update("school", "") ;
                    // Members may be stored as the plain first name or with a ",new" suffix, so
                    // both forms are removed; arrayRemove leaves the array unchanged for whichever
                    // form is absent.
                    schooldb.document(MCommon.clickedSchool.getName()).update("studentname", FieldValue.arrayRemove(MCommon.cUser.getFirstName())) ;
                    schooldb.document(MCommon.clickedSchool.getName()).update("studentname", FieldValue.arrayRemove(MCommon.cUser.getFirstName() + ",new")) ;
                    if (MCommon.userRecord != null){
                        // The user's total score is subtracted from the cached school score and
                        // written back, e.g. cached 500 and totalScore "120" give 380 in both
                        // Firestore and the local copy.
                        schooldb.document(MCommon.clickedSchool.getName()).update("score", MCommon.clickedSchool.getScore() - Integer.parseInt(MCommon.userRecord.getTotalScore())) ;
                        MCommon.clickedSchool.setScore(MCommon.clickedSchool.getScore() - Integer.parseInt(MCommon.userRecord.getTotalScore()));
                        score.setText("" + MCommon.clickedSchool.getScore());
                    }
                    Join.setText("JOIN");
                    MCommon.cUser.setSchool("");
                    // Mirrors the remote removal on the cached member list, so the notification
                    // loop below and any later count exclude the user.
                    MCommon.clickedSchool.getStudentname().remove(MCommon.cUser.getFirstName());
                    MCommon.clickedSchool.getStudentname().remove(MCommon.cUser.getFirstName()  + ",new");
                    sUsers.remove(myUser) ;
                    mStudent.notifyDataSetChanged();
                    student.setText("" + sUsers.size());
                    CollectionReference noti = db.collection("Notification") ;
                    // Only hour and minute in the device's default locale are kept, e.g. "14:05",
                    // with no date.
                    String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    // Built once and reused for the user's own notification list and for every
                    // other member's list.
                    Notif notif = new Notif(MCommon.clickedSchool.getName() ,"left",MCommon.cUser.getFirstName(),false, time, MCommon.clickedSchool.getLogo());
                    noti.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot nots) {
                            // For each entry in an existing list, a "left" entry is removed and
                            // then re-added merged with the new notice, its old message first and
                            // comma-joined (old "a", new "b" give "a,b"); every other entry
                            // triggers an arrayUnion of the notice, which stores it only once
                            // because arrayUnion skips equal elements.
                            if (nots.exists()){
                                NotifList notifymyList = nots.toObject(NotifList.class) ;
                                for(Notif notif1: notifymyList.getNotifList()){
                                    if (notif1.getSubject().equals("left")){
                                        noti.document(MCommon.cUser.getFirstName()).update("notifList", FieldValue.arrayRemove(notif1)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                notif.setMessage(notif1.getMessage() + "," + notif.getMessage());
                                                noti.document(MCommon.cUser.getFirstName()).update("notifList", FieldValue.arrayUnion(notif));
                                            }
                                        });
                                    }else{
                                        noti.document(MCommon.cUser.getFirstName()).update("notifList" , FieldValue.arrayUnion(notif));
                                    }
                                }
                            }else {
                                // The user's first notification creates the document with a
                                // one-element list.
                                List<Notif> notifList = new ArrayList<>();
                                notifList.add(notif);
                                NotifList notifs = new NotifList(notifList) ;
                                noti.document(MCommon.cUser.getFirstName()).set(notifs);
                            }
                        }
                    });
                    // The user has already been removed from the cached list, and the name check
                    // skips the user anyway.
                    if (!(MCommon.clickedSchool.getStudentname().size() == 0)){
                        for (String student : MCommon.clickedSchool.getStudentname()){
                            // Only the part before the first comma is used as the document key,
                            // e.g. "name,new" gives "name".
                            String name = student.split("\\,")[0] ;
                            if (!name.equals(MCommon.cUser.getFirstName())){
                                noti.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot notifst) {
                                        // An existing document gets the notice appended, and a
                                        // missing one is created with the notice as its only
                                        // entry.
                                        if (notifst.exists()){
                                            noti.document(name).update("notifList" , FieldValue.arrayUnion(notif)) ;
                                        }else {
                                            List<Notif> notifList = new ArrayList<>();
                                            notifList.add(notif) ;
                                            NotifList notifs = new NotifList(notifList);
                                            noti.document(name).set(notifs);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }else if (MCommon.cUser.getSchool().equals("")){
                    // Local state changes before join() runs, so join() and the label already see
                    // the new school.
                    MCommon.cUser.setSchool(MCommon.clickedSchool.getName());
                    Join.setText("LEAVE");
                    join() ;
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()) ;
                    builder.setMessage("To Join " + MCommon.clickedSchool.getName() + " You First Have To Leave " + MCommon.cUser.getSchool());
                    builder.setTitle("Failed") ;
                    builder .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // Show the Alert Dialog box
                    alertDialog.show();
                }
            }
        });
         // Shows the cached score at creation; the join and leave paths rewrite this text when
         // they change the score.
         score.setText("" + MCommon.clickedSchool.getScore());


        userCollection = db.collection("Users") ;
        profileCollection =db.collection("Profile");
        idCollection = db.collection("ID") ;
        SchoolName.setText(MCommon.clickedSchool.getName());
        scback = view.findViewById(R.id.sc_back_image) ;
        // Picasso loads the banner from the school's image URL asynchronously into the ImageView.
        Picasso.get().load(MCommon.clickedSchool.getImage()).into(scback);
        return view;
    }

    /**
     * Resets the row list and counter and shows the spinner. For every member entry it then chains
     * three reads: the ID document by name for the userId, the Users document for name and image,
     * and the Profile document by first name for score and level. The current user's row is
     * remembered in myUser.
     */
    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        noStudent.setVisibility(View.INVISIBLE);
        // The member count is taken from the cached list before any read returns.
        student.setText(String.valueOf(MCommon.clickedSchool.getStudentname().size()));
        counting = 0 ;
        sUsers = new ArrayList<sUser>() ;
        // With no members, no reads are made: the "no student" text and the button are shown and
        // the spinner is hidden.
        if (MCommon.clickedSchool.getStudentname().size() == 0){
            noStudent.setVisibility(View.VISIBLE);
            Join.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }else {
            for (String studentIDs : MCommon.clickedSchool.getStudentname()) {
                counting ++ ;
                // entries may carry a ",new" suffix after the name
                String[] word = studentIDs.split("\\,");
                // Only an entry with exactly one comma is cut, e.g. "name,new" becomes "name"; an
                // entry with no comma is used whole.
                if (word.length == 2){
                    studentIDs = word[0] ;
                }
                CollectionReference idcol = db.collection("ID") ;
                CollectionReference usercol = db.collection("Users") ;
                idcol.document(studentIDs).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot idDocument) {
                        // The ID document maps a first name to the uid that keys the Users
                        // document.
                        String id = idDocument.getString("userId") ;
                        usercol.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot userDocument) {
                                User user = userDocument.toObject(User.class) ;
                                // Score and position start at 0 and are filled in from the Profile
                                // document before the row is added.
                                sUser singUser = new sUser(user.getFirstName() ,user.getProfileImage(), 0,0) ;
                                if (user.getFirstName().equals(MCommon.cUser.getFirstName())){
                                    myUser = singUser ;
                                }
                                profileCollection.document(user.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot spr) {
                                        Profile profile = spr.toObject(Profile.class) ;
                                        singUser.setScore(profile.getScore());
                                        singUser.setPos(profile.getLevel());
                                        sUsers.add(singUser) ;
                                        // The adapter is built and the spinner swapped for the
                                        // list when counting equals the size of the cached member
                                        // list.
                                        if (counting == MCommon.clickedSchool.getStudentname().size()){
                                            mStudent = new ViewStudentAdapter(getActivity(), sUsers) ;
                                            mStudent.setOnItemClickListener(SchoolViewFragment.this);
                                            mRecyclerView.setAdapter(mStudent);
                                            Join.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }) ;
                    }
                });
            }
        }
    }

    /**
     * Shows the Success dialog first, then writes the membership: the plain name to the school's
     * studentname array and the school name to the user document. It updates the cached school and
     * score, rebuilds the member list and sends "joined" notices to the user and every other
     * member.
     */
    private void join() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()) ;
        builder.setMessage("You Have Successfully Joined " + MCommon.clickedSchool.getName());
        builder.setTitle("Success") ;
        builder.show() ;

        CollectionReference schooldb = db.collection("School") ;
        CollectionReference userin = db.collection("Users") ;
        CollectionReference noti = db.collection("Notification") ;
        // Firestore receives the plain first name while the cached list gets the ",new" form
        // below; load() strips the suffix, so both resolve to the same ID document.
        schooldb.document(MCommon.clickedSchool.getName()).update("studentname", FieldValue.arrayUnion(MCommon.cUser.getFirstName())) ;
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        Notif notif = new Notif(MCommon.clickedSchool.getName() ,"joined",MCommon.cUser.getFirstName(),false, time, MCommon.clickedSchool.getLogo());
        // Needs a signed-in user, since getUid() returns null when nobody is signed in and
        // toString() would then throw.
        String uid = FirebaseAuth.getInstance().getUid().toString();
        userin.document(uid).update("school", MCommon.clickedSchool.getName()) ;
        MCommon.clickedSchool.getStudentname().add(MCommon.cUser.getFirstName() + ",new") ;
        // The shown score includes the user's total, e.g. 500 plus "120" shows 620; 0 is added
        // when there is no user record.
        int scorei = MCommon.clickedSchool.getScore() + (MCommon.userRecord != null ? Integer.parseInt(MCommon.userRecord.getTotalScore()) : 0) ;

        score.setText(""+ scorei);
        // Runs after the ",new" entry is added, so the rebuilt list includes the new member.
        load() ;
        noti.document(MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot nots) {
                if (nots.exists()){
                    noti.document(MCommon.cUser.getFirstName()).update("notifList", FieldValue.arrayUnion(notif));
                }else {
                    List<Notif> notifList = new ArrayList<>();
                    notifList.add(notif);
                    NotifList notifs = new NotifList(notifList) ;
                    noti.document(MCommon.cUser.getFirstName()).set(notifs);
                }
            }
        });
        if (MCommon.userRecord != null) {
            // The written value is the user's total plus the cached school score, and the cache is
            // set to the same sum so that a later leave subtracts from it.
            schooldb.document(MCommon.clickedSchool.getName()).update("score", Integer.parseInt(MCommon.userRecord.getTotalScore()) + MCommon.clickedSchool.getScore());
            MCommon.clickedSchool.setScore(Integer.parseInt(MCommon.userRecord.getTotalScore()) + MCommon.clickedSchool.getScore());
        }
        // The cached list now holds the user's own ",new" entry, which the name check skips.
        if (!(MCommon.clickedSchool.getStudentname().size() == 0)){
            for (String student : MCommon.clickedSchool.getStudentname()){
                String name = student.split("\\,")[0] ;
                if (!name.equals(MCommon.cUser.getFirstName())){
                    noti.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot notifst) {
                            if (notifst.exists()){
                                NotifList notifymyList = notifst.toObject(NotifList.class) ;
                                boolean joined = false ;
                                // Every existing "joined" entry is removed and replaced by a
                                // merged copy whose message starts with the old one, e.g. old "a"
                                // and new "b" give "a,b".
                                for(Notif notif1: notifymyList.getNotifList()){
                                    if (notif1.getSubject().equals("joined")){
                                        joined = true ;
                                        noti.document(name).update("notifList", FieldValue.arrayRemove(notif1)).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                // each student's merged notice is a copy: notif itself is shared
                                                noti.document(name).update("notifList", FieldValue.arrayUnion(new Notif(notif.getSender(), "joined", notif1.getMessage() + "," + notif.getMessage(), false, time, notif.getImage())));
                                            }
                                        });
                                    }
                                }
                                // Only a member whose list has no "joined" entry gets the plain
                                // notice.
                                if (!joined){
                                    noti.document(name).update("notifList", FieldValue.arrayUnion(notif)) ;
                                }
                            }else {
                                List<Notif> notifList = new ArrayList<>();
                                notifList.add(notif) ;
                                NotifList notifs = new NotifList(notifList) ;
                                noti.document(name).set(notifs);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Opens a member's profile through chained reads: ID to Users to Achievements to Profile,
     * after which the Record and Score reads start side by side. Only the Score callback closes
     * the progress dialog and shows PreviewProfileDialog, and the Record read is not awaited
     * before it opens.
     */
    @Override
    public void OnItemClick(String  name) {
        CollectionReference idcol = db.collection("ID") ;
        CollectionReference usercol = db.collection("Users") ;
        CollectionReference profiledb= db.collection("Profile") ;
        CollectionReference scorecol = db.collection("Score") ;
        CollectionReference achcol = db.collection("Achievements") ;
        mItem = new ArrayList<Acheivment>() ;
        // Cleared first so that a member without an Achievements document leaves it null instead
        // of keeping the previous member's list.
        MCommon.achAdapter = null ;
        ProgressDialog load = new ProgressDialog(getActivity()) ;
        load.setTitle("Loading...");
        load.show();
        idcol.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot sID) {
               // The userId field of the name's ID document keys the Users document.
               Object id = sID.get("userId") ;
                usercol.document(id.toString()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot suserdoc) {
                        MCommon.clickedUser = suserdoc.toObject(User.class) ;
                        achcol.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot achdoc) {
                                MCommon.change = true ;
                                if (achdoc.exists()){
                                    UpAch acheivments = achdoc.toObject(UpAch.class) ;
                                    for(Acheivment achv: acheivments.getAcheivments()){
                                        mItem.add(achv) ;
                                    }
                                    // Reversed so the last stored achievement is listed first.
                                    Collections.reverse(mItem);
                                    mItemAdapter = new AchAdapter(getActivity(), mItem) ;
                                    MCommon.achAdapter = mItemAdapter ;
                                }
                                profiledb.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot profdoc) {
                                        MCommon.clicked_profile = profdoc.toObject(Profile.class) ;
                                        db.collection("Record").document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot userrec) {
                                                MCommon.clickedUserRecord = userrec.toObject(UserRecord.class) ;
                                            }
                                        });
                                        scorecol.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot sscore) {
                                                MCommon.clickedScore = sscore.toObject(sScore.class) ;
                                                load.dismiss();
                                                PreviewProfileDialog previewProfileDialog = new PreviewProfileDialog() ;
                                                previewProfileDialog.show(getFragmentManager() ,"preview");
                                            }
                                        });

                                    }
                                });

                            }
                        });
                    }
                }) ;
            }
        });
    }

    @Override
    public void Challenge(String name) {
        // The challenged name goes into MCommon.challenger before SubDialog is shown.
        MCommon.challenger = name ;
        SubDialog subDialog = new SubDialog() ;
        subDialog.show(getFragmentManager(), "sub");
    }
}
