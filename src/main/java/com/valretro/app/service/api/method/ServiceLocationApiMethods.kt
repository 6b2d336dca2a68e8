/*
 * Extension functions on ValretroApi wrap each endpoint of api in async and return an Observable,
 * and most of them pass the response straight through. A few chain flatMap steps that write
 * results into ValretroPreferenceModel before emitting them again, so the stored location list and
 * the active service location follow the server. Deleting a location or a user's access refetches
 * all locations through getAllServiceLocations. It then either moves the active location to the
 * first remaining non-charging-station location or clears the stored location data, and emits
 * whether none remain.
 */
package com.valretro.app.service.api.method

import com.chibatching.kotpref.blockingBulk
import com.valretro.app.model.CurrencyModel
import com.valretro.app.model.DeviceInstallationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.model.ServiceLocationFunctionTypeEnumModel
import com.valretro.app.model.ServiceLocationInstallationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SharedUserModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.storeList
import com.valretro.app.storage.store

import io.reactivex.Observable

/**
 * The fetched list is written to preferences in one blocking bulk edit, then emitted unchanged, so
 * subscribers see it only after it has been stored.
 */
fun ValretroApi.getAllServiceLocations(): Observable<List<ServiceLocationModel>> = async(api.getAllServiceLocations()).flatMap {
    ValretroPreferenceModel.blockingBulk { storeList(it) }
    Observable.just(it)
}

/**
 * Stores the fetched location before emitting it; the result is typed Observable<Any>, so callers
 * receive it untyped.
 */
fun ValretroApi.getActiveServiceLocation(serviceLocationId: Int): Observable<Any> = async(api.getServiceLocation(serviceLocationId)).flatMap { activeServiceLocation ->
    ValretroPreferenceModel.blockingBulk { store(activeServiceLocation) }
    Observable.just(activeServiceLocation)
}

/**
 * Calls the same endpoint as getActiveServiceLocation but stores nothing.
 */
fun ValretroApi.getServiceLocationDetail(serviceLocationId: Int) = async(api.getServiceLocation(serviceLocationId))

/**
 * Get all shared users except the logged in user.
 */
fun ValretroApi.getAllSharedUsersExcludeMe(serviceLocation: ServiceLocationModel): Observable<List<SharedUserModel>> = async(api.getAllSharedUsers(serviceLocation.id)).flatMap { accessUserList->
    Observable.just(accessUserList.filterNot { it.id.equals(ValretroPreferenceModel.userId) })
}

/**
 * Get all shared users, also containing the logged in user.
 */
fun ValretroApi.getAllSharedUsers(serviceLocation: ServiceLocationModel) = async(api.getAllSharedUsers(serviceLocation.id))

fun ValretroApi.createUserAccess(serviceLocation: ServiceLocationModel, user: SharedUserModel) = async(api.createUserAccess(serviceLocation.id, user))

/**
 * The userName!! throws a NullPointerException when userName is null, before any request is made;
 * after the delete, the full list is refetched and stored again.
 */
fun ValretroApi.deleteUserAccess(serviceLocation: ServiceLocationModel, user: SharedUserModel) = async(api.deleteUserAccess(serviceLocation.id, user.userName!!)).flatMap {
  getAllServiceLocations()
}.flatMap { allServiceLocations ->
      val serviceLocations = allServiceLocations.filterNot { it.functionType == ServiceLocationFunctionTypeEnumModel.CHARGINGSTATION }
      // Only non-charging-station locations count: with one home location and one charging
      // station, removing access to the home location leaves a list filtered to empty, so isEmpty
      // is true.
      val isEmpty = serviceLocations.isEmpty()

      if (!serviceLocations.isEmpty()) {
          // The first remaining location replaces the stored one only when the removed location
          // was the active one; otherwise the current active choice stays.
          if (serviceLocation.id == ValretroPreferenceModel.getActiveServiceLocation().id) {
              ValretroPreferenceModel.store(serviceLocations.first())
          }
      } else {
          // With no locations left, both stored location entries are cleared, not just the active
          // one.
          ValretroPreferenceModel.activeServiceLocationJson = ""
          ValretroPreferenceModel.serviceLocationsJson = ""
      }

      // Emits true when no non-charging-station location remains, false otherwise.
      Observable.just(isEmpty)
}

