package com.zalsanex.zalsanex;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only URLs starting with one of these two prefixes are matched by this annotation.
 */
@DeepLinkSpec(prefix = { "https://films.example", "https://st.films.example" })
@Retention(RetentionPolicy.CLASS)
public @interface WebDeepLink {
    // Paths appended to each prefix to form the full matched URLs.
    String[] value();
}
