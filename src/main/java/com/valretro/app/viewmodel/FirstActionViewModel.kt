/*
 * Builds the item list for a first-action chooser: a header, a body message for new accounts, one
 * option button per choice for the given type, and a disabled Apply button. Picking an option
 * marks only that button selected, enables Apply, calls method and emits on selected.
 */
package com.valretro.app.viewmodel

import com.valretro.app.R
import com.valretro.app.fragment.nonlogged.FirstActionEnumModel
import com.valretro.app.fragment.nonlogged.FirstActionListener
import com.valretro.app.fragment.nonlogged.FirstActionTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel

import io.reactivex.subjects.ReplaySubject

class FirstActionViewModel(var value: FirstActionEnumModel? = null,
                           val type: FirstActionTypeEnumModel,
                           val method: (FirstActionEnumModel) -> Unit,
                           val listener: FirstActionListener) {
    var items: ArrayList<GeneralItemViewModel> = ArrayList()
    /**
     * A ReplaySubject, so subscribers added after construction still receive the preset value and
     * every earlier pick.
     */
    var selected: ReplaySubject<FirstActionEnumModel> = ReplaySubject.create()
    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.sign_up_first_action_question))

        if (type == FirstActionTypeEnumModel.NEW_ACCOUNT){
            items.add(GeneralMessageItemViewModel(R.string.sign_up_first_action_body))
        }

        // The when covers every type without else; CURRENT_LOCATION and NEW_LOCATION share one
        // option set.
        val options = when (type) {
            FirstActionTypeEnumModel.NEW_ACCOUNT -> FirstActionEnumModel.signUpValues()
            FirstActionTypeEnumModel.CURRENT_LOCATION, FirstActionTypeEnumModel.NEW_LOCATION -> FirstActionEnumModel.newLocationValues()
        }

        for (option in options) {
            // Each button's callback updates selection and value before calling method, then emits
            // on selected, so observers see state already changed.
            items.add(GeneralOptionButtonItemViewModel(
                    titleResId = option.titleResId,
                    method = {
                        changeSelectedState(option)
                        method(option)
                        selected.onNext(option)
                    })
            )
        }

        items.add(GeneralFormPrimaryButtonItemViewModel(titleResId = R.string.general_apply, enabled = false, method = {
            listener.didClickApply()
        }))

        // A preset value marks its option selected, enables Apply and is emitted.
        if (value != null) {
            changeSelectedState(value!!)
            selected.onNext(value!!)
        }

    }

    private fun changeSelectedState(selected: FirstActionEnumModel) {
        value = selected
        items.filterIsInstance<GeneralOptionButtonItemViewModel>().forEach {
            // Options are matched by title resource id, so two options sharing a title would both
            // be marked.
            it.selected = it.titleResId == selected.titleResId
        }

        // Enabling is one-way: once any option is chosen, Apply stays enabled.
        items.filterIsInstance<GeneralFormPrimaryButtonItemViewModel>().firstOrNull()?.enabled = true
    }
}
