/*
 * A shared contract: each requester turns an optional cursor into an Observable of one response.
 */
package com.zalsanex.zalsanex.api.requester

import io.reactivex.Observable
import java.io.Serializable

interface Requester<T> : Serializable {
    fun getObservableRequest(cursor: String? = null): Observable<T>
}
