/*
 * Section carrying an index that only subclasses may reassign later.
 */
package com.zalsanex.zalsanex.ui.activities.shared

abstract class IndexedSection<T>(sectionIndex: Int) : AbstractTabbedZalsanexActivity.Section<T> {
    var sectionIndex: Int = sectionIndex
        protected set
}
