/*
 * Start-pay arguments: mode and tn are marked JsonNotNull, seType is optional, and callback
 * receives the result.
 */
package uts.sdk.modules.liyahongUnionpay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class startPayOptions (
	@JsonNotNull
	open var mode: String,
	@JsonNotNull
	open var tn: String,
	open var seType: String? = null,
	open var callback: ((res: Any) -> Unit)
): UTSObject()
