// Stand-in for LitePal's entity base class (org.litepal.crud.LitePalSupport, not served).
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {

    /** Row id; 0 until saved. */
    internal var baseObjId: Long = 0

    /** Inserts the row, or updates it when it was saved or found before. */
    fun save(): Boolean {
        val (db, table) = LitePal.table(javaClass)
        val values = LitePal.values(this)
        if (baseObjId > 0 && db.update(table, values, "id = ?", arrayOf(baseObjId.toString())) > 0) return true
        baseObjId = db.insert(table, null, values)
        return baseObjId > 0
    }

    /** Deletes the saved row; returns the number of rows deleted. */
    fun delete(): Int {
        if (baseObjId <= 0) return 0
        val (db, table) = LitePal.table(javaClass)
        return db.delete(table, "id = ?", arrayOf(baseObjId.toString())).also { baseObjId = 0 }
    }
}
