package com.valretro.app.model.homecontrol

/**
 * Body of the create plug request: only the name.
 */
class PlugModelForCreate(val name: String)
