package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Launcher. Signs the user in through SSOActivity, interactively when no user has signed in on this
 * device and silently after that, then logs in to the server through LoginManager with the push
 * extras that pick Index's tab.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // SSOActivity stores "userID" once a sign-in succeeds.
        boolean firstTime = getSharedPreferences("auth_status", Context.MODE_PRIVATE).getString("userID", "").isEmpty();
        Intent signIn = new Intent(this, SSOActivity.class);
        signIn.putExtra("is_first_time", firstTime ? "true" : "false");
        startActivityForResult(signIn, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifi.getConnectionInfo().getMacAddress();
        Intent intent = getIntent();
        LoginManager.getInstance().login(this, SessionStore.getInstance().getName(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                RegistrationManager.getInstance().hashDeviceId(macAddress), "android",
                intent.getStringExtra("notification_status"), intent.getStringExtra("building_to"),
                intent.getStringExtra("level_to"));
    }
}
