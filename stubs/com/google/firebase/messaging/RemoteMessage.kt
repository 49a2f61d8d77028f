// Stand-in for FCM's RemoteMessage: a push message as FCM hands it to the app, with an optional
// notification part (title, body) and a data map. A test or the host builds one with the
// constructor, e.g. RemoteMessage(notification = RemoteMessage.Notification("Title", "Body")).
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?)
}
