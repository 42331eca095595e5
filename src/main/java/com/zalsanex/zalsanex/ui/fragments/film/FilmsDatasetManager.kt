/*
 * Holds one process-wide registry that maps string ids to shared FilmsDataset objects with
 * reference counts. The first activation of an id creates a dataset with count one, and later
 * activations increment the count. Each resign decrements the count and removes the entry at zero,
 * so every activate should be paired with one resign.
 */
package com.zalsanex.zalsanex.ui.fragments.film

class FilmsDatasetManager private constructor() {

    companion object {
        val instance: FilmsDatasetManager by lazy { Holder.instance }
    }
    private object Holder { val instance = FilmsDatasetManager() }


    private val datasets = HashMap<String, FilmsDatasetHandle>()
    private var counter = 0

    fun activateDatasetWithId(id: String): FilmsDataset {
        if (datasets[id] != null) {
            val handle = datasets[id]!!
            handle.referenceCount += 1
            return handle.dataset
        } else {
            val dataset = FilmsDataset()
            val handle = FilmsDatasetHandle(dataset)

            datasets[id] = handle

            return dataset
        }
    }

    fun resignDatasetWithId(id: String) {
        if (datasets[id] != null) {
            val handle = datasets[id]!!
            handle.referenceCount -= 1

            // For example, after two activations and one resign the count is 1, so the entry
            // stays.
            if (handle.referenceCount == 0) {
                datasets.remove(id)
            }
        }
    }

    fun generateID(): String {
        var string: String

        do {
            // The counter only grows, and the loop skips any id that is still registered.
            string = "FilmDatasetID-${counter++}"
        } while (datasets.containsKey(string))

        return string
    }

    private inner class FilmsDatasetHandle(val dataset: FilmsDataset) {
        var referenceCount = 1
    }
}
