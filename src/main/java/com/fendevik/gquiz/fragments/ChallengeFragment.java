/*
 * Runs the challenge screen of the quiz app. From it the player starts a local game, an online
 * game, a game with friends or a recent game, or opens a rank board. A bottom sheet collects the
 * subject and, for local play, a coin stake. Done() turns those choices into a "create" bundle for
 * a Connect_dialog. Dialogs are given this fragment as their target and report back through the
 * onSend callbacks (open, opennext, lunch, profile, watched). Shared state lives in MCommon static
 * fields such as onlineStat, userprofile, friends, func and playingtable, while onlineMode,
 * subject, amount and name must be set before Done() runs.
 */
package com.fendevik.gquiz.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Model.Acheivment;
import com.fendevik.gquiz.Model.Challenge;
import com.fendevik.gquiz.Model.OnlineStat;
import com.fendevik.gquiz.Model.Profile;
import com.fendevik.gquiz.Model.UpAch;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.Model.UserRecord;
import com.fendevik.gquiz.Model.sScore;
import com.fendevik.gquiz.PlayingRegulars;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.AchAdapter;
import com.fendevik.gquiz.adapters.ChallengeAdapter;
import com.fendevik.gquiz.adapters.RankAdapter;
import com.fendevik.gquiz.dialogs.Connect_dialog;
import com.fendevik.gquiz.dialogs.FriendsDialog;
import com.fendevik.gquiz.dialogs.Online_Video;
import com.fendevik.gquiz.dialogs.PreviewProfileDialog;
import com.fendevik.gquiz.dialogs.RankPreviewDialog;
import com.fendevik.gquiz.dialogs.RecentDialog;
import com.fendevik.gquiz.dialogs.Select_dialog;
import com.fendevik.gquiz.dialogs.SubDialog;
import com.fendevik.gquiz.dialogs.Video_dialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements one listener interface per adapter or dialog, so every dialog that calls
 * setTargetFragment(this, 1) can call back into this fragment.
 */
