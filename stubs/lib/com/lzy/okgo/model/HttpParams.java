// Stand-in for the OkGo HTTP library (com.lzy.okgo.model.HttpParams): request parameters, text and files.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    final Map<String, String> texts = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        texts.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    void putAll(HttpParams other) {
        texts.putAll(other.texts);
        files.putAll(other.files);
    }
}
