/*
 * Keeps a process-wide map of FilmsDataset objects keyed by string id so callers can share one
 * list. activateDatasetWithId creates a dataset with a count of 1 or bumps an existing one.
 * resignDatasetWithId decrements it and drops the entry at zero, after which activating that id
 * again starts an empty dataset.
 */
package com.zalsanex.zalsanex.ui.activities.film

class FilmsDatasetManager private constructor() {

  companion object {
    val instance: FilmsDatasetManager by lazy { Holder.instance }
  }

  private object Holder {
    val instance = FilmsDatasetManager()
  }

  private var counter = 0
  private val datasets = HashMap<String, FilmsDatasetHandle>()

  // Reference-counted entry; the dataset is dropped once no one holds it.
  private class FilmsDatasetHandle(val dataset: FilmsDataset) {
    var referenceCount = 1
  }

  fun activateDatasetWithId(id: String): FilmsDataset {
    return if (datasets[id] == null) {
      val dataset = FilmsDataset()
      val handle = FilmsDatasetHandle(dataset)
      datasets[id] = handle
      dataset
    } else {
      val handle = datasets[id]!!
      handle.referenceCount += 1
      handle.dataset
    }
  }

  fun generateID(): String {
    var proposed: String
    // Each call advances counter and skips ids already registered, e.g. FilmDatasetID-0, then
    // FilmDatasetID-1.
    do {
      val nextId = counter++
      proposed = "FilmDatasetID-$nextId"
    } while (datasets.containsKey(proposed))
    return proposed
  }

  fun resignDatasetWithId(id: String) {
    // Resigning an unknown or already-removed id does nothing.
    if (datasets[id] == null) {
      return
    }
    val handle = datasets[id]!!
    --handle.referenceCount
    if (handle.referenceCount == 0) {
      datasets.remove(id)
    }
  }
}
