package com.valretro.app.view

import android.view.View

class TripleClickListener(val onTripleClicked: () -> Any?) : View.OnClickListener {

    var startMillis: Long = 0
    var count: Int = 0

    override fun onClick(view: View?) {
        val currentMillis = System.currentTimeMillis()
        // a new series starts when no click happened yet or the last series began more than 3 seconds ago
        if (startMillis == 0L || currentMillis - startMillis > 3000L) {
            startMillis = currentMillis
            count = 1
        } else {
            count++
        }

        // This fires only on exactly the third click of a series. A fourth or later click within
        // the same 3 seconds does not fire again.
        if (count == 3)
            onTripleClicked.invoke()
    }

}
