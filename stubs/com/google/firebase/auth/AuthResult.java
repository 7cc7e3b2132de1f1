// Stand-in for Firebase Auth's AuthResult: the result of a sign-up or sign-in; the code reads
// nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
