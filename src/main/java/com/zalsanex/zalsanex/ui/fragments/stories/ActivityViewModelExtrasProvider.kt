/*
 * Supplies CreationExtras for a ViewModel tied to the fragment's activity. A non-null result from
 * the optional producer wins; otherwise the host activity's default extras are used.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.internal.Lambda

class ActivityViewModelExtrasProvider(private val anExtrasProducer:Function0<CreationExtras>?,private val theFragment:Fragment):Lambda<CreationExtras>(0),Function0<CreationExtras> {
    override fun invoke():CreationExtras {
        val creationExtras:CreationExtras?
        if(anExtrasProducer !=null) {
            creationExtras =  anExtrasProducer.invoke()
            if(creationExtras !=null)return creationExtras
        }
        // requireActivity throws IllegalStateException while the fragment is detached, so this
        // fallback needs an attached fragment.
        return theFragment.requireActivity().defaultViewModelCreationExtras
    }
}
