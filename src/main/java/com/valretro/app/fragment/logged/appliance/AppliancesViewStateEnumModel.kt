/*
 * Turns each appliances view state into the text shown when no appliances are listed, built from
 * string resources. Most states fill one shared template with a device-specific string as its only
 * format argument. Some then add a patience note after a space, or a survey note after a blank
 * line. A state can be put in a Bundle or Intent extra because the enum is Serializable.
 */
package com.valretro.app.fragment.logged.appliance

import android.content.Context
import com.valretro.app.R
import java.io.Serializable

enum class AppliancesViewStateEnumModel : Serializable {
    DEFAULT,
    RESIDENTIAL_CONNECT,
    RESIDENTIAL_P1S1_SOLAR,
    RESIDENTIAL_SURVEY_GENIUS_PRO_PLUS,
    RESIDENTIAL_SURVEY_P1S1,
    RESIDENTIAL_SURVEY_ENERGY_SOLAR,
    RESIDENTIAL_NO_SURVEY_GENIUS_PRO_PLUS,
    RESIDENTIAL_NO_SURVEY_P1S1,
    RESIDENTIAL_NO_SURVEY_ENERGY_SOLAR,
    INDUSTRIAL_COMMERCIAL;

    /**
     * A null context gives an empty string instead of a message. The `when` is exhaustive, so
     * adding a constant will not compile until it gets a branch here.
     */
    fun getMessage(context: Context?): String = context?.let {
        when (this) {
            // The template is loaded first, then the second resource is substituted into it; a
            // template with no placeholder would ignore that argument.
            RESIDENTIAL_CONNECT -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_ct_rogowski))
            DEFAULT -> it.getString(R.string.appliances_empty_message)
            // SURVEY states with a template add the patience note after a single space, so both
            // read as one paragraph.
            RESIDENTIAL_SURVEY_GENIUS_PRO_PLUS -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_ct_switch)) + " " + it.getString(R.string.appliances_empty_content_patience)
            // The P1S1 states skip the template and show only their note.
            RESIDENTIAL_SURVEY_P1S1 -> it.getString(R.string.appliances_empty_content_patience)
            RESIDENTIAL_SURVEY_ENERGY_SOLAR -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_switch)) + " " + it.getString(R.string.appliances_empty_content_patience)
            // NO_SURVEY states put the survey note after "\n\n", which starts a new paragraph.
            RESIDENTIAL_NO_SURVEY_GENIUS_PRO_PLUS -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_ct_switch)) + "\n\n" + it.getString(R.string.appliances_empty_content_survey)
            RESIDENTIAL_NO_SURVEY_P1S1 -> it.getString(R.string.appliances_empty_content_survey)
            RESIDENTIAL_NO_SURVEY_ENERGY_SOLAR -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_switch)) + "\n\n" + it.getString(R.string.appliances_empty_content_survey)
            INDUSTRIAL_COMMERCIAL -> String.format(it.getString(R.string.appliances_empty_content),
                    it.getString(R.string.appliances_empty_content_ct_switch))
            RESIDENTIAL_P1S1_SOLAR -> it.getString(R.string.appliances_empty_content_p1s1_solar)
        }
    } ?: ""
}
