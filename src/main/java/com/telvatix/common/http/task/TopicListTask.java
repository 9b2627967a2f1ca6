/*
 * Loads the topic list of one store and converts each entry of the data array into a Topic.
 * addRequestParams sends only storeId. convertJson copies that same storeId onto every Topic,
 * because it is never read from the entries.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Topic;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 商品上新标签
 */
public class TopicListTask extends AbstractTask implements Task {
    /**
     * 商店Id
     */
    private String storeId;

    public TopicListTask(Context context, String storeId) {
        super(context, RequestUrl.gettopiclist);
        this.storeId = storeId;
    }

    @Override
    public void addRequestParams() {
        this.params.put("storeId", this.storeId);
    }

    @Override
    public Object convertJson(JSONObject result) throws JSONException {
        // Here data is read directly as an array, unlike the paged goods response where it is an
        // object, so a missing or non-array data throws JSONException.
        JSONArray topicArray = result.getJSONArray("data");
        ArrayList<Topic> topicList = new ArrayList<Topic>();

        for (int i = 0; i < topicArray.length(); i++) {
            JSONObject topicObject = topicArray.getJSONObject(i);

            // id, name and thumbUrl are required, while a missing faceUrl, advType or advUrl
            // becomes "" and a missing isNew or showAdv becomes false.
            String topicServerId = topicObject.getString("id");
            String name = topicObject.getString("name");
            String thumbUrl = topicObject.getString("thumbUrl");
            String faceUrl = topicObject.optString("faceUrl");
            boolean isNew = topicObject.optBoolean("isNew");
            boolean showAdv = topicObject.optBoolean("showAdv");
            String advType = topicObject.optString("advType");
            String advUrl = topicObject.optString("advUrl");

            Topic topic = new Topic();
            topic.setServerId(topicServerId);
            topic.setName(name);
            topic.setThumbUrl(thumbUrl);
            topic.setFaceUrl(faceUrl);
            topic.setStoreId(this.storeId);
            topic.setNew(isNew);
            topic.setShowAdv(showAdv);
            // A non-empty advType must match an AdvType constant name exactly, or Enum.valueOf
            // throws IllegalArgumentException, which is not a JSONException. An empty or missing
            // advType maps to TYPE_OTHER.
            if (TextUtils.isEmpty(advType) == false) {
                topic.setAdvType(ConstDefine.AdvType.valueOf(advType));
            } else {
                topic.setAdvType(ConstDefine.AdvType.TYPE_OTHER);
            }
            topic.setAdvUrl(advUrl);
            topicList.add(topic);
        }
        return topicList;
    }
}
