/*
 * First actions offered to the user, each carrying a title string resource. Every constant passes
 * no constructor arguments, so title, image, tint and icon stay null.
 */
package com.valretro.app.fragment.nonlogged

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FirstActionEnumModel(
        override var title : String? = null,
        override val imageResId : Int? = null,
        override var tintColorResId : Int? = null,
        override var iconResId : Int? = null) :
        ConfigurationEnumModelInterface {
    CHARGE_EV {
        override var titleResId : Int? = R.string.sign_up_first_action_option_charge_ev
    },
    INSTALL_MONITOR {
        override var titleResId : Int? = R.string.sign_up_first_action_option_install_monitor
    },
    INSTALL_EV_BASE {
        override var titleResId : Int? = R.string.sign_up_first_action_option_install_ev_base
    };

    companion object {
        /**
         * Offers all three actions during sign-up.
         */
        fun signUpValues() = arrayOf(CHARGE_EV, INSTALL_MONITOR, INSTALL_EV_BASE)
        /**
         * Leaves out CHARGE_EV when adding a new location.
         */
        fun newLocationValues() = arrayOf(INSTALL_MONITOR, INSTALL_EV_BASE)
    }
}
