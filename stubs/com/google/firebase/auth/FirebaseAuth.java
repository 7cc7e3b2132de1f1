// Stand-in for Firebase Auth's FirebaseAuth (a plain stand-in for the sign-in service): accounts
// live in memory for one app start; results come back through Tasks completed on the main looper.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Context context;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    // A new app start (a new FirebaseInitProvider context) starts with no accounts.
    public static synchronized FirebaseAuth getInstance() {
        // Accounts live only in this object, so a new app context starts with none. Firebase Auth
        // keeps them on its server across starts.
        if (instance == null || instance.context != FirebaseInitProvider.appContext) {
            instance = new FirebaseAuth(FirebaseInitProvider.appContext);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    // The new account is signed in.
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (users.containsKey(email)) {
                source.setException(new Exception("The email address is already in use by another account."));
                return;
            }
            // No email-format or password-length check happens here, unlike Firebase Auth, which
            // rejects passwords shorter than six characters.
            users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
            passwords.put(email, password);
            currentUser = users.get(email);
            source.setResult(new AuthResult() { });
        });
        return source.getTask();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (!users.containsKey(email)) {
                source.setException(new Exception("There is no account with this email address."));
            } else if (!passwords.get(email).equals(password)) {
                source.setException(new Exception("The password is wrong."));
            } else {
                currentUser = users.get(email);
                source.setResult(new AuthResult() { });
            }
        });
        return source.getTask();
    }

    // The account's password from now on
    Task<Void> updatePassword(FirebaseUser user, String password) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Always succeeds, with no recent-sign-in or length check, unlike Firebase Auth.
        main.post(() -> {
            for (Map.Entry<String, FirebaseUser> e : users.entrySet()) {
                if (e.getValue() == user) passwords.put(e.getKey(), password);
            }
            source.setResult(null);
        });
        return source.getTask();
    }

    // Succeeds when the credential is this account's email and password
    Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (users.get(credential.email) != user || !passwords.get(credential.email).equals(credential.password)) {
                source.setException(new Exception("The password is wrong."));
            } else {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
