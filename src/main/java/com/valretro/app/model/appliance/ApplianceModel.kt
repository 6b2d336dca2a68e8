/*
 * Holds one appliance's data as a serializable value and derives display values from it: a short
 * creation date, a learn-with-switch subtitle resource id, a title and a check on the smart device
 * type. The title falls back from the stored name to the category's title resource. The subtitle
 * for a failed match depends on the category's learn mode. Only the date formatting reads shared
 * state, the active service location from preferences.
 */
package com.valretro.app.model.appliance

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.homecontrol.LearnWithSwitchModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.io.Serializable
import java.text.DateFormat
import java.util.Locale

data class ApplianceModel(
    val id: String = "0",
    var name: String? = null,
    var type: ApplianceCategoryEnumModel? = null,
    val source: SourceTypeEnumModel? = null,
    val creationTimestamp: Long? = null,
    var recent: Boolean = false,
    val stats: ApplianceStatsModel? = null,
    val suggestions: MutableList<SuggestionModel> = mutableListOf(),
    var showSuggestions: Boolean = false,
    val supportsEvents: Boolean = false,
    val supportsScenes: Boolean = false,
    val usage: ApplianceUsageModel? = null,
    val updateChannel: UpdateChannelModel? = null,
    var showEvents: Boolean = false,
    var smartDeviceType: String? = null,
    val deleted: Boolean = false,
    val learn: LearnWithSwitchModel? = null
) : Serializable {

    // Formatted in the time zone of the active service location
    fun getFormattedCreationDate(): String? {
        // A missing timestamp yields null instead of a date; otherwise the Long goes to
        // DateFormat.format, which reads a Number as epoch milliseconds.
        val timestamp = this.creationTimestamp ?: return null
        val date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).apply {
            timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
        }
        return date.format(timestamp)
    }

    fun getLearnMessageId(): Int? {
        // Maps the learn status to a subtitle string resource id; a null learn model, or a status
        // without its own branch, returns null.
        return when (learn?.status) {
            LearnWithSwitchStatus.ON -> {
                R.string.appliance_detail_learn_with_switch_sub_title_on
            }

            LearnWithSwitchStatus.OFF -> {
                R.string.appliance_detail_learn_with_switch_sub_title_off
            }

            LearnWithSwitchStatus.MATCH_FOUND -> {
                R.string.appliance_detail_learn_with_switch_sub_title_match_found
            }

            LearnWithSwitchStatus.MATCH_FAILED -> {
                // A failed match picks its message by the category's learn mode; a null category,
                // or a mode without its own branch, also gives null.
                when (type?.getLearnWithSwitchMode()) {
                    LearnWithSwitchMode.IP_SCAN -> {
                        R.string.appliance_detail_learn_with_switch_sub_title_match_failed_ip_scan
                    }

                    LearnWithSwitchMode.GOOD_CHANCE -> {
                        R.string.appliance_detail_learn_with_switch_sub_title_match_failed_good_chance
                    }

                    LearnWithSwitchMode.BAD_CHANCE -> {
                        R.string.appliance_detail_learn_with_switch_sub_title_match_failed_bad_chance
                    }

                    else -> {
                        null
                    }
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Exact, case-sensitive comparison, so a null smartDeviceType gives false.
     */
    fun isValretroEvLineChargingStation(): Boolean =
        smartDeviceType == "acchargingcontroller"

    fun getTitle(context: Context?): String {
        var result = name ?: ""
        // 0 stands for no category, and only positive resource ids are looked up.
        val titleResId = type?.titleResId ?: 0
        // The branch values are discarded, and only the second branch changes result. A non-empty
        // name is returned as is. A null or empty name with a positive id and a context gives the
        // localized category title. Any other case gives "".
        when {
            result.isNotEmpty() -> {
                result
            }

            titleResId > 0 && context != null -> {
                result = context.getString(titleResId) ?: ""
            }

            else -> {
                ""
            }
        }
        return result
    }
}
