/*
 * Holds nullable theme, minigenre and nanogenre selections. It does not extend RequestFilter.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.Minigenre
import com.zalsanex.api.model.Nanogenre
import com.zalsanex.api.model.Theme

interface RequestTheme {
    var theme: Theme?
    var minigenre: Minigenre?
    var nanogenre: Nanogenre?
}
