/*
 * A private holder that caches the row's textView lookup and its bound Tag, and adds that tag's
 * display text to its string form.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R

private class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
    var textView: TextView = mView.findViewById<TextView>(R.id.textView)!!
    var mItem: Tag? = null

    override fun toString(): String {
        return super.toString() + " '" + mItem?.displayTag + "'"
    }
}
