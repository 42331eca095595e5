package com.zalsanex.zalsanex

/** Marks code that [readBy] has been asked to review; it has no effect at run time. */
@Retention(AnnotationRetention.SOURCE)
annotation class ReviewThis(val readBy: String)
