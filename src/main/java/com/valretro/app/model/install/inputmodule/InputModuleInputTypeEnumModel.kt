/*
 * Lists the kinds of input an input module can measure. Each constant supplies its own string and
 * drawable resource ids through the abstract titleResId and iconResId overrides. The title, tint
 * colour and image constructor parameters default to null for every constant. NONE carries no
 * resources at all.
 */
package com.valretro.app.model.install.inputmodule

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class InputModuleInputTypeEnumModel(
	override var title: String? = null,
	override var tintColorResId: Int? = null,
	override val imageResId: Int? = null)
	: ConfigurationEnumModelInterface, Serializable {

	GAS {
		override var titleResId: Int? = R.string.input_module_add_input_type_gas
		override var iconResId: Int? = R.drawable.ic_gas
	},
	WATER {
		override var titleResId: Int? = R.string.input_module_add_input_type_water
		override var iconResId: Int? = R.drawable.ic_water
	},
	ELECTRICITY {
		override var titleResId: Int? = R.string.input_module_add_input_type_electricity
		override var iconResId: Int? = R.drawable.ic_electricity
	},
	CUSTOM {
		override var titleResId: Int? = R.string.input_module_add_input_type_custom
		override var iconResId: Int? = R.drawable.ic_activity_home
	},
	NONE {
		override var iconResId: Int? = null
		override var titleResId: Int? = null
	};

	abstract override var iconResId: Int?
	abstract override var titleResId: Int?

	companion object {
		// Returns only the four real kinds, with ELECTRICITY first and NONE left out; callers get
		// this order, not the declaration order.
		fun allValues(): Array<InputModuleInputTypeEnumModel> {
			return arrayOf(InputModuleInputTypeEnumModel.ELECTRICITY, InputModuleInputTypeEnumModel.GAS, InputModuleInputTypeEnumModel.WATER, InputModuleInputTypeEnumModel.CUSTOM)
		}
	}
}
