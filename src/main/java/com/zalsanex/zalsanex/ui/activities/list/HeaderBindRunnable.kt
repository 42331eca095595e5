package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.databinding.ActivityTabbedBinding

/** Runs the list screen's deferred work on the tabbed layout binding. */
class HeaderBindRunnable(
    val binding: ActivityTabbedBinding
) : Runnable {

    /**
     * Holds only the binding, so the deferred work sees whatever state the binding has when it
     * runs.
     */
    override fun run() {
        ListActivity.`headerBindDisposable$lambda$8$0`(binding)
    }
}
