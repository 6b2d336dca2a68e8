/*
 * Scene, scene-type, trigger and appliance requests, each wrapping a call through async. All but
 * the trigger and appliance calls read the active service location id from ValretroPreferenceModel
 * at call time, so switching locations changes which location later requests target. getSceneTypes
 * folds the raw scene types into base categories, saves that list to preferences and only then
 * emits it.
 */
package com.valretro.app.service.api.method

import com.chibatching.kotpref.blockingBulk
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.model.homecontrol.SceneTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.store
import io.reactivex.Observable

// scenes of an unknown type come back as null
fun ValretroApi.getScenes(plugId: String): Observable<List<SceneModel>> = this
    .async(api.getScenes(ValretroPreferenceModel.getActiveServiceLocation().id, plugId))
    .flatMap { scenes -> Observable.just(scenes.filterNotNull()) }

/**
 * Applies the same null filtering as getScenes, but across the whole active location instead of
 * one plug.
 */
fun ValretroApi.getAllScenes(): Observable<List<SceneModel>> = this
    .async(api.getAllScenes(ValretroPreferenceModel.getActiveServiceLocation().id))
    .flatMap { allScenes -> Observable.just(allScenes.filterNotNull()) }

fun ValretroApi.getSceneTypes(): Observable<List<AutomationTypeEnumModel>> =
    this
        .async(api.getSceneTypes(ValretroPreferenceModel.getActiveServiceLocation().id))
        .flatMap { types ->

            val mappedTypes = mutableListOf<AutomationTypeEnumModel>()

            // An IMPORT_EXPORT category replaced by IMPORT never itself lands in mappedTypes, so
            // this check passes again for each later type of that category; the inner guards stop
            // duplicates.
            types.forEach { outerType ->

                if (!mappedTypes.contains(outerType.baseCategory)) {

                    // If a type with base category IMPORT_EXPORT appears and the list holds
                    // IMPORT_ABOVE and IMPORT_BELOW but neither export threshold, the result gets
                    // IMPORT; adding EXPORT_ABOVE to the list makes it IMPORT_EXPORT instead.
                    if (outerType.baseCategory == AutomationTypeEnumModel.IMPORT_EXPORT && types.contains(
                            SceneTypeEnumModel.IMPORT_ABOVE
                        )
                        && types.contains(SceneTypeEnumModel.IMPORT_BELOW)
                        && !types.contains(SceneTypeEnumModel.EXPORT_ABOVE)
                        && !types.contains(SceneTypeEnumModel.EXPORT_BELOW)
                    ) {
                        // only import thresholds present: use IMPORT instead of IMPORT_EXPORT
                        if (!mappedTypes.contains(AutomationTypeEnumModel.IMPORT)) {
                            mappedTypes.add(AutomationTypeEnumModel.IMPORT)
                        }

                    } else if (outerType.baseCategory == AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR && types.contains(
                            SceneTypeEnumModel.ACTIVE_POWER_BELOW
                        ) &&
                        types.contains(SceneTypeEnumModel.ACTIVE_POWER_ABOVE) && !types.contains(
                            SceneTypeEnumModel.SOLAR_POWER_BELOW
                        ) &&
                        !types.contains(SceneTypeEnumModel.SOLAR_POWER_ABOVE)
                    ) {
                        // only active power thresholds present: use POWER instead of POWER_INCLUSIVE_SOLAR
                        if (!mappedTypes.contains(AutomationTypeEnumModel.POWER)) {
                            mappedTypes.add(AutomationTypeEnumModel.POWER)
                        }

                    } else {
                        // A null base category passes the contains check above and is dropped
                        // here.
                        outerType.baseCategory?.let { mappedTypes.add(it) }
                    }
                }
            }

            // The list is written to preferences before it is emitted, so the stored copy matches
            // what subscribers receive.
            ValretroPreferenceModel.blockingBulk {
                store(mappedTypes)
            }

            // Categories keep the order in which each was first seen in the response.
            Observable.just(mappedTypes)
        }

fun ValretroApi.linkPlugToScene(sceneId: String, plug: PlugModel): Observable<Any> =
    this.async(api.linkPlugToScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId, plug))

/**
 * Only the plug id is sent here, while linkPlugToScene sends the whole PlugModel.
 */
fun ValretroApi.unlinkPlugToScene(sceneId: String, plug: PlugModel): Observable<Any> =
    this.async(api.unlinkPlugToScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId, plug.id))

fun ValretroApi.deleteScene(sceneId: String): Observable<Any> =
    this.async(api.deleteScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId))

/**
 * The scene's own id selects which scene to update, and the whole model is sent as the body.
 */
fun ValretroApi.updateScene(sceneModel: SceneModel): Observable<Any> =
    this.async(api.updateScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneModel.id, sceneModel))

fun ValretroApi.createScene(sceneModel: SceneModel): Observable<SceneModel> =
    this.async(api.createScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneModel))

fun ValretroApi.getScene(sceneId: String): Observable<SceneModel> =
    this.async(api.getScene(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId))

/**
 * The service location id comes from the caller, not from the active location in preferences.
 */
fun ValretroApi.triggerTrigger(serviceLocationId: Int, triggerId: String): Observable<Any> =
    this.async(api.triggerTrigger(serviceLocationId, triggerId))

/**
 * Delegates to getAllAppliances() rather than calling api directly.
 */
fun ValretroApi.getAppliances(): Observable<List<ApplianceModel>> = this.async(getAllAppliances())
