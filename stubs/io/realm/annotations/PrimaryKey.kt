// Stand-in for Realm's @PrimaryKey (the real library can't run here, see io/realm/Realm.kt):
// marks the field that keys a row.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
