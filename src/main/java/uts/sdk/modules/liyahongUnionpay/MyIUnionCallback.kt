/*
 * Adapts IUnionCallback results into one callback that receives a UTS object with code, data and
 * msg fields.
 */
package uts.sdk.modules.liyahongUnionpay

import android.os.Bundle
import com.unionpay.IUnionCallback
import io.dcloud.uts._uO

open class MyIUnionCallback(cb: ((res: Any) -> Unit)): IUnionCallback {
	var callback: ((res: Any) -> Unit) = cb;
	override fun onResult(bundle: Bundle) {
		var list: java.util.ArrayList<String> = bundle.getStringArrayList("directApps") as java.util.ArrayList<String>
		this.callback(_uO("code" to 0,"data" to list,"msg" to "请求成功"))
	}
	override fun onError(code: String, msg: String) {
		// Code -1 marks failure, and UnionPay's own code and message are nested inside data.
		this.callback(_uO("code" to -1,"data" to _uO("code" to code,"msg" to msg),"msg" to "请求失败，data中的code是银联的code，msg是银联的错误提示"))
	}
}
