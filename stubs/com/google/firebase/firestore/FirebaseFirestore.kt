// Stand-in for Cloud Firestore (com.google.firebase.firestore), which is not served here: a
// document database kept in memory for the life of the process. Documents are stored by path
// (collection/doc/collection/doc...), so collections nest as in Firestore. Values are copied in
// and out, with whole numbers as Long and other numbers as Double, as Firestore returns them.
// Calls complete at once and return the real play-services Task, so listeners and await() work.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

class FirebaseFirestore private constructor() {

    /** Document path -> fields. A stored map is never changed in place, only replaced. */
    private val documents = HashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String): Map<String, Any?>? = documents[path]

    /** The documents directly inside a collection, as (id, fields). */
    @Synchronized
    internal fun readCollection(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }
            .map { (path, fields) -> path.substringAfterLast('/') to fields }

    /** Replaces the document with what [change] makes of its current fields (null if missing). */
    @Synchronized
    internal fun write(path: String, change: (Map<String, Any?>?) -> Map<String, Any?>) {
        documents[path] = change(documents[path])
    }

    /** For tests only: while set, every read and write fails as Firestore does with the backend unreachable. */
    @Volatile var failing = false

    internal fun <T> unavailable(): Task<T>? =
        if (failing) Tasks.forException(FirebaseFirestoreException("UNAVAILABLE: The service is currently unavailable.")) else null

    /** For tests only: empties the database. */
    @Synchronized
    fun resetForTesting() {
        documents.clear()
        failing = false
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/** Only merge exists here: set() with it keeps the fields (also nested ones) that data leaves out. */
class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()

        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}

class FirebaseFirestoreException(message: String) : Exception(message)

internal fun completed(): Task<Void> = Tasks.forResult(null)

/** A deep copy of a value in Firestore's own types: Long, Double, String, Boolean, Timestamp, List, Map. */
internal fun firestoreValue(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is Timestamp -> value
    is Long, is Int, is Short, is Byte -> (value as Number).toLong()
    is Double, is Float -> (value as Number).toDouble()
    is List<*> -> value.map { firestoreValue(it) }
    is Map<*, *> -> firestoreFields(value)
    else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
}

internal fun firestoreFields(map: Map<*, *>): Map<String, Any?> =
    map.entries.associateTo(LinkedHashMap()) { (key, value) -> key as String to firestoreValue(value) }

/** Firestore's value order: null, booleans, numbers, timestamps, strings, arrays, maps. */
internal fun compareFirestoreValues(a: Any?, b: Any?): Int {
    val byType = typeOrder(a).compareTo(typeOrder(b))
    if (byType != 0) return byType
    return when (a) {
        null -> 0
        is Boolean -> a.compareTo(b as Boolean)
        is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Double))
        is Double -> a.compareTo((b as Number).toDouble())
        is Timestamp -> a.compareTo(b as Timestamp)
        is String -> a.compareTo(b as String)
        is List<*> -> compareLists(a, b as List<*>)
        else -> compareLists(
            (a as Map<*, *>).entries.sortedBy { it.key as String }.flatMap { listOf(it.key, it.value) },
            (b as Map<*, *>).entries.sortedBy { it.key as String }.flatMap { listOf(it.key, it.value) }
        )
    }
}

private fun compareLists(a: List<*>, b: List<*>): Int {
    for (i in 0 until minOf(a.size, b.size)) {
        val c = compareFirestoreValues(a[i], b[i])
        if (c != 0) return c
    }
    return a.size.compareTo(b.size)
}

private fun typeOrder(value: Any?): Int = when (value) {
    null -> 0
    is Boolean -> 1
    is Number -> 2
    is Timestamp -> 3
    is String -> 4
    is List<*> -> 5
    else -> 6
}
