/*
 * Mutable holder that pairs an optional list of values with an optional spec.
 */
package com.valretro.app.model

class PropertyModel(
    var values: List<ValueModel>? = null,
    var spec: SpecModel? = null
)
