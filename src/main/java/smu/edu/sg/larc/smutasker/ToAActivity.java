/*
 * Shows the terms. Tapping accept stores TOS_status "true_V5" in user_pref, opens Index with
 * CLEAR_TOP and NEW_TASK, and closes this screen.
 */
package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Terms screen. Accepting stores TOS_status "true_V5", the version LoginManager lets into Index,
 * and opens Index.
 */
public class ToAActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toa);
        findViewById(R.id.toaAcceptBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the value is stored before Index is started.
                getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putString("TOS_status", "true_V5").commit();
                Intent index = new Intent(ToAActivity.this, Index.class);
                index.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                index.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(index);
                finish();
            }
        });
    }
}
