/*
 * Reads the email and password fields, trims them, and marks each empty field with an error before
 * any network call. With both present it calls FirebaseAuth sign-in. On success it opens
 * MainActivity and finishes itself; on failure it shows the exception message in a long toast.
 */
package com.fendevik.gquiz.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevik.gquiz.MainActivity;
import com.fendevik.gquiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen: email and password through FirebaseAuth, then back to MainActivity. "Sign up"
 * opens SignUpLayout for a new user.
 */
public class FbLogin extends AppCompatActivity {
    private TextInputLayout email;
    private TextInputLayout psw;
    /**
     * Taken once when the activity is constructed, so the same FirebaseAuth instance serves every
     * sign-in attempt.
     */
    private FirebaseAuth myAuth = FirebaseAuth.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_login);
        email = findViewById(R.id.text_input_email);
        psw = findViewById(R.id.text_input_password);
        Button signIn = findViewById(R.id.btn_sign_in);
        TextView signUp = findViewById(R.id.sign_up);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FbLogin.this, SignUpLayout.class));
            }
        });
    }

    private void signIn() {
        String em = email.getEditText().getText().toString().trim();
        String ps = psw.getEditText().getText().toString().trim();
        // Both setError calls run on every attempt, so passing null clears an error left from an
        // earlier empty submission.
        email.setError(TextUtils.isEmpty(em) ? "Email Can't be Empty" : null);
        psw.setError(TextUtils.isEmpty(ps) ? "Password is Required" : null);
        // Stops here when either field is empty, so FirebaseAuth never gets an empty argument.
        if (TextUtils.isEmpty(em) || TextUtils.isEmpty(ps)) {
            return;
        }
        myAuth.signInWithEmailAndPassword(em, ps).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    startActivity(new Intent(FbLogin.this, MainActivity.class));
                    // finish removes the sign-in screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    // On failure the screen stays open with the typed values kept, so the user can
                    // correct them and tap again.
                    Toast.makeText(FbLogin.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
