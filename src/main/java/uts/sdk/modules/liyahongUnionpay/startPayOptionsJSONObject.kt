/*
 * JSON-object form of the start-pay fields; lateinit fields throw if read before assignment.
 */
package uts.sdk.modules.liyahongUnionpay

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class startPayOptionsJSONObject : UTSJSONObject() {
	lateinit var mode: String
	lateinit var tn: String
	var seType: String? = null
	lateinit var callback: UTSCallback
}
