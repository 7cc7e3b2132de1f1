/*
 * Dialog that asks the user to type their password again and checks it by reauthenticating with
 * the Firebase sign-in service. A correct password calls confirmation(true) on the ProfileFragment
 * held in R.id.fragment_layout and closes the dialog. Each wrong entry raises a counter and shows
 * an error.
 */
package com.fendevik.gquiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fendevik.gquiz.Common.MCommon;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class ConfirmPassword extends DialogFragment {
    TextInputLayout confirm;
    /**
     * Counts wrong or empty entries; once it reaches 7, confirmPassword() calls Lock() and does no
     * more checks.
     */
    int tryPassword = 0;
    Button btnconfirm;
    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.confirm_password, container, false);
        confirm = root.findViewById(R.id.confirm_password);
        btnconfirm = root.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPassword();
            }
        });
        return root;
    }

    /**
     * An empty entry becomes a failed task without a network call, so it counts as a wrong try.
     */
    private void confirmPassword() {
         String confirmp = confirm.getEditText().getText().toString().trim();
         if(tryPassword<7){
            // The sign-in service checks the password: the app keeps no copy of it
            Task<Void> check = confirmp.isEmpty() ? Tasks.<Void>forException(new Exception("empty"))
                    : FirebaseAuth.getInstance().getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(MCommon.cUser.getEmail(), confirmp));
            check.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The result can arrive after the dialog has closed, and the fragment manager
                    // is only used while the fragment is attached.
                    if (!isAdded()) {
                        return;
                    }
                    if(task.isSuccessful()){
                        // Assumes the fragment in fragment_layout is a ProfileFragment; any other
                        // fragment there makes this cast throw.
                        ProfileFragment profileFragment  = (ProfileFragment)getFragmentManager().findFragmentById(R.id.fragment_layout);
                        profileFragment.confirmation(true);
                        ConfirmPassword.this.getDialog().dismiss();
                        getDialog().dismiss();
                    }else{
                        tryPassword++;
                        confirm.setError("Incorrect Password");
                    }
                }
            });

         }else
             Lock();

    }

    private void Lock() {
    }
}
