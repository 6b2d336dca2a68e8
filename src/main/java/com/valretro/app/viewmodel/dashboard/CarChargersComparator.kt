/*
 * Named comparator for car chargers; all ordering comes from NaturalOrderComparator.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.util.NaturalOrderComparator

class CarChargersComparator: NaturalOrderComparator()
