/*
 * Declares a one-method contract that implementers fulfil with their own store logic.
 */
package com.peltavio.newui.api

interface UpdateStoreImpl {
    /**
     * Returns Unit, so any effect happens inside the implementation.
     */
    fun upDateStore()
}
