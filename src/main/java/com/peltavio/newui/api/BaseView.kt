/*
 * Declares an empty interface that implementers share as a common type.
 */
package com.peltavio.newui.api

interface BaseView
