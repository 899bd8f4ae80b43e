/*
 * Forwards each refreshed Firebase instance ID token to the app's own receivers as a broadcast
 * marked with type "Firebase".
 */
package com.telrodor.sensenow.service.fire;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("MyFirebaseIIDService", "Refreshed token");

        // Called on every token refresh; the new token is sent on as is, without a null check.
        broadcastToken(refreshedToken);

    }

    private void broadcastToken(String token) {
        Intent intent = new Intent("com.zaldenor.im.RECEIVER");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("type", "Firebase");
        intent.putExtra("token", token);
        super.sendBroadcast(intent);
    }
}
