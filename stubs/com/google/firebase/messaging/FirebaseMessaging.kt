// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, whose servers cannot be reached here:
// topic subscriptions are recorded in memory. The returned Task is the real play-services Task,
// already complete.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections

class FirebaseMessaging private constructor() {

    /** The topics subscribed to so far in this process. */
    val subscribedTopics: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    fun subscribeToTopic(topic: String): Task<Void> {
        subscribedTopics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
