/*
 * Declares a single callback that passes a ServiceEntity to its implementer.
 */
package com.telvatix.impl

import com.peltavio.newui.entity.ServiceEntity

interface OnGoBackServiceImpl {
    fun onGoBackDatas(serviceEntity : ServiceEntity)
}
