/*
 * Turns the suspending recent-news API call into an RxJava Observable that emits one NewsResponse
 * for the given cursor.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import androidx.lifecycle.ViewModel

import com.zalsanex.api.NewsApi
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager

import io.reactivex.Observable

import kotlinx.coroutines.rx2.rxSingle

class PopularNewsViewModel : ViewModel() {
	fun getRecentNews(cursor: String?): Observable<NewsResponse> {
		val queryParams = NewsApi.RecentNewsQueryParams(cursor, 10)

		return rxSingle {
			// On failure the system status is checked, then getOrThrow rethrows so the Observable
			// signals an error, while a 200 status emits its value.
			ZalsanexAPIManager.shared().newsAPI.recentNews(queryParams).onFailure {
				SystemStatusManager.checkStatus()
			}.getOrThrow().let { response ->
				when (response) {
					is NewsApi.RecentNewsResponseStatus._200 -> response.value
				}
			}
		}.toObservable()
	}
}
