/*
 * Wraps a single plug action value in a holder object.
 */
package com.valretro.app.model.homecontrol

class PlugActionModel(val action: PlugActionEnumModel)
