/*
 * Holds one activity-row binding; assigning activity fills the text and time labels from that
 * activity.
 */
package com.zalsanex.zalsanex.ui.item

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.zalsanex.databinding.ItemMemberActivityBasicBinding
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder

internal class BasicViewHolder(val binding: ItemMemberActivityBasicBinding): RecyclerView.ViewHolder(binding.root) {
    var activity: IAbstractActivity? = null
        set(value) {
            // Assigning null throws here, before either label changes.
            field = value!!
            binding.textLabel.text = ActivityStreamStringBuilder.stringForActivity(value)
            binding.timeLabel.text = ActivityHelper.timeSinceActivity(value)
        }
}
