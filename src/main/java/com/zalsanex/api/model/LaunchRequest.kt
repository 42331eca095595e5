/*
 * Serializable request type that declares no properties and carries no data.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
class LaunchRequest
