/*
 * Spinner adapter that relabels the views ArrayAdapter builds, in both the closed and drop-down
 * states, with name and code.
 */
package com.tellerel.core.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elvonex.core.beans.PhoneCodeBean

/**
 * @Description: 国家/地区代码下拉框，每项显示名称与代码
 */
class CodeSpinnerAdapter(context: Context, resource: Int, data: ArrayList<PhoneCodeBean>) :
    ArrayAdapter<PhoneCodeBean>(context, resource, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View = view.apply {
        // The cast needs the item layout's root to be a TextView; e.g. name "A" and code "1" show
        // "A 1".
        val item = getItem(position)!!
        (this as TextView).text = "${item.name} ${item.code}"
    }
}
