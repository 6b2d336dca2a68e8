/*
 * Offers the two circuit types as selectable options, where each constant supplies its own icon
 * and title resources and the constructor values stay null by default.
 */
package com.valretro.app.model.install

import com.valretro.app.R

enum class InfinityCircuitTypeEnumModel(
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    /**
     * No constructor arguments are passed, so each constant keeps a null title, imageResId and
     * tintColorResId.
     */
    LIGHTS() {
        override var iconResId: Int? = R.drawable.ic_circuit_lights
        override var titleResId: Int? = R.string.infinity_subcircuit_type_lights
    },
    OUTLETS() {
        override var iconResId: Int? = R.drawable.ic_circuit_outlets
        override var titleResId: Int? = R.string.infinity_subcircuit_type_outlets
    };
}
