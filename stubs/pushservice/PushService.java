/*
 * Stand-in for the vendor's mobile push service (notifications from the cloud to the phone; a
 * service that can't be had here). The IoT cloud stand-in hands it each notification; it passes
 * it, on the main thread, to the receiver that the app registered.
 */
package pushservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PushService {

    /** The app's side: gets each notification that arrives. */
    public interface Receiver {
        void onNotification(Context context, String title, String summary, Map<String, String> extras);
    }

    private static Context context;
    private static Receiver receiver;

    public static synchronized void register(Context appContext, Receiver appReceiver) {
        context = appContext.getApplicationContext();
        receiver = appReceiver;
    }

    /** Sends a notification to the phone. */
    public static synchronized void notify(final String title, final String summary, final Map<String, String> extras) {
        final Context c = context;
        final Receiver r = receiver;
        if (r == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> r.onNotification(c, title, summary, extras));
    }
}
