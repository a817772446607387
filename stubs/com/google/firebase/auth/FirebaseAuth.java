// Stand-in for Firebase Auth (sign-in service, not rebuilt): signInWithCredential succeeds only
// with the one-time code PhoneAuthProvider sent for the credential's verification id, and fails
// with FirebaseAuthInvalidCredentialsException for any other; signOut forgets the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private AuthResult signedIn;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (PhoneAuthProvider.redeem(credential)) {
            AuthResult result = new AuthResult() {
            };
            synchronized (this) {
                signedIn = result;
            }
            source.setResult(result);
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return source.getTask();
    }

    public synchronized void signOut() {
        signedIn = null;
    }
}
