// Stand-in for Realm: the real library needs Android-only native code and a Gradle byte-code
// step, so it can't run here. This is a small in-memory store: rows kept per configuration name,
// keyed by the @PrimaryKey field. Queries return the stored rows, so changes made to them inside
// a transaction stay; copyFromRealm gives detached copies.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier

internal typealias Table = MutableMap<Any?, RealmObject>

class Realm private constructor(private val tables: MutableMap<Class<*>, Table>) {

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> =
        RealmQuery(table(clazz).values.map { clazz.cast(it) })

    fun executeTransaction(transaction: (Realm) -> Unit) = synchronized(tables) { transaction(this) }

    fun insertOrUpdate(obj: RealmObject) {
        val row = copy(obj)
        val table = table(obj.javaClass)
        table.remove(key(row))?.table = null
        table[key(row)] = row
        row.table = table
    }

    fun <E : RealmObject> copyFromRealm(rows: Iterable<E>): List<E> = rows.map { copy(it) }

    fun close() {}

    private fun table(clazz: Class<*>) = tables.getOrPut(clazz) { LinkedHashMap() }

    companion object {
        private val stores = HashMap<String, MutableMap<Class<*>, Table>>()
        private var defaultConfig: RealmConfiguration? = null

        /** The store lives in memory, so a new app process starts with it empty. */
        @JvmStatic
        fun init(context: Context) = stores.clear()

        @JvmStatic
        fun setDefaultConfiguration(config: RealmConfiguration) {
            defaultConfig = config
        }

        @JvmStatic
        fun getDefaultInstance() = Realm(stores.getOrPut(defaultConfig!!.name) { HashMap() })

        internal fun fields(clazz: Class<*>): List<Field> =
            generateSequence(clazz) { it.superclass }.takeWhile { it != RealmObject::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }.toList()

        internal fun key(obj: RealmObject): Any? =
            fields(obj.javaClass).first { it.isAnnotationPresent(PrimaryKey::class.java) }.get(obj)

        private fun <E : RealmObject> copy(obj: E): E {
            val copy = obj.javaClass.getDeclaredConstructor().newInstance()
            fields(obj.javaClass).forEach { it.set(copy, it.get(obj)) }
            return copy
        }
    }
}

class RealmConfiguration private constructor(internal val name: String) {
    class Builder {
        private var name = "default.realm"
        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(version: Long) = this
        fun deleteRealmIfMigrationNeeded() = this
        fun build() = RealmConfiguration(name)
    }
}

abstract class RealmObject {
    internal var table: Table? = null

    fun deleteFromRealm() {
        table?.remove(Realm.key(this))
        table = null
    }
}

enum class Sort { ASCENDING, DESCENDING }

class RealmQuery<E : RealmObject> internal constructor(private var rows: List<E>) {

    private fun get(row: E, field: String) =
        Realm.fields(row.javaClass).first { it.name == field }.get(row)

    fun equalTo(field: String, value: Any?) = apply { rows = rows.filter { get(it, field) == value } }

    fun greaterThan(field: String, value: Long) =
        apply { rows = rows.filter { (get(it, field) as Number).toLong() > value } }

    @Suppress("UNCHECKED_CAST")
    fun sort(field: String, order: Sort) = apply {
        val byField = compareBy<E> { get(it, field) as Comparable<Any>? }
        rows = rows.sortedWith(if (order == Sort.ASCENDING) byField else byField.reversed())
    }

    fun findAll(): List<E> = rows

    fun findFirst(): E? = rows.firstOrNull()
}
