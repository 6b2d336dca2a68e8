/*
 * Lists the ways an input's value can be read, either cumulative or state. Only titleResId differs
 * per constant; title, tint, image and icon default to null for every constant. allValues returns
 * the two real types and leaves out NONE.
 */
package com.valretro.app.model.install.inputmodule

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class InputModuleInputValueTypeEnumModel(
	override var title: String? = null,
	override var tintColorResId: Int? = null,
	override val imageResId: Int? = null,
	override var iconResId: Int? = null)
	: ConfigurationEnumModelInterface, Serializable {

	CUMULATIVE {
		override var titleResId: Int? = R.string.input_module_add_input_value_type_cumulative
	},
	STATE {
		override var titleResId: Int? = R.string.input_module_add_input_value_type_state
	},
	/**
	 * NONE has no title resource, so code that resolves titleResId must handle null here.
	 */
	NONE {
		override var titleResId: Int? = null
	};

	abstract override var titleResId: Int?

	companion object {
		fun allValues(): Array<InputModuleInputValueTypeEnumModel> {
			return arrayOf(InputModuleInputValueTypeEnumModel.CUMULATIVE, InputModuleInputValueTypeEnumModel.STATE)
		}
	}
}
