package com.zalsanex.zalsanex.ui.fragments.film

import android.graphics.drawable.Drawable
import com.zalsanex.api.model.TreasureHuntItem
import kotlin.Pair

/**
 * Combines a treasure hunt item with its image into a pair.
 */
internal object FilmViewModelTreasureHuntItemAndImage3 :
    suspend (TreasureHuntItem?, Drawable?) -> Pair<TreasureHuntItem?, Drawable?> {
    /**
     * Either value may be null; the pair is built as given without checks.
     */
    override suspend fun invoke(item: TreasureHuntItem?, drawable: Drawable?): Pair<TreasureHuntItem?, Drawable?> =
        Pair(item, drawable)
}
