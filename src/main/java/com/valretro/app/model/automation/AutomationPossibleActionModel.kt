/*
 * Describes one offered automation action: its type and description, plus optional switchable,
 * stateful or smart details.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationPossibleActionModel (var type: AutomationActionTypeEnumModel? = null, var description: String? = null,
                                          var switchable: AutomationPossibleActionSwitchableModel? = null, var stateful: AutomationPossibleActionStatefulModel? = null,
                                          var smart: AutomationPossibleActionSmartModel? = null) : Serializable
