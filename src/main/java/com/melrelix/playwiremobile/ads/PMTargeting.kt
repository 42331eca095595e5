/*
 * Keeps a lock-guarded map of string targeting pairs, plus helpers that turn client tags and app
 * categories into keys. Readers get a copy, so later edits don't reach them.
 */
package com.melrelix.playwiremobile.ads

class PMTargeting {
    private val targetingLock = Any()

    private val _targeting = HashMap<String, String>()
    fun getTargeting(): Map<String, String> = synchronized (this.targetingLock) { HashMap(_targeting) }

    fun clear() = synchronized (this.targetingLock) { _targeting.clear() }
    fun add(targets: Map<String, String>?) = synchronized (this.targetingLock) { if (targets != null) _targeting += targets }
    fun remove(keys: Array<String>) = synchronized (this.targetingLock) { for (k in keys) _targeting.remove(k) }

    /**
     * Example: tag "x" at 2 is stored under "cust_cli_tag_2", replacing any earlier value there.
     */
    fun setClientTag(tag: String, at: Int) = add(mapOf("${clientTagBase}$at" to tag))
    fun removeClientTag(at: Int) = remove(arrayOf("${clientTagBase}$at"))
    // Tag positions are 1-based; an empty tag clears its position
    fun setClientTags(tags: Array<String>) = tags.forEachIndexed { i, tag -> if (tag.isEmpty()) removeClientTag(i + 1) else setClientTag(tag, i + 1) }
    /**
     * Categories a and b become one value "a,b"; null leaves the map unchanged.
     */
    fun setAppCategories(categories: Array<String>?) { if (categories != null) add(mapOf(categoriesTag to categories.joinToString(","))) }

    companion object {
        /**
         * Mutable, so changing a base renames keys for later calls only, not entries already
         * stored.
         */
        var clientTagBase = "cust_cli_tag_"
        var categoriesTag = "sitecont_cat"
    }
}
