// Stand-in for Firestore's Query and CollectionReference: queries over the in-memory database in
// FirebaseFirestore.kt with Firestore's rules: whereEqualTo matches only documents that have the
// field, orderBy leaves out documents without the field, ties and unordered results go by document
// id, limit keeps the first n and limitToLast the last n.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlin.random.Random

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Int? = null,
    private val fromEnd: Boolean = false
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to firestoreValue(value)), orders, limit, fromEnd)

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, filters, orders + (field to direction), limit, fromEnd)

    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, orders, limit.toInt(), false)

    fun limitToLast(limit: Long): Query = Query(firestore, collectionPath, filters, orders, limit.toInt(), true)

    fun get(): Task<QuerySnapshot> {
        firestore.unavailable<QuerySnapshot>()?.let { return it }
        val lastDirection = orders.lastOrNull()?.second ?: Direction.ASCENDING
        val comparator = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((field, direction) in orders) {
                val c = compareFirestoreValues(a.second[field], b.second[field])
                if (c != 0) return@Comparator if (direction == Direction.ASCENDING) c else -c
            }
            val byId = a.first.compareTo(b.first)
            if (lastDirection == Direction.ASCENDING) byId else -byId
        }
        val matching = firestore.readCollection(collectionPath)
            .filter { (_, fields) ->
                filters.all { (field, value) -> field in fields && compareFirestoreValues(fields[field], value) == 0 } &&
                    orders.all { (field, _) -> field in fields }
            }
            .sortedWith(comparator)
        val limited = when {
            limit == null -> matching
            fromEnd -> matching.takeLast(limit)
            else -> matching.take(limit)
        }
        return Tasks.forResult(QuerySnapshot(limited.map { (id, fields) ->
            DocumentSnapshot(DocumentReference(firestore, "$collectionPath/$id"), fields)
        }))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$collectionPath/$documentPath")

    /** Stores the data as a new document under a generated 20-character id, as Firestore does. */
    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        firestore.unavailable<DocumentReference>()?.let { return it }
        val alphabet = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val ref = document(String(CharArray(20) { alphabet[Random.nextInt(alphabet.size)] }))
        ref.set(data)
        return Tasks.forResult(ref)
    }
}
