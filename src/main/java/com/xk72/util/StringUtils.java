package com.xk72.util;

/**
 * Deprecated. Use {@link com.xk72.lang.StringUtils} instead.
 */
@Deprecated
public class StringUtils extends com.xk72.lang.StringUtils {}
