/*
 * An exception with a fixed message for a view holder that is not of the type binding expects.
 */
package com.valretro.app.adapter.base

class RecyclerViewBindViewHolderException : Exception("RecyclerView bind to viewHolder doesn't match expected type.")
