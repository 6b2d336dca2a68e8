/*
 * Carries the state of a usage-type switcher header item: the selected type, the types offered,
 * and an optional callback taking a type.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

/**
 * All three default to null, and nothing checks that the selected type is in the list.
 */
data class UsageSwitcherItemViewModel (val selectedUsageType: UsageTypeEnumModel? = null,
                                       val usageTypes: List<UsageTypeEnumModel>? = null,
                                       val tabSelectedMethod: ((usageType: UsageTypeEnumModel) -> Unit)? = null): GeneralHeaderItemViewModel()