fun ValretroApi.getInstalledDevices(serviceLocation: ServiceLocationModel) = async(api.getInstalledDevices(serviceLocation.id))

fun ValretroApi.coupleP1S1WithLocation(serviceLocation: ServiceLocationModel, deviceInstallation: DeviceInstallationModel) = async(api.coupleP1S1WithLocation(serviceLocation.id, deviceInstallation))

fun ValretroApi.getInstalledDevice(serviceLocation: ServiceLocationModel, serialNumber: String) = async(api.getInstalledDevice(serviceLocation.id, serialNumber))

fun ValretroApi.getInstalledFroggees(serviceLocation: ServiceLocationModel) = async(api.getInstalledFroggees(serviceLocation.id))

fun ValretroApi.createServiceLocation(installation: DeviceInstallationModel) = async(api.createServiceLocation(installation)).flatMap { install->
    if (install.success) {
        install.created?.let {
            ValretroPreferenceModel.store(it)
        }
    }
    Observable.just(install)
}

fun ValretroApi.updateServiceLocation(serviceLocation: ServiceLocationModel) = async(api.updateServiceLocation(serviceLocation.id, serviceLocation))

/**
 * Same refetch and reselect flow as deleteUserAccess, run after the location itself is deleted.
 */
fun ValretroApi.deleteServiceLocation(serviceLocation: ServiceLocationModel) = async(api.deleteServiceLocation(serviceLocation.id)).flatMap {
   getAllServiceLocations()
}.flatMap { allServiceLocations ->
       val serviceLocations = allServiceLocations.filterNot { it.functionType == ServiceLocationFunctionTypeEnumModel.CHARGINGSTATION }
       val isEmpty = serviceLocations.isEmpty()

       if (!serviceLocations.isEmpty()) {
           if (serviceLocation.id == ValretroPreferenceModel.getActiveServiceLocation().id) {
               ValretroPreferenceModel.store(serviceLocations.first())
           }
       } else {
           ValretroPreferenceModel.activeServiceLocationJson = ""
           ValretroPreferenceModel.serviceLocationsJson = ""
       }

       Observable.just(isEmpty)
}

fun ValretroApi.getSurvey(serviceLocationId: Int): Observable<SurveyModel> = async(api.getSurvey(serviceLocationId))

/**
 * The request's location id comes from survey.serviceLocationId, so the survey must already carry
 * the right id.
 */
fun ValretroApi.updateSurvey(survey: SurveyModel): Observable<SurveyModel> = async(api.updateSurvey(survey.serviceLocationId, survey))

fun ValretroApi.getCurrencies(): Observable<List<CurrencyModel>> = async(api.getCurrencies())

fun ValretroApi.createServiceLocationChild(serviceLocationId: Int, deviceInstallation: DeviceInstallationModel): Observable<ServiceLocationInstallationModel> = async(api.createServiceLocationChild(serviceLocationId, deviceInstallation))

fun ValretroApi.getChargingStationServiceLocations(serviceLocationId: Int): Observable<List<EVChargingStationModel>> = async(api.getChargingStationServiceLocations(serviceLocationId))

fun ValretroApi.deleteServiceLocationChild(serviceLocationId: Int, childId: Int): Observable<Any> = async(api.deleteServiceLocationChild(serviceLocationId, childId))

fun ValretroApi.submitRateInstaller(serviceLocationId: Int, rateInstaller: RateInstallerModel) = async(api.submitRateInstaller(serviceLocationId, rateInstaller))

fun ValretroApi.getRates(serviceLocation: ServiceLocationModel): Observable<List<EnergyRateModel>> {
    return async(api.getRates(serviceLocation.id))
}

fun ValretroApi.updateRate(serviceLocation: ServiceLocationModel, rate: EnergyRateModel): Observable<Any> {
    return async(api.updateRate(serviceLocation.id, rate))
}
