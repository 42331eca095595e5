/*
 * Declares FilterDynamicDataActivity as a class with no body, supertype or members.
 */
package com.zalsanex.zalsanex.ui.activities.filter

class FilterDynamicDataActivity
