package com.fendevik.gquiz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.Common.AllQuestions;
import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.Common.SaveQuestion;
import com.fendevik.gquiz.Model.PlayTable;
import com.fendevik.gquiz.Model.PlayerDetail;
import com.fendevik.gquiz.Model.PlayerScore;
import com.fendevik.gquiz.Model.SetTable;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the opponent for a table and then takes one of two paths: from "main" it waits for the
 * table document to change, otherwise it copies questions into the table. Both paths end in
 * PlayingRegulars, which plays the match on MyTable/{challenger},{challenged}.
 */
public class PlayRegular extends AppCompatActivity {

    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private CollectionReference questions = db.collection("Question");
    private TextView cscore, ctime, cCategory, ccoins;
    List<AllQuestions> allQuestions;
    ImageView image;
    private TextView name, level, text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_regular);
        // The "from" extra must be present, because equals() on a missing (null) extra throws.
        String from = getIntent().getStringExtra("from");
        getIntent().getStringExtra("user");
        cCategory = findViewById(R.id.u_categ);
        ctime = findViewById(R.id.t_time);
        cscore = findViewById(R.id.add_score);
        ccoins = findViewById(R.id.add_coins);
        image = findViewById(R.id.imagee);
        name = findViewById(R.id.name);
        level = findViewById(R.id.level);
        text = findViewById(R.id.text);
        ctime.setText("2 : 00");
        if (from.equals("main")) {
            // This path builds the document id as challenger followed by the user's first name and
            // shows the player at index 0. The other path reverses the id order and uses index 1.
            db.collection("Table").document(MCommon.challenger + MCommon.cUser.getFirstName()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    SetTable set = documentSnapshot.toObject(SetTable.class);
                    cCategory.setText(set.getSubject());
                    ccoins.setText(String.valueOf(set.getPrice()));
                    cscore.setText(String.valueOf(10));
                    name.setText(set.getPlayerDetails().get(0).getpName());
                    Picasso.get().load(set.getPlayerDetails().get(0).getpImage()).into(image);
                    // Listening starts only after the table has been read, so the labels are
                    // filled before any change arrives.
                    snap();
                }
            });
        } else {
            // The id is the user's first name followed by challenger, the reverse of the "main"
            // path.
            db.collection("Table").document(MCommon.cUser.getFirstName() + MCommon.challenger).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    SetTable set = documentSnapshot.toObject(SetTable.class);
                    MCommon.cTable = set;
                    cCategory.setText(set.getSubject());
                    ccoins.setText(String.valueOf(set.getPrice()));

                    cscore.setText(String.valueOf(10));
                    name.setText(set.getPlayerDetails().get(1).getpName());
                    Picasso.get().load(set.getPlayerDetails().get(1).getpImage()).into(image);
                    // Loading needs the subject, so it can only start once the table has been
                    // read.
                    load(set.getSubject());
                }
            });

        }


    }

    private void snap() {
        text.setText("Loading Questions");
        // A single-element array lets the anonymous listener change the counter.
        final int[] count = {0};

        // the first event is the current state; the next change starts the game
        db.collection("Table").document(MCommon.challenger + MCommon.cUser.getFirstName()).addSnapshotListener(PlayRegular.this, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // The listener is tied to this activity, so Firestore detaches it when the
                // activity stops after finish().
                if (count[0] == 1) {
                    // The challenger has written the match; joining it lets the challenger's
                    // PlayingRegulars start, as in the online matches.
                    MCommon.cTable = documentSnapshot.toObject(SetTable.class);
                    db.collection("MyTable").document(table().getTable()).update("player1.playing", true);
                    Intent i = new Intent(PlayRegular.this, PlayingRegulars.class);
                    i.putExtra("Player", "Player2");
                    startActivity(i);
                    finish();
                }
                count[0] = 1;
            }
        });
    }

    /**
     * Takes questions from the subject's document, writes them into the table's allQuestions
     * field, and then opens PlayingRegulars as "Player1".
     */
    private void load(String subject) {
        text.setText("Preparing Questions");
        if (SaveQuestion.quest.size() > 0) {
            SaveQuestion.quest.clear();
        }

        db.collection("Question").document(subject).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                SaveQuestion saved = documentSnapshot.toObject(SaveQuestion.class);
                allQuestions = new ArrayList<>();
                int x = 0;
                // x is checked before each add, so 15 entries are copied: End_dialog decides the
                // result at 15 answered. Later entries are still iterated but skipped.
                for (AllQuestions all : saved.getAllQuestions()) {
                    if (x < 15) {
                        allQuestions.add(all);
                        x++;
                        text.setText("Preparing Questions " + x + "/" + 15);
                    }
                }
                text.setText("Loading Question");
                MCommon.cTable.setAllQuestions(allQuestions);
                // The match is written before the questions reach the table, as that change
                // starts the challenged player's side
                db.collection("MyTable").document(table().getTable()).set(MCommon.playTable);
                // update() changes only the allQuestions field and leaves the rest of the table
                // document alone.
                db.collection("Table").document(MCommon.cUser.getFirstName() + MCommon.challenger).update("allQuestions", allQuestions).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Intent i = new Intent(PlayRegular.this, PlayingRegulars.class);
                        i.putExtra("Player", "Player1");
                        startActivity(i);
                        finish();
                    }
                });

            }
        });
    }

    // The match PlayingRegulars plays, made from MCommon.cTable: the challenger is player 1
    private PlayTable table() {
        PlayerDetail one = MCommon.cTable.getPlayerDetails().get(0), two = MCommon.cTable.getPlayerDetails().get(1);
        MCommon.playTable = new PlayTable(new PlayerScore(one.getpName(), one.getpImage(), 0, 0, 0, 0, false),
                new PlayerScore(two.getpName(), two.getpImage(), 0, 0, 0, 0, false),
                new SaveQuestion(MCommon.cTable.getAllQuestions(), new ArrayList<String>()),
                one.getpName() + "," + two.getpName(), MCommon.cTable.getSubject());
        return MCommon.playTable;
    }
}
