/*
 * Plain word of a scene sentence, holding only its text.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

class HomeControlSceneSentenceTextItemViewModel(text: String) : HomeControlSceneSentenceItemViewModel(text)
