/*
 * Connects callers to the UnionPay SDK to check for an installed wallet, list direct apps, and
 * start a payment. startPay registers an activity-result listener before launching the payment.
 * That listener reads the "pay_result" extra and reports a code, data and message through the
 * caller's callback. The ByJs functions wrap JS callbacks as Kotlin functions and delegate.
 */
package uts.sdk.modules.liyahongUnionpay

import android.app.Activity
import android.content.Intent
import com.unionpay.UPPayAssistEx
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO

fun checkWalletInstalled(): Boolean {
	return UPPayAssistEx.checkWalletInstalled(UTSAndroid.getAppContext(), "00", "CQP")
}
fun getDirectApps(callback: (res: Any) -> Unit) {
	UPPayAssistEx.getDirectApps(UTSAndroid.getAppContext(), "00", "CQP", MyIUnionCallback(callback));
}
/**
 * Listener from the latest startPay call; null until the first payment.
 */
private var payResultListener: ((Int, Int, Intent?) -> Unit)? = null
fun startPay(options: startPayOptions) {
	var activity = UTSAndroid.getUniActivity() as Activity;
	var tn = options.tn;
	var mode = options.mode;
	var callback = options.callback;
	val seType: String? = options.seType
	// Unregisters the previous listener so one result does not reach older callbacks.
	payResultListener?.let { UTSAndroid.offAppActivityResult(it) }
	val listener = fun(requestCode: Int, resultCode: Int, data: Intent?){
		var msg = ""
		var code = -1
		var resultData = ""
		var result = data?.getExtras()?.getString("pay_result") ?: "";
		// A missing or empty result never calls back; an unrecognised value still calls back with
		// code -1 and an empty msg.
		if(result.isNotEmpty()){
			when(result){
				"cancel" -> {
					code = -2
					msg = "支付取消"
				}
				"success" -> {
					// With "result_data" present, the result is code 1 plus that data; otherwise
					// code 0 with empty data.
					if(data!!.hasExtra("result_data")){
						resultData = data?.getExtras()?.getString("result_data")!!
						code = 1
						msg = "前台支付成功，存在不确定性，需要后端查询订单实际支付结果"
					}else{
						code = 0
						msg = "支付成功"
					}
				}
				"fail" -> {
					code = -1
					msg = "支付失败"
				}
			}
			callback(_uO("code" to code,"data" to resultData,"msg" to msg))
			//"cancel" 用户操作中途取消，"fail"表示支付失败
		}
	}
	payResultListener = listener
	UTSAndroid.onAppActivityResult(listener)
	// A null or empty seType uses the plain payment; any other value uses the SE variant.
	if(seType == null || seType == ""){
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}else{
		UPPayAssistEx.startSEPay(activity, null, null, tn, mode, seType);
	}
}
fun checkWalletInstalledByJs(): Boolean {
	return checkWalletInstalled()
}
fun getDirectAppsByJs(callback: UTSCallback) {
	// reuse the cached JS function wrapper, creating it on first use
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: Any){
			callback.invoke(res)
		}
	}
	getDirectApps(callback.fnJS as (res: Any) -> Unit)
}
fun startPayByJs(options: startPayOptionsJSONObject) {
	startPay(startPayOptions(options.mode, options.tn, seType = options.seType, callback = fun(res: Any){
		options.callback?.invoke(res)
	}))
}
