/*
 * Exposes one companion Boolean, isLogcat, that is fixed at false and is never reassigned.
 */
package com.peltavio.newui

class LogcatShow {

    companion object {
        public val isLogcat: Boolean = false
    }

}
