package com.zalsanex.zalsanex.util;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.zalsanex.zalsanex.AppDeepLinkModuleRegistry;

import java.util.Arrays;


/**
 * Thin wrapper that hands the base delegate a list holding exactly one registry, so every
 * constructor routes links through that single registry.
 */
public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

    public DeepLinkDelegate(final AppDeepLinkModuleRegistry registry) {

        super(Arrays.asList(registry));
    }
    // The served deeplinkdispatch (4.1.0) takes only the registry list: its delegate has no path
    // replacements or type converters, so no constructors for them.
}
