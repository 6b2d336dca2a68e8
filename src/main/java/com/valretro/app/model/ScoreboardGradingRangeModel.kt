/*
 * Integer bounds, from and to, for one grade, and both default to 0.
 */
package com.valretro.app.model

import java.io.Serializable

class ScoreboardGradingRangeModel(val from: Int = 0, val to: Int = 0) : Serializable
