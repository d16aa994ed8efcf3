// Stand-in for LitePal (org.litepal, not served): entities kept in SQLite, one table per class, a TEXT column per String field.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.litepal.crud.LitePalSupport
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object LitePal {
    private lateinit var helper: SQLiteOpenHelper

    @JvmStatic
    fun initialize(context: Context) {
        // Name and version are fixed here, where LitePal reads them from litepal.xml.
        helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {}
        }
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    @JvmStatic
    fun where(vararg conditions: String) = FluentQuery(conditions)

    /**
     * Only non-static String fields become columns, so fields of other types are neither saved nor
     * loaded; LitePal also maps numbers and booleans.
     */
    internal fun columns(type: Class<*>): List<Field> = type.declaredFields
        .filter { it.type == String::class.java && !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }

    /** The database, with the table of [type] created on first use. */
    internal fun table(type: Class<*>): Pair<SQLiteDatabase, String> {
        val name = type.simpleName.lowercase()
        val db = helper.writableDatabase
        db.execSQL("CREATE TABLE IF NOT EXISTS $name (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                columns(type).joinToString("") { ", ${it.name} TEXT" } + ")")
        return db to name
    }

    internal fun values(entity: Any) = ContentValues().apply {
        for (f in columns(entity.javaClass)) put(f.name, f.get(entity) as String?)
    }
}

class FluentQuery(private val conditions: Array<out String>) {

    fun <T> find(modelClass: Class<T>): List<T> {
        val (db, table) = LitePal.table(modelClass)
        val args = conditions.drop(1).toTypedArray()
        return db.query(table, null, conditions.firstOrNull(), args, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                val row = modelClass.getDeclaredConstructor().newInstance()
                (row as LitePalSupport).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"))
                for (f in LitePal.columns(modelClass)) f.set(row, c.getString(c.getColumnIndexOrThrow(f.name)))
                row
            }.toList()
        }
    }
}
