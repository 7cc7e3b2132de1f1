/*
 * Matchmaking dialog for a two-player quiz on Firestore: it pairs the user with an opponent
 * through waiting documents in the MyTable collection, builds a shared question table, and reports
 * back through onSend.lunch. A host either scans for a free online table at
 * MyTable/{name},{subject} and joins it (meet), or posts its own (make) and falls back to a
 * generated opponent after a random delay. For a coin game the host instead posts MyTable/{name}
 * and waits for one named player to accept or decline (waituser). A joiner watches the host's
 * waiting document (waittable or meet) and takes its deletion as the sign that the PlayTable at
 * MyTable/{host},{joiner} is ready. The side that sees play set on its own waiting document runs
 * createTable, which writes that PlayTable before deleting the waiting documents, so that order
 * must be kept. The flags shaked, online and dont are shared by these callbacks to stop the bot
 * timer, pick how the opponent is shown and ignore late snapshots.
 */
package com.fendevik.gquiz.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.RImages;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.SelectTable;
import com.fendevik.gquiz.PlayingRegulars;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Connect_dialog extends DialogFragment {


    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Root of Question/{subject}/Difficulty/{Normal|Easy|Hard}, read only by createTable.
     */
    private CollectionReference questions;
    /**
     * table is MyTable, which holds waiting documents and finished PlayTables side by side; stats
     * is OnlineRecord, which holds per-player ranks and is set only on the host branch of
     * onCreateDialog.
     */
    CollectionReference table, stats;
    /**
     * Both ranks fall back to 100 when no record exists, and both are passed to lunch.
     */
    int merank = 0, yourank = 0;
    /**
     * Built fresh by each createTable run and stored in the PlayTable it writes.
     */
    SaveQuestion saveQuestion;
    AlertDialog alert;
    /**
     * dont is set once a decline arrives, so that no later snapshot starts a game. shaked means
     * matched, bot chosen or closed; it stops pending bot timers and makes a late table scan
     * return. online is true for random matches and bot games, and it makes loadopponent use the
     * bundled images.
     */
    boolean dont = false,
            player1 = false,
            shaked = false,
            online = false,
            isDont = false;
    LinearLayout myplay,
            mywait,
            yourplay,
            yourwait;
    TextView yourname,
            my_name,
            myrank, yourrank;
    ImageView close,
            my_image,
            yourImage;
    AlertDialog.Builder builder;
    int count = 0;
    /**
     * Set in onAttach from the target fragment and called exactly when a PlayTable is ready.
     */
    public onSend monSend;

    PlayerScore myplayer, yourplayer;
    /** The listener on the waiting table (make, meet or waituser); closing removes it. */
    ListenerRegistration waiting;

    int muscore, yuscore;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout has a left (my_*) and a right (your_*) player panel, bound to fields below
        // according to role.
        builder = new AlertDialog.Builder(getActivity());

        final View view = getActivity().getLayoutInflater().inflate(R.layout.connect_dialogue, null);
        ((MainActivity) getActivity()).showad();
        // Arguments carry type and player (role), plus subject, amount, name and image as each
        // branch needs.
        Bundle bundle = getArguments();
        questions = db.collection("Question");
        table = db.collection("MyTable");

        // Only a creating Player1 hosts. Any other type or player makes this device the joiner of
        // someone else's table.
        if (bundle.getString("type").equals("create") && bundle.getString("player").equals("Player1")) {
            my_image = view.findViewById(R.id.my_image);
            yourImage = view.findViewById(R.id.your_image);
            my_name = view.findViewById(R.id.my_name);
            yourname = view.findViewById(R.id.your_name);
            myplay = view.findViewById(R.id.my_play);
            yourplay = view.findViewById(R.id.your_play);
            yourname = view.findViewById(R.id.your_name);
            mywait = view.findViewById(R.id.mywait);
            close = view.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no bot, no joiner and no match after closing: the waiting documents and their listener go
                    shaked = true;
                    // Set only once make, meet or waituser has attached its listener, so closing
                    // early just deletes the documents.
                    if (waiting != null) {
                        waiting.remove();
                    }
                    // Deletes both waiting forms, the online one with subject and the coin-game
                    // one without, because either may exist; deleting a missing document does
                    // nothing.
                    table.document(MCommon.cUser.getFirstName() + "," + getArguments().getString("subject")).delete();
                    table.document(MCommon.cUser.getFirstName()).delete();
                    getDialog().dismiss();
                }
            });
            yourwait = view.findViewById(R.id.yourwait);
            myrank = view.findViewById(R.id.myrank);
            yourrank = view.findViewById(R.id.yourrank);
            this.stats = db.collection("OnlineRecord");


            // An amount of zero means a free random online match; any stake means a coin game
            // waiting for one named player.
            if (getArguments().getInt("amount", 0) == 0) {
                onlineuser();
            } else {

                waituser();
            }

        } else {
            // The joiner binds the fields crosswise, so its own data fills the right-hand your_*
            // widgets and the host stays on the left, as on the host's screen.
            yourImage = view.findViewById(R.id.my_image);
            my_image = view.findViewById(R.id.your_image);
            yourname = view.findViewById(R.id.my_name);
            my_name = view.findViewById(R.id.your_name);
            yourplay = view.findViewById(R.id.my_play);
            myplay = view.findViewById(R.id.your_play);
            yourwait = view.findViewById(R.id.mywait);
            mywait = view.findViewById(R.id.yourwait);

            yourrank = view.findViewById(R.id.myrank);
            myrank = view.findViewById(R.id.yourrank);
            waittable(bundle.getString("name"), bundle.getString("image"));

        }
        // Without a stored online record the user's rank is shown and sent as 100.
        if (MCommon.onlineStat != null) {
            myrank.setText("" + MCommon.onlineStat.getRank());
            merank = MCommon.onlineStat.getRank();
        } else {
            myrank.setText("100");
            merank = 100;
        }

        builder.setView(view);
        alert = builder.create();
        alert.getWindow().setLayout(100, 300);
        // Back presses and outside touches don't cancel this dialog; the close button is the only
        // way out before a match.
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return alert;
    }

    /**
     * Joiner side of a coin game: name is the host's first name and MyTable/{name} is the host's
     * waiting document. When createTable on the host deletes that document, the listener finds the
     * PlayTable under "{name},{me}".
     */
    private void waittable(String name, String image) {
        Picasso.get().load(MCommon.cUser.getProfileImage()).into(my_image);
        Picasso.get().load(image).into(yourImage);
        my_name.setText(MCommon.cUser.getFirstName());
        yourname.setText(name);
        // Both players are already known, so both wait indicators are hidden.
        mywait.setVisibility(View.GONE);
        yourwait.setVisibility(View.GONE);
        table.document(name).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    return;
                }
                // A null object means the host's waiting document no longer exists, which the host
                // causes only after writing the PlayTable. It also fires at once if the document
                // is already gone when the listener attaches.
                SelectTable mplayer = documentSnapshot.toObject(SelectTable.class);

                if (mplayer == null) {
                    table.document(name + "," + MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            final PlayTable playTable = documentSnapshot.toObject(PlayTable.class);
                            if (playTable == null) {
                                // No table yet (for example the host closed instead), so nothing
                                // starts.
                                return;
                            }
                            playTable.getPlayer1().setPlaying(true);
                            table.document(name + "," + MCommon.cUser.getFirstName()).update("player1.playing", true).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Charges the stake from the cached profile balance. For
                                    // example, 50 coins and an amount of 10 write 40.
                                    db.collection("Profile").document(MCommon.cUser.getFirstName()).update("coins", MCommon.userprofile.getCoins() - getArguments().getInt("amount"));
                                    MCommon.playTable = playTable;
                                    // Runs only after the playing flag is stored, so the host can
                                    // see this side has joined.
                                    monSend.lunch("Player2", merank, yourank, online);
                                }
                            });

                        }
                    });
                }

            }
        });
    }


    /**
     * Random online matching: reads every MyTable document once, joins the first open table with
     * the same subject, and otherwise posts its own through make.
     */
    private void onlineuser() {
        Picasso.get().load(MCommon.cUser.getProfileImage()).into(my_image);
        my_name.setText(MCommon.cUser.getFirstName());
        mywait.setVisibility(View.GONE);
        yourwait.setVisibility(View.VISIBLE);
        yourplay.setVisibility(View.GONE);
        // play false marks the table as open; meet and autobot later flip it.
        final SelectTable selectTable = new SelectTable(MCommon.cUser.getFirstName(), MCommon.cUser.getProfileImage(), false, getArguments().getString("subject"), getArguments().getInt("amount", 0));
        table.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // closed while the tables were read
                if (shaked) {
                    return;
                }
                if (queryDocumentSnapshots.isEmpty()) {
                    make(selectTable);

                } else {
                    for (DocumentSnapshot doc : queryDocumentSnapshots) {
                        // Online waiting documents are keyed "{name},{subject}", so a split of
                        // "Ama,Math" gives two parts, while a coin-game key like "Ama" gives one
                        // and is skipped.
                        String[] split = doc.getId().split("\\,");
                        SelectTable table = doc.toObject(SelectTable.class);
                        // online players wait at MyTable/{name},{subject}; MyTable/{name} is a coin game
                        if (table.getName() == null || split.length == 1) {
                            continue;
                        }
                        // Tables already paired or on another subject are passed over.
                        if (table.isPlay() || !table.getSubject().equals(selectTable.getSubject())) {

                            continue;

                        } else {

                            // The user's own stale table is never joined.
                            if (!table.getName().equals(MCommon.cUser.getFirstName())) {
                                // A name without a comma has no joiner yet; after meet it becomes
                                // "host,joiner".
                                if (table.getName().split("\\,").length == 1) {
                                    meet(table);
                                    return;
                                }

                            }


                        }


                    }
                    // Reached when the loop found no joinable table, so this user becomes the
                    // host.
                    make(selectTable);
                }

            }
        });


    }

    /**
     * Joins a host's open table by writing play, the combined name and the combined image, then
     * waits for the host to delete that document after createTable has written the PlayTable.
     */
    private void meet(final SelectTable mselecttable) {
        online = true;
        final DocumentReference reference = table.document(mselecttable.getName() + "," + getArguments().getString("subject"));
        final WriteBatch batch = db.batch();
        // online is already true, so the opponent is shown with the bundled image when the host's
        // name has one.
        loadopponent(mselecttable.getName(), mselecttable.getImage());

        // One batch commits all three fields together, so the host's listener sees play true
        // together with the "host,joiner" name and image it splits.
        batch.update(reference, "play", true);
        batch.update(reference, "name", mselecttable.getName() + "," + MCommon.cUser.getFirstName());
        batch.update(reference, "image", mselecttable.getImage() + "," + MCommon.cUser.getProfileImage());
        batch.commit();
        // Kept in waiting so that the close button can remove this listener.
        waiting = reference.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    return;
                }
                SelectTable mplay = documentSnapshot.toObject(SelectTable.class);
                // Deletion of the host's waiting document signals that MyTable/{host},{me} now
                // holds the PlayTable.
                if (mplay == null) {
                    table.document(mselecttable.getName() + "," + MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            final PlayTable playTable = documentSnapshot.toObject(PlayTable.class);
                            if (playTable != null) {
                                MCommon.playTable = playTable;
                                // Writes to the document id carried by the table itself rather
                                // than rebuilding it from names.
                                table.document(playTable.getTable()).update("player1.playing", true).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        monSend.lunch("Player2", merank, yourank, online);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts this user's open table and waits for a joiner or a generated opponent to set play on
     * it.
     */
    private void make(final SelectTable selectTable) {

        // set replaces any leftover document under the same key, so the table starts with play
        // false.
        table.document(MCommon.cUser.getFirstName() + "," + selectTable.getSubject()).set(selectTable).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The activity-scoped overload drops the listener when the activity stops. It is
                // also stored in waiting for the close button.
                waiting = table.document(MCommon.cUser.getFirstName() + "," + selectTable.getSubject()).addSnapshotListener(getActivity(), new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            return;
                        }
                        SelectTable mplat = documentSnapshot.toObject(SelectTable.class);
                        if (mplat != null) {
                            // A joiner or autobot has filled in name and image as "me,opponent",
                            // so index 1 is the opponent.
                            if (mplat.isPlay()) {
                                shaked = true;
                                String[] name = mplat.getName().split("\\,");
                                String[] image = mplat.getImage().split("\\,");
                                loadopponent(name[1], image[1]);
                                online = true;
                                // This side creates the PlayTable and becomes Player1.
                                createTable(mplat.getName(), mplat.getImage(), mplat.getSubject(), mplat.getAmount());
                            }

                        }
                        // If nobody joins within a random delay, play against a bot
                        Handler handler = new Handler();
                        List<Integer> numbers = Arrays.asList(5000, 8000, 12000, 6000, 7000, 10000, 15000);
                        Collections.shuffle(numbers);
                        // A shuffled pick from the seven delays, so the wait is 5 to 15 seconds.
                        int number = numbers.get(1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!shaked) {
                                    online = true;
                                    autobot();
                                }
                            }
                        }, number);

                    }
                });
            }
        });
    }

    /**
     * Stands in for a joiner: it picks a name from a fixed list and writes the same three fields
     * meet writes. make's listener then treats it exactly like a human joiner and runs
     * createTable.
     */
    private void autobot() {
        // Set before the asynchronous read so that close and any other pending timer stop.
        shaked = true;
        final WriteBatch batch = db.batch();
        List<String> names = Arrays.asList("Kwame", "John", "Exodus", "Millicent", "Henry", "Paul", "Jha", "Boateng", "Kimilist", "Strong", "Mercy", "Papa", "Jade", "Filicia", "Charity", "Brave", "Hafiz", "Mohammad", "Gifty", "Jordan");
        Collections.shuffle(names);
        // Index 2 of the shuffled list of twenty names.
        final String name = names.get(2);
        // The record read only delays the update; its result is not used.
        db.collection("OnlineRecord").document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                loadImage(name);
                final DocumentReference reference = table.document(MCommon.cUser.getFirstName() + "," + getArguments().getString("subject"));
                batch.update(reference, "play", true);
                batch.update(reference, "name", MCommon.cUser.getFirstName() + "," + name);
                // "none" fills the image slot, which createTable later splits into player2's
                // image.
                batch.update(reference, "image", MCommon.cUser.getProfileImage() + ",none");
                batch.commit();
            }
        });
    }

    /**
     * Shows a fixed-list name with its bundled picture and reveals the opponent panel. Names not
     * in the list keep whatever image is already loaded.
     */
    private void loadImage(String name) {
        switch (name) {
            case "Kwame":
                yourImage.setImageResource(RImages.kwame);
                break;
            case "John":
                yourImage.setImageResource(RImages.john);
                break;
            case "Exodus":
                yourImage.setImageResource(RImages.exodus);
                break;
            case "Millicent":
                yourImage.setImageResource(RImages.millicent);
                break;
            case "Henry":
                yourImage.setImageResource(RImages.henry);
                break;
            case "Paul":
                yourImage.setImageResource(RImages.paul);
                break;
            case "Jha":
                yourImage.setImageResource(RImages.jha);
                break;
            case "Boateng":
                yourImage.setImageResource(RImages.boateng);
                break;
            case "Mercy":
                yourImage.setImageResource(RImages.mercy);
                break;
            case "Strong":
                yourImage.setImageResource(RImages.strong);
                break;
            case "Papa":
                yourImage.setImageResource(RImages.papa);
                break;
            case "Jade":
                yourImage.setImageResource(RImages.jade);
                break;
            case "Kimilist":
                yourImage.setImageResource(RImages.kimilist);
                break;
            case "Filicia":
                yourImage.setImageResource(RImages.filicia);
                break;
            case "Charity":
                yourImage.setImageResource(RImages.charity);
                break;
            case "Brave":
                yourImage.setImageResource(RImages.brave);
                break;
            case "Hafiz":
                yourImage.setImageResource(RImages.hafiz);
                break;
            case "Mohammad":
                // These three names share the generic student drawable.
                yourImage.setImageResource(R.drawable.student);
                break;
            case "Gifty":
                yourImage.setImageResource(R.drawable.student);
                break;
            case "Jordan":
                yourImage.setImageResource(R.drawable.student);
                break;
            default:
                break;
        }
        yourwait.setVisibility(View.GONE);
        yourplay.setVisibility(View.VISIBLE);
        yourname.setText(name);
    }

    /**
     * Coin-game host: posts MyTable/{me} without a subject, so onlineuser never picks it up. It
     * then waits for the named player to accept (play set with a real name) or decline (play set
     * with "decline").
     */
    private void waituser() {
        Picasso.get().load(MCommon.cUser.getProfileImage()).into(my_image);
        my_name.setText(MCommon.cUser.getFirstName());
        mywait.setVisibility(View.GONE);
        yourwait.setVisibility(View.VISIBLE);
        yourplay.setVisibility(View.GONE);
        SelectTable table = new SelectTable(MCommon.cUser.getFirstName(), MCommon.cUser.getProfileImage(), false, getArguments().getString("subject"), getArguments().getInt("amount", 0));
        this.table.document(MCommon.cUser.getFirstName()).set(table).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A non-empty name argument means a specific friend was challenged; an empty one
                // skips the notification.
                if (!getArguments().getString("name").equals("") && !getArguments().getString("name").equals("")) {
                    if (MCommon.friends != null) {
                        for (String name : MCommon.friends.getFriends()) {
                            if (name.equals(getArguments().getString("name"))) {
                                myrank.setVisibility(View.GONE);
                                yourrank.setVisibility(View.GONE);

                            }
                        }
                    }
                    // Ranks are hidden whenever a friend was named.
                    myrank.setVisibility(View.GONE);
                    yourrank.setVisibility(View.GONE);
                    // In Friends/{name} the plain entry for this user is swapped for "{me},play".
                    // The batch applies the removal and then the union together.
                    final CollectionReference reference = db.collection("Friends");
                    WriteBatch batch = db.batch();
                    DocumentReference document = reference.document(getArguments().getString("name"));
                    batch.update(document, "friends", FieldValue.arrayRemove(MCommon.cUser.getFirstName()));
                    batch.update(document, "friends", FieldValue.arrayUnion(MCommon.cUser.getFirstName() + "," + "play"));
                    batch.commit();
                }

                // Activity-scoped and kept in waiting, so either the activity stopping or the
                // close button removes it.
                waiting = Connect_dialog.this.table.document(MCommon.cUser.getFirstName()).addSnapshotListener(getActivity(), new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            return;
                        }

                        SelectTable table = documentSnapshot.toObject(SelectTable.class);
                        if (table != null) {
                            if (table.isPlay()) {
                                String[] name = table.getName().split("\\,");
                                String[] image = table.getImage().split("\\,");
                                // The invited player signals refusal by writing "decline" as the
                                // second name part, for example "Ama,decline".
                                if (name[1].equals("decline")) {
                                    dont = true;
                                    // The deletion fires this listener again with a null object,
                                    // which the null check ignores.
                                    Connect_dialog.this.table.document(MCommon.cUser.getFirstName()).delete();
                                    ProgressDialog dialog = new ProgressDialog(getActivity());
                                    dialog.setTitle("Declined");
                                    dialog.setMessage(getArguments().getString("name") + " declined your request");
                                    // OK closes both the notice and the matchmaking dialog.
                                    dialog.setButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            alert.dismiss();


                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // Once dont is set, no later snapshot can start a game.
                                    if (!dont) {

                                        loadopponent(name[1], image[1]);
                                        createTable(table.getName(), table.getImage(), table.getSubject(), table.getAmount());
                                        return;
                                    }
                                }
                            }
                        }


                    }
                });

            }
        });


    }

    /**
     * Reads the opponent's OnlineRecord to show a rank, then fills the opponent panel. When online
     * is set, loadImage runs afterwards and may replace the Picasso image with a bundled one.
     */
    private void loadopponent(final String name, final String image) {
        stats.document(name).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    // Ranks above 8 are shown 10 higher, for example 9 becomes 19, while 8 stays
                    // 8.
                    Integer rank = (int) (long) documentSnapshot.getLong("rank");
                    if (rank > 8) {
                        rank += 10;
                    }
                    yourrank.setText("" + rank);
                    // yourank is parsed back from the text just set, so it always matches what is
                    // displayed.
                    yourank = Integer.parseInt(yourrank.getText().toString());
                } else {
                    yourrank.setText("100");
                    yourank = 100;
                }
                yourwait.setVisibility(View.GONE);
                yourplay.setVisibility(View.VISIBLE);
                yourname.setText(name);
                Picasso.get().load(image).into(yourImage);
                if (online) {
                    loadImage(name);

                }
            }
        });
    }

    /**
     * name and image are comma pairs "host,joiner", with the host (this user) first. Loads up to 5
     * Normal, then Easy up to 10 in total, then Hard up to 15 in total. Each chosen question's
     * answers are reshuffled before the PlayTable is written.
     */
    public void createTable(final String name, final String image, final String subject, int amount) {
        questions.document(subject).collection("Difficulty").document("Normal").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                SaveQuestion mquest = documentSnapshot.toObject(SaveQuestion.class);
                ArrayList<AllQuestions> questions = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();
                saveQuestion = new SaveQuestion(questions, nameList);
                Collections.shuffle(mquest.getAllQuestions());
                for (AllQuestions question : mquest.getAllQuestions()) {
                    // The cap is on the running total, so if Normal supplies only 3 questions,
                    // Easy can add up to 7.
                    if (saveQuestion.getAllQuestions().size() < 5) {
                        saveQuestion.getAllQuestions().add(question);
                    }
                }
                Connect_dialog.this.questions.document(subject).collection("Difficulty").document("Easy").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        SaveQuestion mquest = documentSnapshot.toObject(SaveQuestion.class);
                        Collections.shuffle(mquest.getAllQuestions());
                        for (AllQuestions question : mquest.getAllQuestions()) {

                            if (saveQuestion.getAllQuestions().size() < 10) {
                                saveQuestion.getAllQuestions().add(question);
                            }
                        }
                        Connect_dialog.this.questions.document(subject).collection("Difficulty").document("Hard").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                SaveQuestion mquest = documentSnapshot.toObject(SaveQuestion.class);
                                Collections.shuffle(mquest.getAllQuestions());
                                for (AllQuestions question : mquest.getAllQuestions()) {

                                    if (saveQuestion.getAllQuestions().size() < 15) {
                                        saveQuestion.getAllQuestions().add(question);
                                    }
                                }
                                // Mixes the difficulties so that questions are no longer grouped
                                // Normal, Easy, Hard.
                                Collections.shuffle(saveQuestion.getAllQuestions());
                                Collections.shuffle(saveQuestion.getAllQuestions());
                                Collections.shuffle(saveQuestion.getAllQuestions());
                                // A static list, reset on every call, holding the questions whose
                                // answers have been reshuffled.
                                SaveQuestion.quest = new ArrayList<>();
                                for (AllQuestions question : saveQuestion.getAllQuestions()) {
                                    List<String> answer = new ArrayList<>();
                                    // The first 14 questions get shuffled answers. The PlayTable
                                    // is written only when the loop reaches a 15th, so the three
                                    // difficulty documents together must supply 15.
                                    if (SaveQuestion.quest.size() < 14) {

                                        // Resolves the correct letter to its answer text. A letter
                                        // other than A to D leaves the empty string.
                                        String answerl = (question.getCorrectAnswer().equals("A"))
                                                ? question.getAnswerA()
                                                : "";
                                        answerl = (question.getCorrectAnswer().equals("B")) ? question.getAnswerB() : answerl;
                                        answerl = (question.getCorrectAnswer().equals("C")) ? question.getAnswerC() : answerl;
                                        answerl = (question.getCorrectAnswer().equals("D")) ? question.getAnswerD() : answerl;
                                        answer.add(question.getAnswerA());
                                        answer.add(question.getAnswerB());
                                        answer.add(question.getAnswerC());
                                        answer.add(question.getAnswerD());
                                        Collections.shuffle(answer);
                                        Collections.shuffle(answer);
                                        // Finds the correct text's new 1-based position and maps
                                        // it back to a letter. For example, if B was "Paris" and
                                        // the shuffle gives [x, y, Paris, z], counter 3 sets "C".
                                        // If two answers share the text, the later position wins.
                                        int counter = 0;
                                        for (String an : answer) {
                                            counter++;
                                            if (an.equals(answerl)) {

                                                if (counter == 1) {
                                                    question.setCorrectAnswer("A");
                                                }
                                                if (counter == 2) {
                                                    question.setCorrectAnswer("B");
                                                }
                                                if (counter == 3) {
                                                    question.setCorrectAnswer("C");
                                                }
                                                if (counter == 4) {
                                                    question.setCorrectAnswer("D");
                                                }
                                            }
                                        }
                                        question.setAnswerA(answer.get(0));
                                        question.setAnswerB(answer.get(1));
                                        question.setAnswerC(answer.get(2));
                                        question.setAnswerD(answer.get(3));

                                        SaveQuestion.quest.add(question);
                                    } else {

                                        // Index 0 is this host and index 1 is the joiner or
                                        // generated opponent, matching the order written by meet,
                                        // autobot and the coin-game joiner.
                                        String[] names = name.split("\\,");
                                        String[] images = image.split("\\,");
                                        final PlayerScore player1 = new PlayerScore(names[0], images[0], 0, 0, 0, 0, false);
                                        PlayerScore player2 = new PlayerScore(names[1], images[1], 0, 0, 0, 0, false);
                                        PlayTable table = new PlayTable(player1, player2, saveQuestion, name, getArguments().getString("subject"));
                                        MCommon.playTable = table;
                                        // The PlayTable goes under the combined key, for example
                                        // "Ama,Kofi", which is exactly the key the joiner builds
                                        // in waittable and meet.
                                        Connect_dialog.this.table.document(name).set(table).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                // The deletions come only after the table write
                                                // succeeds, because the joiner takes the deletion of
                                                // its watched waiting document as the sign that the
                                                // table exists.
                                                Connect_dialog.this.table.document(MCommon.cUser.getFirstName()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Connect_dialog.this.table.document(MCommon.cUser.getFirstName() + "," + subject).delete();
                                                        monSend.lunch("Player1", merank, yourank, online);


                                                    }
                                                });

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {

        super.onStart();


    }


    /**
     * Callback to the target fragment. mPlayer is "Player1" for the side that wrote the PlayTable
     * and "Player2" for the joiner; it also carries both ranks and whether the match came from
     * online matching.
     */
    public interface onSend {
        void lunch(String mPlayer,
                   int merank,
                   int yourank,
                   boolean online);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The target fragment must implement onSend; a failed cast is thrown again as a
            // ClassCastException naming the context.
            monSend = (onSend) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "Must implement");
        }
    }
}
