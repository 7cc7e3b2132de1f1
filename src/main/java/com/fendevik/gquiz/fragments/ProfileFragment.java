/*
 * Shows the signed-in player's name and pictures from MCommon.cUser and lets them change their
 * first name, last name and password. Either edit control opens the ConfirmPassword dialog, and
 * confirmation(true) switches the fields into edit mode. The tick then runs submit(), which
 * compares the entries with the loaded values and asks for confirmation, listing the changes. A
 * confirmed first-name change is refused if a Profile document already has that name. Otherwise it
 * rewrites the ID mapping and moves every document keyed by the old name before restarting
 * MainActivity; other changes restart at once.
 */
package com.fendevik.gquiz.fragments;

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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.Model.Id;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends Fragment {
    ImageView image, backimage, edit, checked;
    TextView mfist, mlast, btndesc;
    LinearLayout fNHolder, lNHolder, pHolder;
    TextInputLayout firstname, lastName, password;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    CollectionReference muser;
    CollectionReference id;
    /**
     * Values captured when the view was created. submit() compares the entries against them, and
     * fname keeps the old name that move() reads from.
     */
    String fname, lname, upassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_layout, container, false);
        image = view.findViewById(R.id.normal_image);
        backimage = view.findViewById(R.id.back_image);
        edit = view.findViewById(R.id.edit_fields);
        checked = view.findViewById(R.id.checkedtick);
        btndesc = view.findViewById(R.id.btn_desc);
        muser = db.collection("Users");
        id = db.collection("ID");

        mfist = view.findViewById(R.id.myfirstName);
        mlast = view.findViewById(R.id.myLastName);

        firstname = view.findViewById(R.id.edit_first_name);
        lastName = view.findViewById(R.id.edit_last_name);
        password = view.findViewById(R.id.edit_password);
        fname = MCommon.cUser.getFirstName();
        lname = MCommon.cUser.getLastName();
        // The password is kept by the sign-in service alone: the field starts empty, and a new one changes it
        upassword = "";

        fNHolder = view.findViewById(R.id.first_name_holder);
        lNHolder = view.findViewById(R.id.last_name_holder);
        pHolder = view.findViewById(R.id.password_holder);

        Picasso.get().load(MCommon.cUser.getProfileImage()).into(image);
        Picasso.get().load(MCommon.cUser.getProfileImage()).into(backimage);

        mfist.setText(fname);
        mlast.setText(lname);
        btndesc.setClickable(true);
        btndesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPassword();
            }
        });
        edit.setClickable(true);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPassword();
            }
        });


        return view;
    }


    private void confirmPassword() {
        // Editing is entered only through confirmation(true), never directly from these buttons.
        new ConfirmPassword().show(getFragmentManager(), "confirm");
    }

    public void confirmation(boolean action) {
        // false leaves the screen in display mode.
        if (action) {
            editMode();
        }
    }

    /**
     * Swaps the read-only holders for the text inputs, prefilled with the loaded values, and turns
     * the tick into the submit control.
     */
    private void editMode() {
        pHolder.setVisibility(View.INVISIBLE);
        fNHolder.setVisibility(View.INVISIBLE);
        lNHolder.setVisibility(View.INVISIBLE);

        firstname.setVisibility(View.VISIBLE);
        lastName.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);

        firstname.getEditText().setText(fname);
        lastName.getEditText().setText(lname);
        password.getEditText().setText(upassword);

        btndesc.setText("Done");
        edit.setVisibility(View.INVISIBLE);
        checked.setVisibility(View.VISIBLE);
        checked.setClickable(true);
        checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }

    private void submit() {
        // Entries are trimmed before comparing, so added spaces alone count as no change.
        String nfName = firstname.getEditText().getText().toString().trim();
        String nlname = lastName.getEditText().getText().toString().trim();
        String npass = password.getEditText().getText().toString().trim();

        boolean cfname = false, clname = false, cpsw = false;
        if (!nfName.equals(fname)) {
            cfname = true;
        }
        if (!nlname.equals(lname)) {
            clname = true;
        }
        // upassword is empty, so any non-blank password entry counts as a change.
        if (!npass.equals(upassword)) {
            cpsw = true;
        }

        // With nothing changed, the screen simply returns to display mode.
        if (!cfname && !clname && !cpsw) {
            Toast.makeText(getActivity(), "Setting Saved", Toast.LENGTH_SHORT).show();
            normal();
        } else {
            // Each summary line reads old----new, e.g. "Ann----Anna"; a password change is only
            // named, never shown.
            String info = "The Following Fields Were Changed\n";
            if (cfname) {
                info = info + fname + "----" + nfName + "\n";
            }
            if (clname) {
                info = info + lname + "----" + nlname + "\n";
            }
            if (cpsw) {
                info = info + "Password\n";
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(info);
            builder.setTitle("Confirm");


            // These copies exist because the flags are reassigned above and so aren't effectively
            // final, which the listener requires.
            boolean finalCpsw = cpsw;
            boolean finalCfname = cfname;
            boolean finalClname = clname;
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    if (finalCfname) {
                        // A name in use is another player's, as at sign-up: taking it would overwrite their documents
                        db.collection("Profile").document(nfName).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot taken) {
                                // A refusal stops only this branch. The last-name and password
                                // writes below don't wait for this check, and no restart follows.
                                if (taken.exists()) {
                                    Toast.makeText(getActivity(), "Username Already Exist Try Adding Numbers To Your Name", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                muser.document(MCommon.cUser.getUserId()).update("firstName", nfName);
                                // The ID mapping moves from the current first name to the new one
                                // and still points at the same userId.
                                id.document(MCommon.cUser.getFirstName()).delete();
                                id.document(nfName).set(new Id(MCommon.cUser.getUserId()));
                                move(nfName);
                            }
                        });
                    }
                    if (finalClname) {
                        muser.document(MCommon.cUser.getUserId()).update("lastName", nlname);
                    }
                    if (finalCpsw) {
                        user.updatePassword(npass);
                        // A copy an earlier sign-up stored goes
                        muser.document(MCommon.cUser.getUserId()).update("password", null);
                    }
                    // After a first-name change, move() restarts the app itself once its reads
                    // finish.
                    if (!finalCfname) {
                        restart();
                    }

                }
            })

                    .setCancelable(false).show();

        }
    }


    // Every other document of the player is keyed by the first name too: each moves to the new name
    // (and its "name" field with it), then the app starts again under it
    private void move(String nfName) {
        // Order matters: docs.get(i) holds the read of own[i].
        final String[] own = {"Profile", "Week", "View", "Daily", "Birthday", "Tut", "Score", "Record", "Video", "OnlineRecord",
                "FriendRecord", "Friends", "Achievements", "Notification", "Tasks", "FeedBack", "Request", "Report"};
        final List<Task<DocumentSnapshot>> docs = new ArrayList<>();
        for (String collection : own) {
            docs.add(db.collection(collection).document(fname).get());
        }
        // Runs only if every read succeeds. Absent documents give null data and are skipped.
        Tasks.whenAll(docs).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                for (int i = 0; i < own.length; i++) {
                    Map<String, Object> data = docs.get(i).getResult().getData();
                    if (data != null) {
                        // The name field is rewritten only where it held the old name.
                        if (fname.equals(data.get("name"))) data.put("name", nfName);
                        // The writes and deletes are started but not awaited before restart().
                        db.collection(own[i]).document(nfName).set(data);
                        db.collection(own[i]).document(fname).delete();
                    }
                }
                restart();
            }
        });
    }

    private void restart() {
        // Starting MainActivity and finishing this activity reloads the app with the updated user.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * The reverse of editMode: the holders return, the inputs hide and the edit icon replaces the
     * tick.
     */
    private void normal() {
        pHolder.setVisibility(View.VISIBLE);
        fNHolder.setVisibility(View.VISIBLE);
        lNHolder.setVisibility(View.VISIBLE);

        firstname.setVisibility(View.INVISIBLE);
        lastName.setVisibility(View.INVISIBLE);
        password.setVisibility(View.INVISIBLE);

        edit.setVisibility(View.VISIBLE);
        checked.setVisibility(View.INVISIBLE);

        btndesc.setText("Edit");


    }

    /**
     * Shows a notice that editing is locked; it changes no state.
     */
    public void lock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Editing Has Been Temporaly Locked, And Will Be Unlocked Tomorrow");
        builder.setTitle("Etiting Locked");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
