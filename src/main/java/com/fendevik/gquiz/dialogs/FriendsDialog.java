/*
 * Shows the user's friends in a dialog, each with a profile image and an online value, and passes
 * a chosen match room to the fragment that opened it. load() walks the shared MCommon.friends list
 * and, for each friend entry, chains three Firestore reads. The first reads ID by name to get a
 * userId, the second reads Users by that id for the profile image, and the third reads Online by
 * name for the online value. Both load() and the swipe refresh keep counters across their
 * asynchronous callbacks and act only when the last reply arrives. The host must set a target
 * fragment that implements onSend before the dialog attaches, because play clicks from the adapter
 * are forwarded to it.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.User;
import com.fendevik.gquiz.R;
import com.fendevik.gquiz.adapters.FriendsAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class FriendsDialog extends AppCompatDialogFragment implements FriendsAdapter.OnItemClickListener {
  FirebaseFirestore db;
  CollectionReference users;
  LinearLayoutManager linearLayoutManager;
  ProgressBar progressBar;
  TextView notext;
  SwipeRefreshLayout swipeRefreshLayout;
  ImageView close;
  /**
   * Callback the target fragment implements; open receives the room id that the adapter hands to
   * Onplay.
   */
  public interface onSend{
    void open(String roomId);
  }
  public onSend monSend;
  private RecyclerView mRecyclerView;
  FriendsAdapter mUserAdapter;
  private List<User> mUsers;
  /**
   * done counts Online replies during one refresh. count counts friend entries that are finished,
   * either skipped at once in load() or fully looked up. Each is reset to 0 when it reaches its
   * total, so the next pass starts from zero.
   */
  int done=0;
  int count=0;
  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
    LayoutInflater inflater=getActivity().getLayoutInflater();
    View view=inflater.inflate(R.layout.friends_dialogue,null);
    db=FirebaseFirestore.getInstance();
    // Users holds profile documents keyed by userId, not by friend name, so load() reaches it
    // through the ID collection.
    users= db.collection("Users");
    linearLayoutManager=new LinearLayoutManager(getActivity());
    progressBar=view.findViewById(R.id.progress);
    notext=view.findViewById(R.id.nofriends);

    mRecyclerView=view.findViewById(R.id.friends_recycler);
    mRecyclerView.setHasFixedSize(true);
mRecyclerView.setLayoutManager(linearLayoutManager);
    swipeRefreshLayout=view.findViewById(R.id.swiperefresh);
    // Stays hidden until load() finds there is no friend to show.
    notext.setVisibility(View.INVISIBLE);

    close=view.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDialog().dismiss();
      }
    });

// Created before load() because the Firestore callbacks started by load() append to this list.
mUsers=new ArrayList<>();
load();
swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
  @Override
  public void onRefresh() {
    // With no friends loaded, no reply will ever come to stop the spinner, so it is stopped here.
    if(mUsers.isEmpty()) swipeRefreshLayout.setRefreshing(false);


    for(  User user : mUsers) {
      CollectionReference current= db.collection("Online");

      // Each loaded name has the form name,onlineValue, so parts[0] recovers the bare name used as
      // the Online document id; for example "ann,x" gives "ann".
      final String parts[]
              =user.getFirstName().split("\\,");
      current.document(parts[0])
              .get()
              .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {

                  String str;
                  if(documentSnapshot.exists() ==false) str="2020-04-19_16:14"; else str=documentSnapshot.getString("online");
                  // The document id equals parts[0], so the name is rebuilt with the fresh online
                  // value instead of having a second value appended to the old one.
                  user.setFirstName(documentSnapshot.getId()+","+str);
                  done++;
                  // Replies may arrive in any order, and only the reply that brings done up to the
                  // list size redraws the rows and ends the refresh.
                  if(done==mUsers.size()){
                    done=0;
                    mUserAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);

                  }
                }
              });
    }
  }
});


    ((MainActivity)getActivity()).showad();
    builder.setView(view);
    builder.setCancelable(false);

    AlertDialog dialog=builder.create();

    // Window.setLayout takes the window width and height in pixels.
    dialog.getWindow().setLayout(100, 300);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    // A transparent window background means only the inflated layout's own background is drawn.
    dialog.getWindow().setBackgroundDrawable(d);
    return dialog;
  }

  /**
   * Fills mUsers from MCommon.friends, whose entries are either a bare name or name,tag. Entries
   * whose tag is not play are only counted. For example, friends ann, bob,play and cal,x give a
   * size of 3: cal adds 1 to count at once, the ann and bob lookups each add 1 when their last
   * read succeeds, and whichever lookup brings count to 3 builds the adapter.
   */
  private void load() {
    if(MCommon.friends!=null){

    for (String s:MCommon.friends.getFriends()  ) {
      String parts[]=s.split("\\,");
      final String fr=parts[0];
      // "name,play" is a friend who invited this user to a match
      if(parts.length!=1 && !parts[1].equals("play")){ count++;continue;}
      db.collection("ID").document(parts[0])
              .get()
              .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                  // The ID document maps a friend name to the userId key used in Users.
                  String userId=documentSnapshot.get("userId").toString();
                  users.document(userId)
                          .get()
                          .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                              // Declared final so the nested Online callback can complete it.
                              final User user=new User();
                              user.setFirstName(fr);
                              user.setProfileImage(documentSnapshot.getString("profileImage"));
                              db.collection("Online").document(user.getFirstName())
                                      .get()
                                      .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {

                                          // fixed fallback timestamp when the friend has no online record
                                          String str;
                                          if(documentSnapshot.exists() ==false) str="2020-04-19_16:14"; else str=documentSnapshot.getString("online");


                                          // Stored as name,onlineValue; the refresh splits on that
                                          // comma to get the name back.
                                          user.setFirstName(user.getFirstName()+","+str);
                                          mUsers.add(user);

                                          count++;
                                          // Compared against the full list size, skipped entries
                                          // included, because count includes them too.
                                          if(count==MCommon.friends.getFriends().size()){
                                            count=0;
                                            // The adapter is created only here, after every lookup
                                            // has replied, so until then the list shows no rows
                                            // and the progress bar keeps spinning.
                                            mUserAdapter=new FriendsAdapter(getActivity(),mUsers);
                                            mUserAdapter.setOnItemClickListener(FriendsDialog.this);
                                            mRecyclerView.setAdapter(mUserAdapter);
                                            progressBar.setVisibility(View.GONE);
                                            notext.setVisibility(View.GONE);

                                          }
                                        }
                                      });
                            }
                          });
                }
              });

    }
    // no friend to look up: every entry is a request or a sent one, or there is none
    if(count==MCommon.friends.getFriends().size()){ count=0; progressBar.setVisibility(View.GONE); notext.setVisibility(View.VISIBLE); }
    }else {
      // MCommon.friends is null, so there is nothing to load and the empty message shows at once.
      progressBar.setVisibility(View.INVISIBLE);
      notext.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);

    try {
      // The target fragment must implement onSend; any other type makes the cast fail, and the
      // exception is rethrown with the context's text.
      monSend=(onSend) getTargetFragment();
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
      +"Must implement");
    }
  }

  @Override
  public void Onplay(String roomid) {
    // Closes this dialog first, then hands the room id from the adapter to the target fragment.
    getDialog().dismiss();
monSend.open(roomid);
  }

  @Override
  public void OnItemClick(User user) {

  }


}
