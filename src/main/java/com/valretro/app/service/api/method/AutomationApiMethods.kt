/*
 * Exposes the automation, automation-action and automation-scene endpoints as extension functions
 * on ValretroApi, each scoped by a service location id. Each function forwards its arguments to
 * the matching method of the api member and returns that call's Observable after passing it
 * through async(), so callers subscribe to get the result. The functions keep no state of their
 * own and impose no call order, so any sequencing, such as creating an automation before adding
 * actions to it, is left to the caller. Where a scene id arrives as an Int but the api method
 * takes a String, the function converts it with toString().
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationTargetModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.automation.UserAutomationModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

// ---------------------------------------------------------------------------------------------------------------------
// Automation API methods
// ---------------------------------------------------------------------------------------------------------------------

fun ValretroApi.getAutomationTypes(serviceLocationId:Int) : Observable<List<AutomationTypeEnumModel>> {
    return api.getAutomationTypes(serviceLocationId).async()
}

fun ValretroApi.getAutomationTargets(serviceLocationId:Int) : Observable<List<AutomationTargetModel>> {
    return api.getAutomationTargets(serviceLocationId).async()
}

/**
 * The emitted AutomationModel is whatever the api returns, not the argument passed in, so callers
 * should use the emitted value rather than their own copy.
 */
fun ValretroApi.addAutomation(serviceLocationId:Int, automation: AutomationModel) : Observable<AutomationModel> {
    return api.addAutomation(serviceLocationId, automation).async()
}

/**
 * The automationId selects the record to replace and the automation body carries the new content;
 * the Observable yields the AutomationModel the api returns.
 */
fun ValretroApi.updateAutomation(serviceLocationId:Int,
                                automationId:String,
                                automation: AutomationModel) : Observable<AutomationModel> {
    return api.updateAutomation(serviceLocationId, automationId, automation).async()
}

fun ValretroApi.getAutomations(serviceLocationId:Int) : Observable<List<AutomationModel>> {
    return api.getAutomations(serviceLocationId).async()
}

fun ValretroApi.getAutomation(serviceLocationId:Int, automationId:String) : Observable<AutomationModel> {
    return api.getAutomation(serviceLocationId, automationId).async()
}

/**
 * Filters automations by the scene they belong to, so this is the way to find automations that
 * reference a given scene within the location.
 */
fun ValretroApi.getAutomationsByAutomationSceneId(serviceLocationId:Int, automationSceneId:String) : Observable<List<AutomationModel>> {
    return api.getAutomationsByAutomationSceneId(serviceLocationId, automationSceneId).async()
}

/**
 * The result is typed Any, so no automation model comes back and the caller can only use it to
 * observe success or failure of the delete.
 */
fun ValretroApi.deleteAutomation(serviceLocationId:Int, automationId:String) : Observable<Any> {
    return api.deleteAutomation(serviceLocationId, automationId).async()
}

fun ValretroApi.getAutomationActions(serviceLocationId:Int, automationId:String) : Observable<List<AutomationActionModel>> {
    return api.getAutomationActions(serviceLocationId, automationId).async()
}

fun ValretroApi.addAutomationAction(serviceLocationId:Int,
                                   automationId:String,
                                   action: AutomationActionModel) : Observable<Any>{
    return api.addAutomationAction(serviceLocationId, automationId, action).async()
}

fun ValretroApi.addAutomationSceneAction(serviceLocationId:Int, automationSceneId:Int, action: AutomationActionModel) : Observable<Any>{
    // The scene id is taken as an Int and sent as its decimal string, so scene 42 goes out as
    // "42"; addAutomationAction above takes its automation id already as a String.
    return api.addAutomationSceneAction(serviceLocationId, automationSceneId.toString(), action).async()
}

fun ValretroApi.updateAutomationAction(serviceLocationId:Int,
                                      automationId:String,
                                      actionId:Int,
                                      action: AutomationActionModel) : Observable<AutomationActionModel>{
    return api.updateAutomationAction(serviceLocationId, automationId, actionId, action).async()
}

/**
 * Unlike addAutomationSceneAction, this takes the scene id as a String, so a caller holding an Int
 * id must convert it before calling.
 */
fun ValretroApi.updateAutomationSceneAction(serviceLocationId:Int,
                                           automationSceneId:String,
                                           actionId:Int,
                                           action: AutomationActionModel) : Observable<AutomationActionModel>{
    return api.updateAutomationSceneAction(serviceLocationId, automationSceneId, actionId, action).async()
}

fun ValretroApi.deleteAutomationAction(serviceLocationId:Int, automationId:String, actionId:Int) : Observable<Any> {
    return api.deleteAutomationAction(serviceLocationId, automationId, actionId).async()
}

fun ValretroApi.deleteAutomationSceneAction(serviceLocationId:Int, automationSceneId:String, actionId:Int) : Observable<Any> {
    return api.deleteAutomationSceneAction(serviceLocationId, automationSceneId, actionId).async()
}

fun ValretroApi.triggerScene(serviceLocationId:Int, sceneId:String) : Observable<Any> {
    return api.triggerScene(serviceLocationId, sceneId).async()
}

fun ValretroApi.getAutomationScene(serviceLocationId:Int, automationSceneId:Int) : Observable<AutomationSceneModel> {
    // The Int scene id is converted to its string form before the call, the same way as in
    // addAutomationSceneAction and deleteAutomationScene.
    return api.getAutomationScene(serviceLocationId, automationSceneId.toString()).async()
}

fun ValretroApi.deleteAutomationScene(serviceLocationId:Int, automationSceneId:Int) : Observable<Any> {
    return api.deleteAutomationScene(serviceLocationId, automationSceneId.toString()).async()
}

fun ValretroApi.getUserLocationAutomations() : Observable<List<UserAutomationModel>> {
    // Takes no service location; the fixed type value "LOCATION" selects which user automations
    // the api returns, so fetching any other type needs a separate function.
    return api.getUserAutomations("LOCATION").async()
}

fun ValretroApi.getAutomationScenes(serviceLocationId:Int): Observable<List<AutomationSceneModel>> {
    return api.getAutomationScenes(serviceLocationId).async()
}

fun ValretroApi.addAutomationScene(serviceLocationId: Int,
                            automationScene:AutomationSceneModel) : Observable<Any> {
    // The result is typed Any, so the created scene is not handed back as an AutomationSceneModel
    // and callers wanting it must fetch the scenes again.
    return api.addAutomationScene(serviceLocationId, automationScene).async()
}

fun ValretroApi.updateAutomationScene(serviceLocationId: Int,
                                     automationSceneId:Int,
                                     automationScene:AutomationSceneModel): Observable<AutomationSceneModel> {
    // Here the Int scene id is passed to the api unchanged, whereas getAutomationScene and
    // deleteAutomationScene convert it to a String first.
    return api.updateAutomationScene(serviceLocationId, automationSceneId, automationScene).async()
}

fun ValretroApi.getAutomationScenesForControllableNode(serviceLocationId: Int, plugId: String) : Observable<List<AutomationSceneModel>> {
    // The plugId is passed as the controllable node identifier, so the list holds only the scenes
    // tied to that node within the location.
    return api.getAutomationScenesForControllableNode(serviceLocationId, plugId).async()
}
