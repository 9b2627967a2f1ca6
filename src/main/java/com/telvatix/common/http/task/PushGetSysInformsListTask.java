/*
 * Fetches one page of notices and announcements into a list owned by the caller, paging by anchor.
 * addRequestParams sends the anchor only when set; convertJson clears the list for a first-page
 * load, converts each entry into an InformsMsg, and saves the server's next anchor and hasMore
 * flag for the caller to read through the getters before asking for the next page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.InformsMsg;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGetSysInformsListTask extends AbstractTask implements Task{

    /**
     * 通知，公告消息列表
     */
    private LinkedList<InformsMsg> list;
    /**
     * 翻页参数-锚点
     */
    private String anchor;

    private boolean hasMore;

    public PushGetSysInformsListTask(Context context, LinkedList<InformsMsg> list, String anchor) {
        super(context, RequestUrl.getSysInformsList);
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
        // No anchor means the first page, so previous items are cleared; this must happen before
        // the anchor field is replaced from the response.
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
            String title = obj.getString("title");
            // content is optional and becomes an empty string when missing, whereas id, title and
            // time throw JSONException if absent.
            String content = obj.optString("content");
            long createTime = obj.getLong("time");

            InformsMsg info = new InformsMsg();
            info.setId(id);
            info.setTitle(title);
            info.setContent(content);
            info.setTime(createTime);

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
