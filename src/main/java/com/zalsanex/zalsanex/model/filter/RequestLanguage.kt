/*
 * Holds an optional language for a request, nullable when unset.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.Language

interface RequestLanguage: RequestFilter {

    var language: Language?

}
