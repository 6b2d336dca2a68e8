/*
 * Lists the output types a module can target, each with a numeric id used as its serialized form.
 * It also derives the selectable types from the channels whose enabled flag is false.
 */
package com.valretro.app.model.install.outputmodule

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class OutputModuleTypeEnumModel(
    var id: Int,
    @DrawableRes override var iconResId: Int? = null,
    @DrawableRes override val imageResId: Int? = null,
    @ColorRes override var tintColorResId: Int? = null,
    override var title: String? = null,
    @StringRes override var titleResId: Int? = null,
) : ConfigurationEnumModelInterface, Serializable {
    OUTPUT_1(id = 1, titleResId = R.string.output_module_type_output_1),
    OUTPUT_2(id = 2, titleResId = R.string.output_module_type_output_2),
    OUTPUT_1_2(id = 999, titleResId = R.string.output_module_type_output_1_2),
    ;

    companion object {
        fun getAvailableOutputTypes(channels: List<OutputModuleOutputChannelModel>?): Array<OutputModuleTypeEnumModel> {
            val nonAssigned = mutableListOf<OutputModuleTypeEnumModel>()
            // Channels whose enabled is null or true are skipped. A channel with a null id is
            // dropped without ending the loop.
            channels?.filter { it.enabled == false }?.forEach {
                nonAssigned.add(it.id ?: return@forEach)
            }

            // Add Both Outputs
            if (nonAssigned.size == 2) {
                nonAssigned.add(OUTPUT_1_2)
            }

            return nonAssigned.toTypedArray()
        }
    }
}
