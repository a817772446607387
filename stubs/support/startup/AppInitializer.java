// Stand-in for the start-up initializer AppController calls (support.startup.AppInitializer, a
// library that is not served): it initializes the Firebase stand-in with the application context.
package support.startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
