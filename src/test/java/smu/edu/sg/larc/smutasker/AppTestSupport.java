package smu.edu.sg.larc.smutasker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared by the tests: points the app at a freshly seeded stand-in backend and waits on its replies. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts (once) and reseeds the stand-in backend, points the app at it and signs in the given user id. */
    public static void backend(String userId) throws Exception {
        AppConstants.serverUrl = Backend.start();
        // ApiClient keeps the endpoint of its first use for the whole JVM: fix it on the stand-in.
        API.ApiClient.getAdapter();
        Backend.reset();
        SessionStore.getInstance().setUserId(userId);
    }

    /** Runs the main looper until the condition holds; the app's HTTP replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
