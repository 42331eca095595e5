/*
 * Feeds a RecyclerView with a flat list of headings, hint text and toggle rows for notification
 * settings. Each Row subtype maps to a view type constant, which onCreateViewHolder turns into a
 * matching binding-backed holder and onBindViewHolder fills from the row. Toggling a switch
 * forwards its setting and new state to listener. The listener may be set or replaced at any time,
 * since it is read on each toggle.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemHintRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextSwitcherRowBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class NotificationSettingsListAdapter : BasicListAdapter<NotificationSettingsListAdapter.Row>() {

    companion object {
        const val HEADING_ROW = 0
        const val SWITCH_ROW = 1
        const val TEXT_ROW = 2
    }

    /**
     * Null means toggles still move the switch but are reported to no one.
     */
    var listener: NotificationSettingSelectionListener? = null

    sealed interface Row : FragCell {
        data class Heading(val type: NotificationSettingHeading) : Row {
            /**
             * The Heading( prefix keeps the identifier apart from a Text row whose text is just
             * the heading name.
             */
            override val identifier: String = "Heading(${type.name})"
        }

        data class Text(val text: String) : Row {
            override val identifier: String = text
        }

        data class Switch(
            val setting: NotificationSetting,
            val isChecked: Boolean
        ) : Row {
            /**
             * For an enum constant toString gives its name, e.g. Push.NewFollowers yields
             * NewFollowers.
             */
            override val identifier: String = setting.toString()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Row.Heading -> HEADING_ROW
            is Row.Switch -> SWITCH_ROW
            is Row.Text -> TEXT_ROW
        }
    }

    /**
     * Must agree with getItemViewType: any value other than the three constants throws
     * IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADING_ROW -> {
                HeaderViewHolder(
                    ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            SWITCH_ROW -> {
                SwitchViewHolder(
                    ItemTextSwitcherRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            TEXT_ROW -> {
                TextViewHolder(
                    ItemHintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on the holder having been built for this position's view type; a mismatch
        // throws ClassCastException.
        when (val element = getItem(position)) {
            is Row.Heading -> {
                (holder as HeaderViewHolder).binding.apply {
                    leftLabel.text = element.type.displayName
                    // The first row's divider is made transparent so nothing is drawn above the
                    // list, while a heading at, say, position 5 shows it to separate sections.
                    divider.alpha = if (position == 0) 0f else 1f
                }
            }
            is Row.Switch -> {
                (holder as SwitchViewHolder).binding.apply {
                    leftLabel.text = root.context.getString(element.setting.stringResId)
                    // Detach the previous row's listener so rebinding doesn't report a change
                    fadeWatchedSwitch.setOnCheckedChangeListener(null)
                    fadeWatchedSwitch.isChecked = element.isChecked
                    // The lambda captures this row's element, so a recycled holder reports the
                    // setting it was last bound to.
                    fadeWatchedSwitch.setOnCheckedChangeListener { _, isChecked ->
                        listener?.onSettingClick(element.setting, isChecked)
                    }
                }
            }
            is Row.Text -> {
                (holder as TextViewHolder).binding.hintLabel.text = element.text
            }
        }
    }

    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    inner class SwitchViewHolder(val binding: ItemTextSwitcherRowBinding) : RecyclerView.ViewHolder(binding.root)
    inner class TextViewHolder(val binding: ItemHintRowBinding) : RecyclerView.ViewHolder(binding.root)
}
