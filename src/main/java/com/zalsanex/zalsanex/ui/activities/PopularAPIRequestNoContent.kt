package com.zalsanex.zalsanex.ui.activities

/**
 * Payload-free event for a popular request that produced no content.
 */
class PopularAPIRequestNoContent: PopularViewEvent()
