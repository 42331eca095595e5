/*
 * Fetches a film's treasure hunt items and publishes the first unfound one, with its image, to the
 * view model. A flow in the view model's scope calls the productions API and emits the item paired
 * with an image loaded from its first size's URL. The collector stores both values, and any
 * failure is only logged, leaving earlier values unchanged.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zalsanex.api.ProductionsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

fun FilmViewModel.loadFirstTreasureHuntItem(filmId: String) {
    viewModelScope.launch {
        flow {
            val productionsApi = ZalsanexAPIManager.shared().productionsAPI

            // A 404 is thrown as NotFound for catch to log, while a null list or one where every
            // item is found stores null for both values.
            val firstTreasureHuntItem = when (val response = productionsApi.getProductionHuntItems(filmId).getOrThrow()) {
                is ProductionsApi.GetProductionHuntItemsResponseStatus._200 -> response.value.huntItems?.find { !it.found }
                is ProductionsApi.GetProductionHuntItemsResponseStatus._404 ->
                    throw CommonThrowable.NotFound(response.value)
            }

            // Only the first item not yet found is shown, with its image.
            emit(firstTreasureHuntItem to firstTreasureHuntItem?.image?.sizes?.firstOrNull()?.url?.let { TreasureHuntHelper.loadTreasureHuntImage(it) })
        }.catch {
            Log.d("🎬 Film VM", "Error occurred while loading the first treasure hunt item: $it")
        }.collect { (item, image) ->
            _treasureHuntItem.value = item
            _treasureHuntItemImage.value = image
        }
    }
}
