// Stand-in for the game's server (its daily part), written for this project. Started with the app as
// FirebaseInitProvider, whose provider it extends, starts the store, it keeps Schedules/Month's end at
// the end of the current week (the Sunday the score board counts down to) and gives each player, once
// its Profile document exists, the day's tasks from DailyTasks/Day in Tasks/{first name}.
package com.fendevik.gquiz.server;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.provider.FirebaseInitProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GameServer extends FirebaseInitProvider {

    @Override
    public boolean onCreate() {
        super.onCreate();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, (Calendar.SUNDAY - end.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        db.collection("Schedules").document("Month").update("end", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()));
        db.collection("DailyTasks").document("Day").get().addOnSuccessListener(day ->
                db.collection("Profile").addSnapshotListener((players, e) -> {
                    for (QueryDocumentSnapshot player : players) {
                        DocumentReference tasks = db.collection("Tasks").document(player.getId());
                        tasks.get().addOnSuccessListener(held -> {
                            if (!held.exists()) tasks.set(day.getData());
                        });
                    }
                }));
        return true;
    }
}
