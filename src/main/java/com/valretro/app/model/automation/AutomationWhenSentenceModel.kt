/*
 * Builds a readable sentence describing when an automation fires. generate picks a string template
 * from the automation type's resource and fills it in. generateReadonlyMetaData maps every keyword
 * to display text taken from the automation's optional sub-models. Absent parts become an empty
 * string, or "0" for numbers. generateSentence then swaps each {keyword} placeholder in the
 * template for its mapped text.
 */
package com.valretro.app.model.automation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.util.DateTimeUtils
import kotlin.math.absoluteValue

class AutomationWhenSentenceModel {
    companion object {

        /**
         * The metadata is built before the type is checked; a null type makes the inline `return
         * ""` end the call with an empty sentence.
         */
        fun generate(context: Context, automation: AutomationModel): String {
            val metadata = generateReadonlyMetaData(context, automation)
            return this.generateSentence(
                context.getString(automation.type?.automationSentenceResId ?: return ""),
                metadata
            )
        }

        // Replaces every {keyword} placeholder in the description with its value from the metadata
        private fun generateSentence(description: String, metadata: HashMap<AutomationSentenceReplaceKeywordEnumModel, String>): String {
            var finalSentence = description
            "\\{\\w*\\}".toRegex().findAll(description).forEach {
                finalSentence = finalSentence.replace(it.value, metadata[AutomationSentenceReplaceKeywordEnumModel.enumForValue(it.value)] ?: "")
            }

            return finalSentence
        }

        private fun generateReadonlyMetaData(
            context: Context,
            automation: AutomationModel
        ): HashMap<AutomationSentenceReplaceKeywordEnumModel, String> {
            val replaceHashmap = HashMap<AutomationSentenceReplaceKeywordEnumModel, String>()

            // Only the size of the offset is shown, because the direction comes from
            // SUN_BEFORE_AFTER; an offset of -15 gives "15" and "before".
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.SUN_OFFSET] = "${automation.sun?.offsetMinutes?.absoluteValue ?: 0}"
            // Only a positive offset counts as AFTER; zero, negative or missing offsets all read
            // as BEFORE.
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.SUN_BEFORE_AFTER] = (automation.sun?.offsetMinutes ?: 0).let {
                if (it > 0) AutomationBeforeAfterEnumModel.AFTER else AutomationBeforeAfterEnumModel.BEFORE
            }.titleResId?.let { context.getString(it).toLowerCase() } ?: ""
            // Resource titles are lowercased here, and in the other lowercased entries below, so
            // they read naturally mid-sentence.
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.SUN_WHEN] = automation.sun?.`when`?.titleResId?.let { context.getString(it).toLowerCase() } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.SCHEDULE_HOUR] = automation.schedule?.let { DateTimeUtils.getHourAndMinuteString(it.hours, it.minutes) } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.SCHEDULE_DAYS] = automation.schedule?.getDaysString(context) ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.LOCATION_DIRECTION] = (automation.location?.direction)?.titleResId?.let { context.getString(it) } ?: ""
            // Numeric keywords default to "0", not to empty text, so a missing location still
            // shows a radius of "0".
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.LOCATION_RADIUS] = "${automation.location?.radius ?: 0}"
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.LOCATION_NAME] = "${automation.location?.name ?: ""}"
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.ACTIVITY] = automation.activity?.type?.titleResId?.let { context.getString(it) } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.GRID_DIRECTION] = automation.grid?.direction?.titleResId?.let { context.getString(it) } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.GRID_BELOW_ABOVE] = (automation.grid?.threshold?.type)?.titleResId?.let { context.getString(it).toLowerCase() } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.GRID_NUMBER_OF_WATTS] = "${automation.grid?.threshold?.numberOfWatts ?: 0 }"
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.POWER_TYPE] = (automation.power?.type)?.titleResId?.let { context.getString(it) } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.POWER_BELOW_ABOVE] = (automation.power?.threshold?.type)?.titleResId?.let { context.getString(it).toLowerCase() } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.POWER_NUMBER_OF_WATTS] = "${automation.power?.threshold?.numberOfWatts ?: 0 }"
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.APPLIANCE_NAME] = automation.appliance?.name ?: ""
            // Only ON, OFF and ANY map to a phrase; any other event type, or a missing appliance,
            // gives an empty string.
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.APPLIANCE_EVENT_TYPE] = automation.appliance?.let {
                when (it.eventType) {
                    ApplianceEventTypeEnumModel.ON -> context.getString(R.string.automation_sentence_appliance_event_active)
                    ApplianceEventTypeEnumModel.OFF -> context.getString(R.string.automation_sentence_appliance_event_inactive)
                    ApplianceEventTypeEnumModel.ANY -> context.getString(R.string.automation_sentence_appliance_event_active_inactive)
                    else -> null
                }
            } ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.INPUT_MODULE_NAME] = automation.inputModule?.name ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.INPUT_MODULE_STATE] = (automation.inputModule?.state)?.displayValue?.toLowerCase() ?: ""
            // The load name is read from the power sub-model, so it is empty whenever power is
            // absent.
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.LOAD_NAME] = automation.power?.load?.name ?: ""
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.EXCESS_AVAILABLE_NUMBER_OF_WATTS] = "${automation.excessAvailable?.numberOfWatts ?: 0}"
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.EXCESS_AVAILABLE_NUMBER_OF_MINUTES] = "${automation.excessAvailable?.durationMinutes ?: 0}"
            // Unlike the entries above, these pass possibly null values straight to DateTimeUtils,
            // so the text for a missing excessAvailable depends on that utility.
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.EXCESS_AVAILABLE_DAYS] = DateTimeUtils.getDaysString(context, automation.excessAvailable?.days)
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.EXCESS_AVAILABLE_BEGIN_TIME] = DateTimeUtils.getHourAndMinuteString(automation.excessAvailable?.start?.hours, automation.excessAvailable?.start?.minutes)
            replaceHashmap[AutomationSentenceReplaceKeywordEnumModel.EXCESS_AVAILABLE_END_TIME] = DateTimeUtils.getHourAndMinuteString(automation.excessAvailable?.end?.hours, automation.excessAvailable?.end?.minutes)

            return replaceHashmap
        }
    }
}
