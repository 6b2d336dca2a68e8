/*
 * Builds the rows for the manual-learning appliance-type picker: a big header, then one row for
 * each appliance type that has a title. On tap, each row hands its type, the MQTT observable and
 * the update channel to the coordinator. The finished list is then sorted by title.
 */
package com.valretro.app.viewmodel.appliance.manuallearning

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningSelectTypeCoordinator
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ManualLearningSelectTypeViewModel(coordinator: ManualLearningSelectTypeCoordinator,
                                        applianceTypes: List<ApplianceCategoryEnumModel>,
                                        mqttObservable: Observable<Any>?,
                                        updateChannel: UpdateChannelModel,
                                        context: Context?,
                                        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeBackChanges = observeBackChanges) {
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // build up the items list
        items.add(GeneralBigHeaderItemViewModel(R.string.appliances_manual_learning_select_type_title))

        // A type whose titleResId is null gets no row, while a null context still adds the row but
        // leaves its title null.
        applianceTypes.forEach { applianceType ->
            applianceType.titleResId?.let { resId ->
                items.add(GeneralItemViewModel(
                    title = context?.getString(resId),
                    iconResId = applianceType.iconResId,
                    method = {
                        if (mqttObservable != null) {
                            coordinator.onGotoStartManualLearning(
                                    applianceType, mqttObservable, updateChannel)
                        }
                    }
                ))
            }
        }

        // order the items on title, if there is more than one item
        if (items.size > 1) {
            // The header takes part in this sort too, so where it ends up depends on its title.
            // sortBy places null titles first and keeps equal titles in the order they were added.
            items.sortBy {item ->
                item.title
            }
        }
    }
}
