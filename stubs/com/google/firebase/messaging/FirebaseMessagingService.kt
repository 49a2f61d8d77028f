// Stand-in for FCM's FirebaseMessagingService: an android.app.Service whose callbacks the app
// overrides. Nothing connects to FCM here; a test or the host starts the service and hands it a
// RemoteMessage or a token by calling onMessageReceived / onNewToken, as FCM would.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** Called for each message received; FCM's default does nothing. */
    open fun onMessageReceived(message: RemoteMessage) {}

    /** Called when a new registration token is issued; FCM's default does nothing. */
    open fun onNewToken(token: String) {}
}
