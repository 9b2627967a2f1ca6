/*
 * View type that adds nothing to the home screen View contract.
 */
package com.peltavio.newui.contract

interface StoreIdView : HomeContract.View {

}
