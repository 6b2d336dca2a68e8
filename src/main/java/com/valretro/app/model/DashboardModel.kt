/*
 * Mutable dashboard holding an optional id and a list of cards.
 */
package com.valretro.app.model

data class DashboardModel (
    var id: String? = null,
    var cards: MutableList<CardModel> = ArrayList()
)
