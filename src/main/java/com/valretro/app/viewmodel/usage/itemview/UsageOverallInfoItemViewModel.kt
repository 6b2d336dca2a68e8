/*
 * Splits a list of usages across the left and right columns of an overall-info row; each column
 * shows its chosen usage's color, overall-usage title and formatted total. Both selections are
 * recomputed by filtering the whole list on every getter call, and the left description keeps the
 * base null default.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.model.usage.UsageModel
import com.valretro.app.model.usage.UsageTypeEnumModel

class UsageOverallInfoItemViewModel(
    private val usages: List<UsageModel>,
    val dashboardDetailType: DashboardDetailType? = null
) : GeneralOverallInfoItemViewModel() {

    override val leftTintResId: Int?
        get() = containsLeftElement?.type?.colorResId
    override val leftSubTitle: String?
        get() = containsLeftElement?.total?.formattedUsage
    override val leftTitleResId: Int?
        get() = containsLeftElement?.type?.titleOverallUsageResId
    override val rightTintResId: Int?
        get() = containsRightElement?.type?.colorResId
    override val rightSubTitle: String?
        get() = containsRightElement?.total?.formattedUsage
    override val rightTitleResId: Int?
        get() = containsRightElement?.type?.titleOverallUsageResId

    // With both electricity and solar present, electricity goes left; otherwise the first usage
    private val containsLeftElement: UsageModel?
        get() {
            val electricityOrSolar = usages.filter {
                it.type == UsageTypeEnumModel.ELECTRICITY || it.type == UsageTypeEnumModel.SOLAR
            }
            // A size of two holds for one electricity and one solar entry, but also for two
            // electricity entries, where the first goes left. It also holds for two solar entries,
            // where no match is found and the code falls through to the first usage.
            if (electricityOrSolar.size == 2) {
                electricityOrSolar.forEach {
                    if (it.type == UsageTypeEnumModel.ELECTRICITY) {
                        return it
                    }
                }
            }
            // For example, [gas, solar] has only one match, so gas, as the first item, goes left
            // and the right column stays empty. An empty list reaches the null below.
            if (usages.isNotEmpty()) {
                return usages.first()
            }
            return null
        }

    // Solar is shown on the right only when both electricity and solar are present
    private val containsRightElement: UsageModel?
        get() {
            val electricityOrSolar = usages.filter {
                it.type == UsageTypeEnumModel.ELECTRICITY || it.type == UsageTypeEnumModel.SOLAR
            }
            // With two electricity entries this loop finds no solar and falls through to null;
            // with two solar entries the first one goes right.
            if (electricityOrSolar.size == 2) {
                electricityOrSolar.forEach {
                    if (it.type == UsageTypeEnumModel.SOLAR) {
                        return it
                    }
                }
            }
            // Returning null makes every right-column getter return null, so that column shows no
            // tint, title or subtitle.
            return null
        }
}
