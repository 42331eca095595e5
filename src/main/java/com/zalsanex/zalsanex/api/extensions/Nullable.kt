/*
 * Wraps values in Nullable, mapping null, and for ratings any value not above zero, to
 * Nullable.Null.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.support.Nullable

fun <T : Any> T?.asNullable(): Nullable<T> = if (this != null) Nullable.Some(this) else Nullable.Null
/**
 * A rating of 0.0, a negative rating or NaN all fail the test and become Nullable.Null.
 */
fun Double.toNullableRating(): Nullable<Double> =
    if (this > 0.0) Nullable.Some(this) else Nullable.Null
