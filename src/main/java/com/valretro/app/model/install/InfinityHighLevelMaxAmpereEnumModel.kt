/*
 * Fixed set of maximum current ratings, each tying its ampere number to a title string resource;
 * allValues gives them as an array in ascending order.
 */
package com.valretro.app.model.install

import com.valretro.app.R

/**
 * The other interface fields default to null for every constant; each constant sets only value and
 * its own titleResId.
 */
enum class InfinityHighLevelMaxAmpereEnumModel(

        var value: Int,

        override var title: String? = null,

        override var iconResId: Int? = null,
        override val imageResId: Int? = null,

        override var tintColorResId: Int? = null

) : ConfigurationEnumModelInterface {
    /**
     * For example, FIFTY is built with value 50, so its rawValue also starts at 50.
     */
    FIFTY(50) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_50 },
    HUNDERD(100) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_100 },
    TWO_HUNDERD(200) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_200 },
    FOUR_HUNDERD(400) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_400 },
    EIGHT_HUNDERD(800) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_800 },
    THOUSAND(1000) { override var titleResId: Int? = R.string.infinity_high_level_max_ampere_1000 };

    // ----------------------------------------------------------------
    // Raw Value keeps track of the raw value that comes as Int
    // ----------------------------------------------------------------

    var rawValue: Int = value

    // ----------------------------------------------------------------
    // MARK: Companion Methods
    // ----------------------------------------------------------------

    companion object {
        /**
         * Builds a new array on each call, so callers can change it without touching the enum; the
         * order matches the declaration, 50 through 1000.
         */
        fun allValues(): Array<InfinityHighLevelMaxAmpereEnumModel> {
            return arrayOf(
                    FIFTY,
                    HUNDERD,
                    TWO_HUNDERD,
                    FOUR_HUNDERD,
                    EIGHT_HUNDERD,
                    THOUSAND
            )
        }
    }
}
