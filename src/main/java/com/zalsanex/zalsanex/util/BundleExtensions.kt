package com.zalsanex.zalsanex.util

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/** Bundle.getSerializable with the class check of API 33 on every API level. */
fun <T : Serializable> Bundle.getSafeSerializable(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key)?.let { if (clazz.isInstance(it)) clazz.cast(it) else null }
    }
