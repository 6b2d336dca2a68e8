/*
 * A lazily built single shared instance that holds feature switches; enableSurvey is always true.
 */
package com.valretro.app.model

class FeatureModel {
    val enableSurvey = true

    private object Holder {
        val instance = FeatureModel()
    }

    companion object {
        val instance: FeatureModel by lazy { Holder.instance }
    }
}
