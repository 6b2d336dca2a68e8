/*
 * Wraps the dashboard card endpoints as extension functions on ValretroApi. Every function except
 * getCardTypes reads the active service location from ValretroPreferenceModel at call time and
 * sends its id, so changing the active location between calls sends later requests to the new
 * location. Results pass through async() in the same way as the other api methods.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeModel
import com.valretro.app.model.DashboardModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

import io.reactivex.Observable

// ---------------------------------------------------------------------------------------------------------------------
// Dashboard API methods
// ---------------------------------------------------------------------------------------------------------------------

fun ValretroApi.getAllCards(): Observable<DashboardModel> {
    // The location is looked up on each call rather than cached, so the request targets whichever
    // location is active at the moment of the call.
    return api.getAllCards(ValretroPreferenceModel.getActiveServiceLocation().id).async()
}

fun ValretroApi.getCardTypes(): Observable<List<CardTypeModel>> {
    // Takes no location, unlike every other card call in this file.
    return api.getCardTypes().async()
}

fun ValretroApi.getDashboardCardType(): Observable<List<CardTypeModel>> {
    return api.getDashboardCardType(ValretroPreferenceModel.getActiveServiceLocation().id).async()
}

fun ValretroApi.getCard(id: String): Observable<CardModel> {
    return api.getCard(ValretroPreferenceModel.getActiveServiceLocation().id, id).async()
}

fun ValretroApi.addCard(card: CardModel): Observable<Any> {
    return api.addCard(ValretroPreferenceModel.getActiveServiceLocation().id, card).async()
}

fun ValretroApi.updateCard(id: String, card: CardModel): Observable<DashboardModel> {
    return api.updateCard(ValretroPreferenceModel.getActiveServiceLocation().id, id, card).async()
}

fun ValretroApi.updateSpec(card: CardModel): Observable<Any> {
    // The path id comes from card.id, so the card must already carry its id; updateCard instead
    // takes the id separately from the body.
    return api.updateSpec(ValretroPreferenceModel.getActiveServiceLocation().id, card.id, card).async()
}

fun ValretroApi.deleteCard(id: String): Observable<DashboardModel> {
    // Returns a DashboardModel, as updateCard does, rather than the single card that was removed.
    return api.deleteCard(ValretroPreferenceModel.getActiveServiceLocation().id, id).async()
}
