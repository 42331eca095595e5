package com.zalsanex.api.model

/**
 * A call to action action is an action that any member can perform from a banner, such as following a user or settings
 * a list.
 */
interface ICtaAction
