// Stand-in for Firestore's DocumentSnapshot and QuerySnapshot: a document's fields as read from
// the in-memory database in FirebaseFirestore.kt. Each read hands out a fresh copy, and a typed
// getter fails on a field of another type, as Firestore's does.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?
) {
    val id: String get() = reference.id

    val data: Map<String, Any?>? get() = fields?.let { firestoreFields(it) }

    fun exists(): Boolean = fields != null

    fun contains(field: String): Boolean = fields?.containsKey(field) == true

    operator fun get(field: String): Any? = firestoreValue(fields?.get(field))

    fun getString(field: String): String? = typed<String>(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    fun getDouble(field: String): Double? = typed<Number>(field)?.toDouble()

    fun getBoolean(field: String): Boolean? = typed<Boolean>(field)

    private inline fun <reified T : Any> typed(field: String): T? {
        val value = fields?.get(field) ?: return null
        return value as? T ?: throw RuntimeException("Field '$field' is not a ${T::class.javaObjectType.name}")
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size(): Int = documents.size
}
