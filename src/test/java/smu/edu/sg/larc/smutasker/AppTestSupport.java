package smu.edu.sg.larc.smutasker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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

    /** Opens Index and selects the drawer item at the given position. */
    public static Index open(int drawerPosition) {
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        ListView drawer = index.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawerPosition, drawerPosition);
        waitFor(() -> true);
        return index;
    }

    /** Posts a form straight to the stand-in backend and returns its reply. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.serverUrl + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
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
