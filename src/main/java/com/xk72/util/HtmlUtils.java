/*
 * Deprecated alias inheriting everything from com.xk72.lang.HtmlUtils unchanged.
 */
package com.xk72.util;

@Deprecated
public class HtmlUtils extends com.xk72.lang.HtmlUtils {
}
