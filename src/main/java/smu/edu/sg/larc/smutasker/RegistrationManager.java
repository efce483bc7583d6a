package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationManager {
    // Single shared instance
    private static RegistrationManager instance = new RegistrationManager();
    private GoogleCloudMessaging gcmHelper;
    private String registrationId;
    Context context;

    /**
     * The versionCode is saved next to the registration ID so an app update can be told apart from
     * a normal restart.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The package being looked up is this app's own, so the lookup is not expected to
            // fail; if it does, the failure is rethrown unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Folds the string as base-16 digits, most significant first, and only the low 32 bits survive
     * overflow. Case is ignored, so "0a" gives 10 and "1F" gives 31. A character outside 0-9 and
     * A-F adds -1 through indexOf rather than failing. An empty string returns 0.
     */
    public static int parseHex(String s) {
        s = s.toUpperCase();
        int val = 0;
        int len = s.length();
        for (int i = 0; i < len; i++)
            val = 16 * val + "0123456789ABCDEF".indexOf(s.charAt(i));
        return val;
    }

    /**
     * Returns the stored registration ID, or "" when none is stored or it was saved under a
     * different versionCode. An empty result is what makes register() request a new token.
     */
    private String getStoredRegistrationId(final Activity activity, final Context context) {
        final SharedPreferences prefs = getGcmPreferences(activity, context);
        String registrationId = prefs.getString("registration_id", "");

        // check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        if (registrationId.isEmpty()
                || prefs.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(context)) {
            registrationId = "";
        }

        return registrationId;
    }

    public static RegistrationManager getInstance() {
        return instance;
    }

    /**
     * Stores the registration ID and the app versionCode in the
     * activity's {@code SharedPreferences}.
     *
     * @param activity
     *            activity whose preferences are used.
     * @param context
     *            application's context.
     * @param regId
     *            registration ID
     */
    private void storeRegistrationId(final Activity activity, final Context context,
                                     final String regId) {
        final SharedPreferences prefs = getGcmPreferences(activity, context);
        final int appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit() writes synchronously, so both keys are on disk before the call returns.
        editor.commit();
    }

    /**
     * @return the {@code SharedPreferences} named after the activity's class.
     */
    private SharedPreferences getGcmPreferences(final Activity activity,
                                                final Context context) {
        // The preference file is named after the activity's simple class name. Stored IDs can
        // therefore only be read back through an activity of the same class.
        return activity.getSharedPreferences(activity.getClass()
                        .getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, 40 characters in all.
     * s.getBytes() uses the platform default charset.
     */
    static String sha1(String s) throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA1");
        byte[] data = digest.digest(s.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 and dropping the first character keeps the leading zero. Byte 0x0a
            // becomes 0x10a, which is "10a" and then "0a".
            sb.append(Integer.toString((data[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return sb.toString();
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK
     * from the Google Play Store or enable it in the device's system
     * settings.
     */
    private boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // Returns false whenever Play Services is unavailable. A recoverable error shows the
        // library's dialog with request code 9000; any other error finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000)
                        .show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the registration ID together with the user id and role to the
     * backend. On success the registration ID is stored locally.
     */
    private void sendRegistrationToBackend(final Activity activity) {
        // The registration ID sent is the current field value, so it must be set before this call.
        // The local copy is stored only after the backend reports success.
        String userId = SessionStore.getInstance().getUserId();
        String role = SessionStore.getInstance().getRole();
        // A null role is sent as the literal "missing" rather than omitted.
        if (role == null) {
            role = "missing";
        }
        api apiService = new RestAdapter.Builder()
                .setEndpoint(AppConstants.serverUrl)
                .build()
                .create(api.class);

        String senderID = "101";
        apiService.sendRegistrationIdToBackendAPI(userId, registrationId, role,
                senderID, new Callback() {
                    @Override
                    public void failure(RetrofitError error) {

                    }

                    @Override
                    public void success(Object result, Response response) {
                        onRegistrationSaved((Response) result, response);
                    }

                    public void onRegistrationSaved(Response result, Response response) {
                        storeRegistrationId(activity,
                                activity.getApplicationContext(),
                                registrationId);
                    }
                });
    }

    /**
     * Registers the application with GCM servers asynchronously and,
     * once a registration ID was obtained, sends it to the backend.
     */
    private void registerInBackground(final Activity activity) {
        // The token is fetched off the main thread. onPostExecute runs on the main thread once
        // doInBackground is done.
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    // Uses the application context that register() set in the context field, so
                    // register() must run first.
                    InstanceID instanceID = InstanceID.getInstance(context);
                    registrationId = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

                    msg = "Device registered, registration ID="
                            + registrationId;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object msg) {
                super.onPostExecute(msg);
                // After an IOException the field keeps its earlier value, which may be the "" left
                // by register(); an empty ID is neither sent nor stored.
                if (registrationId != null && !registrationId.isEmpty()) {
                    sendRegistrationToBackend(activity);
                }
            }
        }.execute(null, null, null);
    }

    public void checkDevice(Activity activity) {
        checkPlayServices(activity);
    }

    /**
     * Splits the ID on ':', turns each hex part into decimal and joins the parts with '.', then
     * returns the SHA-1 hex of the result. For example, "0a:ff" becomes "10.255" before hashing.
     * If SHA-1 is unavailable, "missing" is returned.
     */
    public String hashDeviceId(String deviceId) {
        List<String> items = Arrays.asList(deviceId.split(":"));
        // convert the hex parts into decimal ints
        int[] intDeviceId = new int[items.size()];
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            intDeviceId[i] = parseHex(items.get(i));
            result.append(intDeviceId[i]).append('.');
        }
        // Drops the trailing '.' left after the last part.
        result.deleteCharAt(result.length() - 1);
        String sAndroidId = result.toString();
        String hash = "missing";
        try {
            hash = sha1(sAndroidId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Starts the registration process for in-app messaging. Checks for Google Play Services, then
     * queries for the device's existing registration ID and version code. If they aren't present or
     * the version code has changed, invokes {@code registerInBackground}. Else, sends the stored
     * registration ID to the backend.
     *
     * @param activity the {@code Activity} in which this method is called.
     */
    public void register(final Activity activity) {

        // The application context is kept because it outlives the activity, and the background
        // task uses it.
        context = activity.getApplicationContext();
        if (checkPlayServices(activity)) {
            gcmHelper = GoogleCloudMessaging.getInstance(activity);
            registrationId = getStoredRegistrationId(activity, context);
            // An empty ID means none was stored or the app version changed, so a new token is
            // needed before anything is sent.
            if (registrationId.isEmpty()) {
                registerInBackground(activity);
            } else {
                sendRegistrationToBackend(activity);
            }
        }
    }


}
