/*
 * The home screen: a user header with image, level, XP bar and welcome line, two recycler lists,
 * and shortcut buttons that hand off to MainActivity. It keeps three Firestore reads going. A
 * snapshot listener over OnlineRecord, ordered by rank, shows the user's position and rank. A
 * snapshot listener on the user's Notification document refills MCommon.notifList and the badge
 * count. A one-time get of the Post collection fills the post list. Item clicks from both adapters
 * come back through OnPostClick and playquiz.
 */
package com.fendevik.gquiz.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Notif;
import com.fendevik.gquiz.Model.NotifList;
import com.fendevik.gquiz.Model.Post;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.PostAdapter;
import com.fendevik.gquiz.adapters.cardAdapter;
import com.fendevik.gquiz.dialogs.NotifDailog;
import com.fendevik.gquiz.dialogs.TaskDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment implements PostAdapter.OnItemClickListener, cardAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView,mRecyclerView2;
    /**
     * mPost is filled by the Post query callback. That callback is delivered on the main thread
     * after onCreateView returns, so the list assigned near the end of onCreateView exists by
     * then.
     */
    List<Post> mPost;
    PostAdapter mPostAdapter;
    cardAdapter mCardAdapter;
    TextView welcome,tview;

    FirebaseFirestore db=FirebaseFirestore.getInstance();
    private CollectionReference mDatabaseRef;
    ImageView userImage;
    TextView level;
    LinearLayout online,friends,scoreboard;
    ProgressBar levelProgress;
    Button play,task;
    HorizontalScrollView scroll;
    TextView cposition,crank,count;
    ImageView notification;
    /**
     * The notification listener declares its own local notifList and num, which shadow these two
     * fields.
     */
    List<Notif> notifList = new ArrayList<>();
    int num = 0;
    /**
     * The registration is kept so that onDestroyView can remove the notification listener.
     */
    ListenerRegistration notifListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.home_layout,container,false);

        mRecyclerView2=v.findViewById(R.id.event_recycler_view);
        mRecyclerView2.setHasFixedSize(true);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));

        notification = v.findViewById(R.id.notification);
        count = v.findViewById(R.id.notifcount);

        mRecyclerView=v.findViewById(R.id.post_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDatabaseRef=db.collection("Post");
        task=v.findViewById(R.id.task);
        scroll=v.findViewById(R.id.scroll);
        tview=v.findViewById(R.id.view);
        online=v.findViewById(R.id.online);
        friends=v.findViewById(R.id.friendds);
        scoreboard=v.findViewById(R.id.scoreboard);
        userImage=v.findViewById(R.id.users_image);
        level=v.findViewById(R.id.current_level);
        welcome=v.findViewById(R.id.welcome);
        levelProgress=v.findViewById(R.id.added_progress);

        // Picasso loads the profile image asynchronously into userImage, so the view may stay
        // blank until the download finishes.
        Picasso.get()
                .load(MCommon.cUser.getProfileImage())
                .into(userImage);
        level.setText("Level "+MCommon.userprofile.getLevel());
        // The bar's maximum is the XP for the level and its progress is the current XP. For
        // example, a levelxp of 500 and an XP of 125 fills a quarter of the bar.
        levelProgress.setMax(MCommon.levelxp);
        levelProgress.setProgress(MCommon.userprofile.getXp());
        cposition = v.findViewById(R.id.cposition);
        crank = v.findViewById(R.id.crank);
        play = v.findViewById(R.id.cPlay);

        // This listener is bound to the activity, so Firestore detaches it when the activity
        // stops, not when this view is destroyed. Results come in descending rank, so the highest
        // rank is position 1.
        db.collection("OnlineRecord").orderBy("rank", Query.Direction.DESCENDING)
                .addSnapshotListener(getActivity(), new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        // pos is reset on every snapshot and counts from 1. For example, with
                        // ranks 90, 70 and 50 and the user holding 70, the screen shows "#2" and
                        // "70".
                        int pos=1;
                        for(DocumentSnapshot qu : queryDocumentSnapshots){
                            // The user's record is found by comparing each document ID with their
                            // first name.
                            if(qu.getId().equals(MCommon.cUser.getFirstName()))
                            {
                                cposition.setText("#"+pos);
                                crank.setText(""+qu.getLong("rank"));
                            }
                            pos++;
                        }

                    }
                });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).clickonline("");
            }
        });


        welcome.setText("Welcome "+MCommon.cUser.getFirstName());

        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TaskDialog().show(getFragmentManager(),"task");

            }
        });
        // The text view is made clickable so that a tap scrolls the horizontal strip to its right
        // end.
        tview.setClickable(true);
        tview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               scroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // The card adapter is created from the activity alone. Its item clicks come back to this
        // fragment through the listener set below.
        mCardAdapter = new cardAdapter(getActivity());
        mRecyclerView2.setAdapter(mCardAdapter);
        mCardAdapter.setOnItemClickListener(HomeFragment.this);

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotifDailog().show(getFragmentManager(),"notif");
            }
        });

        // Notifications live in a document keyed by the user's first name, the same key Feedback
        // writes to.
        DocumentReference NotifRef = db.collection("Notification")
                .document(MCommon.cUser.getFirstName());

        // Removed when this view is destroyed, as the next view adds its own
        notifListener = NotifRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // The shared list is cleared first, so each snapshot replaces the previous
                // contents instead of adding to them.
                MCommon.notifList.clear();
                if(documentSnapshot.exists()){
                    NotifList notifList = documentSnapshot.toObject(NotifList.class);
                    List<Notif> notification = notifList.getNotifList();
                    // This local count gives the badge number, for example "3" for three stored
                    // notices.
                    int num = 0;
                    for(Notif notifs : notification){
                        num++;
                        MCommon.notifList.add(notifs);
                    }
                    // arrayUnion appends to the end of the array, so reversing the list puts the
                    // newest notice first.
                    Collections.reverse(MCommon.notifList);
                    count.setText(""+num);
                    count.setVisibility(View.VISIBLE);
                }else {
                    // A missing document hides the badge. An existing document with an empty list
                    // still shows the badge, with "0".
                    count.setVisibility(View.GONE);
                }
            }
        });


        CollectionReference questionRef=db.collection("Question");
        // This is a single read, not a live listener, so posts added later appear only when the
        // view is created again.
        mDatabaseRef.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                for(QueryDocumentSnapshot documentSnapshot:queryDocumentSnapshots){
                    Post post=documentSnapshot.toObject(Post.class);
                    mPost.add(post);
                }
                // The adapter is built only after every post has been added, and its clicks go to
                // OnPostClick.
                mPostAdapter = new PostAdapter(getActivity(), mPost);
                mRecyclerView.setAdapter(mPostAdapter);
                mPostAdapter.setOnItemClickListener(HomeFragment.this);

            }
        });
        // The online, friends and scoreboard panels only delegate to MainActivity and hold no
        // logic here.
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((MainActivity)getActivity()).clickonline("online");
            }
        });
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).clickonline("friends");
            }
        });
        scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).scoreb();
            }
        });


        // This list must be assigned before the Post callback runs, because that callback adds to
        // it.
        mPost=new ArrayList<>();


        return v;
    }

    @Override
    public void OnPostClick(String url) {
        // The URL is opened with ACTION_VIEW. If no installed app can handle it, startActivity
        // throws ActivityNotFoundException.
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops snapshots from writing to the badge view after it has been
        // destroyed.
        notifListener.remove();
    }

    @Override
    public void playquiz() {

        ((MainActivity)getActivity()).load();
    }
}
