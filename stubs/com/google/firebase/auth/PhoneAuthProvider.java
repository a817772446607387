// Stand-in for Firebase Auth's phone verification (sign-in service, not rebuilt): verifyPhoneNumber
// makes a random six-digit one-time code and delivers it the way an SMS reaches the user of this
// device, as a notification posted through NotificationManager, then calls onCodeSent with a new
// verification id. FirebaseAuth.signInWithCredential accepts only that code for that id.
package com.google.firebase.auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String SMS_CHANNEL = "sms";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> the one-time code sent for it; a code is removed once it signs in. */
    private static final Map<String, String> pendingCodes = new HashMap<>();
    private static int messageCount;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{8,15}")) {
            executor.execute(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (pendingCodes) {
            pendingCodes.put(verificationId, code);
        }
        deliverSms(context, phoneNumber, code + " is your verification code.");
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** True once, for the code that was sent under this verification id. */
    static boolean redeem(PhoneAuthCredential credential) {
        synchronized (pendingCodes) {
            String code = pendingCodes.get(credential.getVerificationId());
            if (code == null || !code.equals(credential.getSmsCode())) {
                return false;
            }
            pendingCodes.remove(credential.getVerificationId());
            return true;
        }
    }

    private static void deliverSms(Context context, String phoneNumber, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(SMS_CHANNEL, "SMS", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, SMS_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("SMS to " + phoneNumber)
                .setContentText(text);
        synchronized (pendingCodes) {
            messageCount++;
            manager.notify(SMS_CHANNEL, messageCount, builder.build());
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
