/*
 * Holds one card's data; every field is nullable, only sequenceNumber is mutable, and canBeRemoved
 * defaults to false.
 */
package com.valretro.app.model

data class CardModel(

    val id: String? = null,

    var sequenceNumber: Int? = null,

    val type: CardTypeEnumModel? = null,

    val canBeRemoved: Boolean? = false,

    val canBeMoved: Boolean? = null,

    val configurationProperties: List<PropertyModel>? = null,

    val properties: List<PropertyModel>? = null

)
