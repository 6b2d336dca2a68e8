/*
 * Serializable update-channel settings. Aggregation and function share one enum type, and
 * credentials are stored as plain nullable strings.
 */
package com.valretro.app.model

import java.io.Serializable

data class UpdateChannelModel(
    val name: String? = null,
    val protocol: ProtocolTypeEnumModel? = null,
    var aspectPaths: List<AspectPathModel>? = null,
    var aggregation: AggregationTypeEnumModel? = null,
    var function: AggregationTypeEnumModel? = null,
    var userName: String? = null,
    var password: String? = null
) : Serializable
