package API;

import retrofit.RestAdapter;
import smu.edu.sg.larc.smutasker.AppConstants;

public class ApiClient {

    /**
     * Shared by every caller and created on the first getAdapter call; nothing here resets it.
     */
    private static RestAdapter adapter = null;

    // Lazily builds the shared RestAdapter on first use.
    public static RestAdapter getAdapter() {

        // The check-then-assign is not synchronized, so two threads arriving at once could each
        // build an adapter and one would be overwritten.
        if (adapter == null) {
            // Every path in the service interfaces is appended to this endpoint, so the paths must
            // start with "/".
            adapter = new RestAdapter.Builder().setEndpoint(AppConstants.serverUrl).build();
        }
        return adapter;
    }
}
