/*
 * Fetches one page of logistics messages into a list owned by the caller, using an anchor for
 * paging. addRequestParams sends the anchor only when one is set; convertJson clears the list on a
 * first-page load, parses each entry into a LogisticsMsg and stores the server's next anchor and
 * hasMore flag on the task. The caller reads getAnchor and isHasMore afterwards to build the
 * request for the following page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.LogisticsMsg;
import com.telvatix.util.ConstDefine;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGetLogiListTask extends AbstractTask implements Task {

    /**
     * 物流消息列表
     */
    private LinkedList<LogisticsMsg> list;
    /**
     * 翻页参数-锚点
     */
    private String anchor;

    /**
     * Set from the response's hasMore flag in convertJson; false until a response has been parsed.
     */
    private boolean hasMore;

    public PushGetLogiListTask(Context context, LinkedList<LogisticsMsg> list, String anchor) {
        super(context, RequestUrl.getLogiList);
        this.list = list;
        this.anchor = anchor;
    }

    @Override
    public void addRequestParams() {
        if(!TextUtils.isEmpty(anchor)){
            params.put("anchor", anchor);
        }
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        // A null or empty anchor marks a first-page load, so old entries are dropped; with an
        // anchor, new entries are appended after them. This check must run before the anchor is
        // overwritten with the server's value below.
        if(TextUtils.isEmpty(anchor)) {
            list.clear();
        }

        JSONObject data = json.getJSONObject("data");
        JSONArray datas = data.getJSONArray("datas");
        hasMore = data.getBoolean("hasMore");
        anchor = data.getString("anchor");

        for (int i=0; i<datas.length(); i++){
            JSONObject obj = datas.getJSONObject(i);
            String id = obj.getString("id");
            String message = obj.getString("message");
            // optString fields become an empty string when absent, while id, message, time and sn
            // are required and throw JSONException.
            String orderId = obj.optString("orderId");
            // valueOf throws IllegalArgumentException for a type name not in LogiType, which stops
            // parsing of the page; entries already added stay in the list.
            ConstDefine.LogiType type = ConstDefine.LogiType.valueOf(obj.getString("type"));
            String typeAlias = obj.optString("typeAlias");
            long createTime = obj.getLong("time");
            String sn = obj.getString("sn");
            String img = obj.optString("image");

            LogisticsMsg info = new LogisticsMsg();
            info.setServerId(id);
            info.setMessage(message);
            info.setOrderId(orderId);
            info.setType(type);
            info.setTypeAlias(typeAlias);
            info.setSn(sn);
            info.setTime(createTime);
            info.setThumbUrl(img);

            list.add(info);
        }

        return null;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
