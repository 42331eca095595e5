package com.xk72.web;

/**
 * @see com.xk72.lang.URLUtils
 */
@Deprecated
public class URLUtils extends com.xk72.lang.URLUtils {

}
