/*
 * Maps known comment policies to display text; the label and the description differ only for
 * Friends.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.CommentPolicy

/**
 * Unknown policies throw IllegalStateException here and in description instead of getting any
 * text.
 */
val CommentPolicy.label: String
  get() =
    when (this) {
      CommentPolicy.Anyone -> "Anyone"
      CommentPolicy.Friends -> "Friends"
      CommentPolicy.You -> "You"
      is CommentPolicy.Unknown -> error("Unknown comment policy: $this")
    }

val CommentPolicy.description: String
  get() =
    when (this) {
      CommentPolicy.Anyone -> "Anyone"
      CommentPolicy.Friends -> "Friends (people you follow)"
      CommentPolicy.You -> "You"
      is CommentPolicy.Unknown -> error("Unknown comment policy: $this")
    }
