/*
 * Lets any filter builder produce its paginated request through build().
 */
package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import java.io.Serializable

interface RequestBuilder<R: AbstractPaginatedRequest> : Serializable {
    fun build(): R
}
