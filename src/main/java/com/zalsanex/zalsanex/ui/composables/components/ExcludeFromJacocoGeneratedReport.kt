package com.zalsanex.zalsanex.ui.composables.components

/**
 * Keeps preview-only code out of the coverage report (JaCoCo skips members whose annotation name
 * contains "Generated").
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class ExcludeFromJacocoGeneratedReport
