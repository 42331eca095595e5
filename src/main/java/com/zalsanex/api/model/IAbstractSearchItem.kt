/*
 * Search item types share one read-only property: a Double score.
 */
package com.zalsanex.api.model

interface IAbstractSearchItem {
    val score: Double
}
