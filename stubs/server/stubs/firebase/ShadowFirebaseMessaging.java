// Stands in for Firebase Cloud Messaging's registration service in Robolectric runs and tests: there is no Firebase
// project here (no google-services config), so, as on a device without Google services, the token request fails with
// SERVICE_NOT_AVAILABLE instead of FirebaseMessaging.getInstance() throwing for the missing FirebaseApp.
// Registered for every Robolectric run in src/test/resources/robolectric.properties.
package stubs.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * getInstance skips FirebaseMessaging's constructor; getToken always fails, where Firebase's
 * returns a registration token.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    @Implementation
    public static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
