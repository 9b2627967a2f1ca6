/*
 * Callback contract that reports a cart update as either an error message or success.
 */
package com.peltavio.newui.impl

interface UpCartMessageImpl {
    fun upCartMessageError(msg: String)

    fun upCartMessageSuccess()

}
