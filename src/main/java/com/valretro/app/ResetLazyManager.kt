/*
 * Collects ResetInterface objects and resets them together; reset() empties the list afterwards,
 * so each object has to register again before the next reset reaches it.
 */
package com.valretro.app

import java.util.LinkedList

class ResetLazyManager {
    /**
     * register and reset both lock on this list instance while they change or walk it.
     */
    val delegates: LinkedList<ResetInterface> = LinkedList<ResetInterface>()

    fun register(managed: ResetInterface) {
        delegates.apply {
            synchronized(this) {
                add(managed)
            }
        }
    }

    fun reset() {
        delegates.apply {
            synchronized(this) {
                forEach {
                    it.reset()
                }
                // Clearing means an object that was just reset is not reset again until its next
                // lazy read registers it anew.
                clear()
            }
        }
    }
}
