/*
 * Holds two String fields, each behind a plain getter and setter. Nothing is parsed or checked, so
 * null or any text is stored as given.
 */
package com.peltavio.newui.entity;

public class ActivitySysTlBean {

    private String logicMsgNum;
    private String osMsgNum;

    public String getLogicMsgNum() {
        return logicMsgNum;
    }

    public void setLogicMsgNum(String logicMsgNum) {
        this.logicMsgNum = logicMsgNum;
    }

    public String getOsMsgNum() {
        return osMsgNum;
    }

    public void setOsMsgNum(String osMsgNum) {
        this.osMsgNum = osMsgNum;
    }

}
