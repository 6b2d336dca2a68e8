/*
 * Pairs a card type id with its removability and property spec.
 */
package com.valretro.app.model

data class CardTypeModel(

    val id: CardTypeEnumModel? = null,

    val canBeRemoved: Boolean? = null,

    val propertySpec: PropertySpecModel? = null

)
