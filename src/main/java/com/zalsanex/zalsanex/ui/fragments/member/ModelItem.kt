/*
 * Common sealed base for the list's item kinds, each one a FragCell.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.zalsanex.util.FragCell

sealed class ModelItem<Q> : FragCell
