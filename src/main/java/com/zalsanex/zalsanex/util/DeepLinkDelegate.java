package com.zalsanex.zalsanex.util;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.airbnb.deeplinkdispatch.handler.TypeConverters;
import com.zalsanex.zalsanex.AppDeepLinkModuleRegistry;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Thin wrapper that hands the base delegate a list holding exactly one registry, so every
 * constructor routes links through that single registry.
 */
public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

    public DeepLinkDelegate(final AppDeepLinkModuleRegistry registry) {

        super(Arrays.asList(registry));
    }

    public DeepLinkDelegate(final AppDeepLinkModuleRegistry registry, final Map<String, String> configurablePathSegmentReplacements) {

        super(Arrays.asList(registry), configurablePathSegmentReplacements);
    }

    public DeepLinkDelegate(final AppDeepLinkModuleRegistry registry, final Map<String, String> configurablePathSegmentReplacements, final Function0<TypeConverters> customInitialTypeConverters) {

        super(Arrays.asList(registry), configurablePathSegmentReplacements, customInitialTypeConverters);
    }

    public DeepLinkDelegate(final AppDeepLinkModuleRegistry registry, final Map<String, String> configurablePathSegmentReplacements, final Function0<TypeConverters> customInitialTypeConverters, final Function3<DeepLinkUri, Type, ? super String, Integer> typeConversionErrorNullableFunction, final Function3<DeepLinkUri, Type, ? super String, Integer> typeConversionErrorNonNullableFunction) {

        // The fourth argument is passed as null on purpose; the two error callbacks are the fifth
        // and sixth arguments, so keep this order if arguments are added.
        super(Arrays.asList(registry), configurablePathSegmentReplacements, customInitialTypeConverters, null, typeConversionErrorNullableFunction, typeConversionErrorNonNullableFunction);
    }
}
