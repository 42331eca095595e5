/*
 * Common parent of the like activities; it adds nothing to the base fields.
 */
package com.zalsanex.api.om.activity;

public class AAbstractLikeActivity extends AAbstractActivity {
}
