/*
 * Two-valued on/off enum for the selectable-model interface, where both constants keep the default
 * null title, resource and icon values.
 */
package com.valretro.app.model.install.inputmodule

import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

enum class InputModuleInputChannelStateOnOffEnumModel(
    override var titleResId: Int? = null,
    override var title: String? = null,

    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface, Serializable {
    ON(
    ),
    OFF(
    );
}
