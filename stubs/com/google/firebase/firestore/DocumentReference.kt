// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory
// database in FirebaseFirestore.kt. Writes apply at once; the returned Task is already complete.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    internal val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> =
        firestore.unavailable() ?: Tasks.forResult(DocumentSnapshot(this, firestore.read(path)))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.unavailable<Void>()?.let { return it }
        val fields = firestoreFields(data)
        firestore.write(path) { fields }
        return completed()
    }

    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        firestore.unavailable<Void>()?.let { return it }
        val fields = firestoreFields(data)
        firestore.write(path) { old -> if (old == null) fields else merged(old, fields) }
        return completed()
    }

    /** Replaces the given top-level fields; fails, as Firestore does, if the document is missing. */
    fun update(data: Map<String, Any?>): Task<Void> {
        firestore.unavailable<Void>()?.let { return it }
        val fields = firestoreFields(data)
        return try {
            firestore.write(path) { old ->
                (old ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $path")) + fields
            }
            completed()
        } catch (e: FirebaseFirestoreException) {
            Tasks.forException(e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun merged(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> {
        val result = LinkedHashMap(old)
        for ((key, value) in new) {
            val previous = result[key]
            result[key] = if (value is Map<*, *> && previous is Map<*, *>) {
                merged(previous as Map<String, Any?>, value as Map<String, Any?>)
            } else value
        }
        return result
    }
}
