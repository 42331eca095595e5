/*
 * Passes a click to the adapter with the list identifier captured when this listener was created,
 * so the handler knows which list was chosen.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.ListIdentifier

internal class ListIdentifierClickListener(private val adapter: ListRecyclerViewAdapter, private val identifier: ListIdentifier) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onListIdentifierClick(this.identifier, view)
    }
}
