/*
 * Mutable string key-value targeting with chainable edits; adding merges maps, and later values
 * overwrite existing keys.
 */
package com.melrelix.playwiresdk.ads

class PWTargeting {
  internal val targeting = HashMap<String, String>()

  companion object {
    // Shared prefix for every client tag key; a change affects only keys built afterward.
    var clientTagBase = "cust_cli_tag_"
  }

  fun clear(): PWTargeting {
    targeting.clear()
    return this
  }

  fun add(targeting: PWTargeting): PWTargeting {
    return add(targeting.targeting)
  }

  fun add(targets: Map<String, String>?): PWTargeting {
    targets?.let { t ->
      targeting.putAll(t)
    }
    return this
  }

  fun remove(keys: Array<String>): PWTargeting {
    keys.forEach { key -> targeting.remove(key) }
    return this
  }

  fun setClientTag(tag: String, at: Int): PWTargeting {
    targeting[clientTagBase + at] = tag
    return this
  }

  fun removeClientTag(at: Int): PWTargeting {
    targeting.remove(clientTagBase + at)
    return this
  }

  /**
   * Positions are 1-based: with the default prefix, [x, null] sets cust_cli_tag_1=x and removes
   * cust_cli_tag_2.
   */
  fun setClientTags(tags: Array<String?>): PWTargeting {
    for ((index, tag) in tags.withIndex()) {
      tag?.let { setClientTag(it, index + 1) } ?: removeClientTag(index + 1)
    }
    return this
  }
}