public class ChallengeFragment extends Fragment implements ChallengeAdapter.OnItemClickListener, View.OnClickListener, Select_dialog.onSend, FriendsDialog.onSend, Connect_dialog.onSend, RankAdapter.OnItemClickListener, RankPreviewDialog.onSend, Video_dialog.onSend {
    RecyclerView recyclerView;
    ImageView backbtn;
    /**
     * playoption and ranklayout are swapped so that only one shows at a time: the play choices or
     * the rank board.
     */
    LinearLayout recent, local, online, friendss, rankboard, playoption, ranklayout;
    LinearLayoutManager linearLayoutManager;
    /**
     * The hend views are the coin-stake buttons in the bottom sheet, hold is the coin panel,
     * subhold is the subject panel, and back returns from the coins to the subjects.
     */
    View hend, hend2, hend3, hend4, hend5, hend6, back, hold, subhold ;
    String subject;
    BottomSheetDialog bottomSheetDialog;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Coin stake sent with the "create" bundle; next() sets it to 0 in online mode, and the hend
     * buttons set it to 100 to 5000.
     */
    int amount = 0;
    /**
     * Number of friends whose Online document says "true", added up by countOnlineFriends().
     */
    int num = 0;
    /**
     * Set to true by open() when a dialog hands over a code.
     */
    boolean create = false;
    Connect_dialog connect_dialog;
    TextView count, myrank;
    /**
     * Code sent as "name" in the Connect_dialog bundle; it stays "" unless open() has stored a
     * code.
     */
    String name = "";
    /**
     * Decides whether next() skips the coin choice, and is passed to PlayingRegulars as the
     * "online" extra.
     */
    boolean onlineMode = false;
    int value = 0;
    String dif = "false";
    /**
     * Number of friend lookups that have answered, counted whether or not a document exists, so
     * the label is set only once.
     */
    int countn = 0;
    List<OnlineStat> onlinePlays;
    RankAdapter rankAdapter;
    AchAdapter mItemAdapter;
    List<Acheivment> mItem;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the screen with the play options showing and the rank board hidden.
        View rootview = inflater.inflate(R.layout.challenge_layout,container,false);
        backbtn = rootview.findViewById(R.id.back);
        playoption = rootview.findViewById(R.id.playoption);
        ranklayout = rootview.findViewById(R.id.ranklayout);
        rankboard = rootview.findViewById(R.id.rankboard);
        playoption.setVisibility(View.VISIBLE);
        ranklayout.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootview.findViewById(R.id.rank_recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The bottom sheet is built once and reused for every game start; its subject and coin
        // buttons all route to onClick(View).
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.subject_bottom_sheet, null);
        bottomSheetDialog.setContentView(view);
        View science = view.findViewById(R.id.science);
        View maths = view.findViewById(R.id.maths);
        View english = view.findViewById(R.id.english);
        View social = view.findViewById(R.id.social);
        // Leaves the rank board: it puts back the rank number that rankopen() replaced with "Back"
        // and turns the arrow back to 0 degrees.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playoption.setVisibility(View.VISIBLE);
                ranklayout.setVisibility(View.GONE);
                if(MCommon.onlineStat!=null) {
                    int rank = MCommon.onlineStat.getRank();
                    myrank.setText(""+rank);
                }
                backbtn.setRotation(0);
            }
        });
        // With no online stats loaded, Online_Video is shown first.
        if(MCommon.onlineStat == null) {
            Online_Video onlineVideo = new Online_Video();
            onlineVideo.show(getFragmentManager(), "onlinevideo");
        }
        count = rootview.findViewById(R.id.count);
        myrank = rootview.findViewById(R.id.myrank);
        friendss = rootview.findViewById(R.id.friendsd);
        recent = rootview.findViewById(R.id.recent);
        hend = view.findViewById(R.id.hend);
        hend2 = view.findViewById(R.id.hend2);
        hend3 = view.findViewById(R.id.hend3);
        hend4 = view.findViewById(R.id.hend4);
        hend5 = view.findViewById(R.id.hend5);
        hend6 = view.findViewById(R.id.hend6);
        hend.setOnClickListener(this);
        hend2.setOnClickListener(this);
        hend3.setOnClickListener(this);
        hend4.setOnClickListener(this);
        hend5.setOnClickListener(this);
        hend6.setOnClickListener(this);
        // Shows 100 as the rank when no online stats exist.
        if(MCommon.onlineStat!=null) {
            int rank = MCommon.onlineStat.getRank();
            myrank.setText(""+rank);
        }else {
            myrank.setText("100");
        }
        rankboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankopen();
            }
        });
        friendss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMode = false;
                FriendsDialog friendsDialog = new FriendsDialog();
                friendsDialog.setTargetFragment(ChallengeFragment.this, 1);
                friendsDialog.show(getFragmentManager(), "friends");

            }
        });
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMode = false;
                RecentDialog recentDialog = new RecentDialog();
                recentDialog.setTargetFragment(ChallengeFragment.this, 1);
                recentDialog.show(getFragmentManager(), "recentdialogue");
            }
        });
        hold = view.findViewById(R.id.coishold);
        subhold = view.findViewById(R.id.subjectshold);
        back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back();
            }
        });
        hold.setVisibility(View.GONE);


        science.setOnClickListener(this);
        maths.setOnClickListener(this);
        english.setOnClickListener(this);
        social.setOnClickListener(this);
        // The lookups run asynchronously, so num is still 0 when the label is first set;
        // countOnlineFriends() rewrites the label after the last reply.
        countOnlineFriends();
        count.setText(String.valueOf(num));
        online = rootview.findViewById(R.id.online);
        local = rootview.findViewById(R.id.local);
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player ranked below 8 must first go through Video_dialog; watched() then
                // raises the rank by 10 and opens the sheet itself.
                if(MCommon.onlineStat!=null && MCommon.onlineStat.getRank() < 8){
                    Video_dialog video_dialog = new Video_dialog();
                    video_dialog.setTargetFragment(ChallengeFragment.this, 1);
                    video_dialog.show(getFragmentManager(), "video");
                }else{
                onlineMode = true;
                bottomSheetDialog.show();

                }
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMode = false;
                Select_dialog subject_dialog = new Select_dialog();
                subject_dialog.setTargetFragment(ChallengeFragment.this, 1);
                subject_dialog.show(getFragmentManager(), "selectd");
            }
        });
        // MCommon.func lets another screen ask for the rank board or the friends dialog to open at
        // once; it is cleared below so the request fires only once.
        if(MCommon.func == "online"){
            rankopen();
        }else if(MCommon.func == "friends"){
            FriendsDialog friendsDialog = new FriendsDialog();
            friendsDialog.setTargetFragment(this, 1);
            friendsDialog.show(getFragmentManager(), "friends");
        }
        MCommon.func= "";
        return rootview;
    }
    /**
     * Looks up every friend in the Online collection and shows how many are online. A friend entry
     * is split on commas and its first part is the document key, so "abc,xyz" reads Online/abc.
     * Only successful replies move countn. For example, with 3 friends and 2 online, the label
     * shows 2 once the third reply arrives. With no friends loaded, the method does nothing.
     */
    private void countOnlineFriends() {
        if (MCommon.friends == null) return;
        for (String id : MCommon.friends.getFriends()) {
            db.collection("Online").document(id.split("\\,")[0]).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot o) {
                    if (o.exists()) {
                        if (o.getString("online").equals("true")) {
                            num++;
                        }
                    }
                        countn++;
                        if(countn == MCommon.friends.getFriends().size()){
                            count.setText(""+num);
                        }

                }
            });
        }
    }
    /**
     * Switches to the rank board and loads every OnlineRecord, highest rank first. The rank label
     * reads "Back" while the board is open, and onResume() checks for that text so it does not
     * overwrite it.
     */
    private void rankopen() {
        // get rank board

        backbtn.setRotation(270);
        myrank.setText("Back");
        playoption.setVisibility(View.GONE);
        ranklayout.setVisibility(View.VISIBLE);
        // The list is rebuilt on each call so that opening the board again does not add entries
        // twice.
        onlinePlays = new ArrayList<>();
        db.collection("OnlineRecord").orderBy("rank", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>( ) {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if(!queryDocumentSnapshots.isEmpty()){
                    for(DocumentSnapshot documentSnapshot : queryDocumentSnapshots){
                        if(documentSnapshot.exists()){
                            OnlineStat o  = documentSnapshot.toObject(OnlineStat.class);
                            // Records without a stored name fall back to their document id for
                            // display.
                            if(o.getName()==null) {
                                o.setName(documentSnapshot.getId());
                            }
                            onlinePlays.add(o);
                            // The adapter is attached only when the list matches the snapshot
                            // size, that is after the last document has been read.
                            if(onlinePlays.size() == queryDocumentSnapshots.size()){
                                rankAdapter = new RankAdapter(getActivity(), onlinePlays);
                                rankAdapter.setOnItemClickListener(ChallengeFragment.this);
                                recyclerView.setAdapter(rankAdapter);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * A Challenge named "Regular" opens the subject dialog through regular(); every other name
     * goes to time().
     */
    @Override
    public void onItemClick(Challenge challege) {
     if(challege.getName().equals("Regular"))
         regular();
     else time();
    }
    private void time() {
    }
    private void regular() {
        onlineMode = false;
        new SubDialog().show(getFragmentManager(), "sub");
    }
    /**
     * Subject buttons store the subject and go on through next(). Coin buttons store a fixed stake
     * and call Done() straight away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.science:
                subject = "Science";
                next();
                break;
            case R.id.social:
                subject = "Social";
                next();
                break;
            case R.id.maths:
                subject = "Maths";
                next();
                break;
            case R.id.english:
                subject = "English";
                next();
                break;

            case R.id.hend:
                amount = 100;
                Done();
                break;
            case R.id.hend2:
                amount = 300;
                Done();
                break;
            case R.id.hend3:
                amount = 500;
                Done();
                break;
            case R.id.hend4:
                amount = 1000;
                Done();
                break;
            case R.id.hend5:
                amount = 3000;
                Done();
                break;
            case R.id.hend6:
                amount = 5000;
                Done();
                break;

        }

    }
    /**
     * In online mode the coin panel is skipped and Done() runs with a stake of 0. In local mode
     * the subject panel is swapped for the coin panel.
     */
    public void next(){
        if(onlineMode){
           amount = 0;
           Done();
        }
        else {
            hold.setVisibility(View.VISIBLE);
            subhold.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            //open coin choice
        }
    }
    /**
     * Undoes next(): shows the subjects again and hides the coin panel and its back arrow.
     */
    public void Back(){
        hold.setVisibility(View.GONE);
        subhold.setVisibility(View.VISIBLE);
        back.setVisibility(View.INVISIBLE);
        //close coin choice
    }
    @Override
    public void open(String code) {
        bottomSheetDialog.show();
        create = true;
        name = code;
    }
    @Override
    public void opennext(Bundle bundle) {
        Connect_dialog connect_dialog = new Connect_dialog();
        connect_dialog.setArguments(bundle);
        connect_dialog.setTargetFragment(this, 1);
        connect_dialog.show(getFragmentManager(), "connect");

    }
    /**
     * Needs MCommon.userprofile to be loaded. A stake above the coin balance shows an alert
     * instead of connecting. For example, a stake of 300 with 250 coins fails, while a stake of 0
     * passes for any balance that is not negative. On success the bundle carries the amount, the
     * subject, the type "create", the name and "Player1", and the sheet is closed.
     */
    public  void  Done(){
        if(amount <= MCommon.userprofile.getCoins()) {
            connect_dialog = new Connect_dialog();
            Bundle bundle = new Bundle();
            bundle.putInt("amount", amount);
            bundle.putString("subject", subject);
            bundle.putString("type", "create");
            bundle.putString("name", name);
            bundle.putString("player", "Player1");
            connect_dialog.setArguments(bundle);
            connect_dialog.setTargetFragment(this, 1);

            connect_dialog.show(getFragmentManager(), "connect");
            value++;
            bottomSheetDialog.dismiss();
        }else{
            AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Failed");
            builder.setMessage("Not enough coins to continue");
            builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Refreshes the rank unless the rank board is open. It also closes any "connect" dialog left
     * over from before the fragment was paused.
     */
    @Override
    public void onResume() {
        if(MCommon.onlineStat!=null && !myrank.getText().toString().equals("Back")) {
            int rank = MCommon.onlineStat.getRank();
            myrank.setText("" + rank);
        }
        DialogFragment connectDialog = (DialogFragment) getFragmentManager().findFragmentByTag("connect");

        if (connectDialog != null) {

            connectDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    public void lunch(String code, int merank, int yourank, boolean created) {
        if(MCommon.playingtable){
            return;
        }
        Intent i = new Intent(getActivity(), PlayingRegulars.class);
        i.putExtra("online", onlineMode);
        if(PlayingRegulars.fa!=null)
            PlayingRegulars.fa.finish();
            i.putExtra("Player", code);
            i.putExtra("merank", merank);
            i.putExtra("yourank", yourank);
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("connect");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            MCommon.playingtable = true;
        startActivity(i);

    }

    /**
     * Stores the tapped row in MCommon.stats before showing RankPreviewDialog, which is where that
     * dialog takes its data from.
     */
    @Override
    public void OnItemClick(OnlineStat onlineStat) {
        //rank click
        RankPreviewDialog previewDialog = new RankPreviewDialog();
        previewDialog.setTargetFragment(this, 1);
        MCommon.stats = onlineStat;
        previewDialog.show(getFragmentManager(), "rankdialog");
    }

    @Override
    public void Onplay(String code) {

    }

    /**
     * Loads a player's profile through chained Firestore reads. The ID/{id} document gives userId,
     * which leads to Users, then to Achievements/{id} and Profile/{id}. After that, Record/{id}
     * and Score/{id} are requested side by side. The results are left in MCommon fields, and
     * PreviewProfileDialog opens and the progress dialog closes only when the Score reply arrives.
     */
    public void preview(String id){
        CollectionReference ids = this.db.collection("ID");
        CollectionReference users  =this.db.collection("Users");
        CollectionReference profilee  = this.db.collection("Profile");
        CollectionReference scores  = this.db.collection("Score");
        CollectionReference Achievements  = this.db.collection("Achievements");
        mItem = new ArrayList<>();
        // Cleared first, so the preview finds null when the player has no Achievements document.
        MCommon.achAdapter = null;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        ids.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String userID = documentSnapshot.get("userId").toString();
                users.document(userID).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot us) {
                        MCommon.clickedUser = us.toObject(User.class);
                        Achievements.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                MCommon.change = true;
                                if(documentSnapshot.exists()){
                                    UpAch achh = documentSnapshot.toObject(UpAch.class);
                                    for(Acheivment a : achh.getAcheivments()){
                                        mItem.add(a);
                                    }

                                    // Reverses the stored achievement order before handing the
                                    // list to the adapter.
                                    Collections.reverse(mItem);
                                    mItemAdapter = new AchAdapter(getActivity(), mItem);
                                    MCommon.achAdapter = mItemAdapter;

                                }
                                profilee.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        MCommon.clicked_profile = documentSnapshot.toObject(Profile.class);
                                        db.collection("Record").document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                MCommon.clickedUserRecord = documentSnapshot.toObject(UserRecord.class);
                                            }
                                        });
                                        scores.document(id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                MCommon.clickedScore = documentSnapshot.toObject(sScore.class);
                                                progressDialog.dismiss();
                                                PreviewProfileDialog preview = new PreviewProfileDialog();
                                                preview.show(getFragmentManager(), "preview");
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
     * A Connect_dialog left waiting in MCommon.connect_dialog is attached to this fragment, shown
     * once, then cleared so it is not shown again.
     */
    @Override
    public void onStart() {
        if(MCommon.connect_dialog!=null) {
            onlineMode = false;
            Connect_dialog connect_dialog = MCommon.connect_dialog;
            connect_dialog.setTargetFragment(this, 1);
            connect_dialog.show(getFragmentManager(), "connect");
            MCommon.connect_dialog = null;
        }
        super.onStart();
    }

    @Override
    public void profile(String id) {
        preview(id);
    }

    @Override
    public void watched(Boolean status) {
       int oldrank =  MCommon.onlineStat.getRank();
        if(status){
            db.collection("OnlineRecord").document(MCommon.cUser.getFirstName()).update("rank", MCommon.onlineStat.getRank()+10).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("video");
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                    myrank.setText(""+(oldrank+10));
                    onlineMode = true;
                    bottomSheetDialog.show();
                }
            });
        }else{
            Toast.makeText(getActivity(), "offer failed", Toast.LENGTH_SHORT).show();
        }
    }
}
