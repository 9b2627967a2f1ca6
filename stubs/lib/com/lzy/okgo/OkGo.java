// Stand-in for the OkGo HTTP library (com.lzy.okgo.OkGo): a small working client over okhttp 3.
package com.lzy.okgo;

import com.lzy.okgo.model.PostRequest;

public class OkGo {

    private OkGo() {
    }

    /** POST 请求：params 中有文件或 isMultipart(true) 时以 multipart/form-data 发送，否则以表单发送。 */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
