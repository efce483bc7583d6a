// Stand-in for Google Play services' push messaging client (play-services-gcm, not served), under
// the name its callers use: a(Context) gives the client, a(Intent) the type of a received message.
package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }

    // "gcm" for a data message unless the push names another type; null for any other intent.
    public String a(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
