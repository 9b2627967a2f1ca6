/*
 * Extends AbstractTask with file upload. doExecute resets the parameter maps, adds the token, and
 * lets the subclass fill params, listParams and files through addRequestParams; with no files it
 * hands off to AbstractTask. Otherwise it builds an OkHttp multipart body and copies it into an
 * Apache entity. It posts that entity with the shared client from HttpClientFactory and turns the
 * JSON reply into a return code and a result.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.util.Log;

import com.telvatix.common.http.HttpClientFactory;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.preferences.UserPreferences;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带文件的请求：有文件时以multipart上传（共用HttpClientFactory的Cookie），没有文件时同AbstractTask
 */
public abstract class AbstractUploadTask extends AbstractTask {

    private static final String TAG = "request";
    /** 上传的文件，key为表单字段名 */
    public Map<String, File> files = new LinkedHashMap<String, File>();
    private String requestUrl;

    public AbstractUploadTask(Context context, String requestUrl) {
        super(context, requestUrl);
        this.requestUrl = requestUrl;
    }

    @Override
    public int doExecute() {
        // Cleared on every run so a repeated execute carries no values over from the previous one.
        params.clear();
        listParams.clear();
        files.clear();
        // The token goes in before addRequestParams, so a subclass that puts its own token key
        // replaces it.
        params.put("token", UserPreferences.getToken());
        addRequestParams();
        if (files.isEmpty()) {
            return super.doExecute();
        }

        JSONObject jsonObject;
        int retCode;
        String message;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> me : params.entrySet()) {
                // Parameters with null values are left out of the body.
                if (me.getValue() != null) {
                    builder.addFormDataPart(me.getKey(), me.getValue());
                }
            }
            // Each value of a list parameter becomes its own part under the same field name.
            for (Map.Entry<String, java.util.List<String>> me : listParams.entrySet()) {
                for (String str : me.getValue()) {
                    builder.addFormDataPart(me.getKey(), str);
                }
            }
            for (Map.Entry<String, File> me : files.entrySet()) {
                File file = me.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // The type is guessed from the file name's extension, with a generic binary type
                // as the fallback.
                if (type == null) {
                    type = "application/octet-stream";
                }
                builder.addFormDataPart(me.getKey(), file.getName(), RequestBody.create(MediaType.parse(type), file));
            }
            MultipartBody body = builder.build();
            Buffer buffer = new Buffer();
            // The whole body, file contents included, is written into memory here so the Apache
            // client can send it.
            body.writeTo(buffer);
            ByteArrayEntity entity = new ByteArrayEntity(buffer.readByteArray());
            // The content type carries the multipart boundary, without which the server could not
            // split the parts.
            entity.setContentType(body.contentType().toString());

            HttpPost post = new HttpPost(RequestUrl.getHttpServer(context) + requestUrl);
            post.setEntity(entity);
            HttpResponse response = HttpClientFactory.getHttpClient().execute(post);
            String responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.d(TAG, "doExecute: url" + requestUrl + "---data" + responseData);

            jsonObject = new JSONObject(responseData);
            // A missing result field throws JSONException and ends as server_inner_error; a
            // missing message reads as an empty string.
            retCode = jsonObject.getInt("result");
            message = jsonObject.optString("message");
        } catch (IOException e) {
            e.printStackTrace();
            return ReturnCode.network_error;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        } catch (JSONException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        }

        // Both success and detect_file_unfinished store the converted JSON as the result. Any
        // other code stores the message, and the server's code is returned unchanged.
        if (retCode == ReturnCode.success || retCode == ReturnCode.detect_file_unfinished) {
            try {
                setResult(convertJson(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                return ReturnCode.server_inner_error;
            }
        } else {
            setResult(message);
        }
        return retCode;
    }
}
