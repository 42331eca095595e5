/*
 * Declares one callback that receives the toggled button and its new checked state.
 */
package com.zalsanex.zalsanex.ui.interaction

import android.widget.CompoundButton

interface SwitchOnCheckedChangeListener {
    fun onCheckedChanged(switchView: CompoundButton, isChecked: Boolean)
}
