/*
 * Converts a Retrofit response body to the target type by first parsing the text as BasesBean to
 * read its result code. A code of 0, any code other than 1 or 201, and a 1 or 201 reply whose data
 * is an empty array are rebuilt as a JSON object holding only result and message, then parsed to
 * the target type. Other 1 or 201 replies are parsed from their full text. The body is read once
 * and closed in the finally block, even when parsing throws.
 */
package com.peltavio.newui.httpclient

import com.google.gson.Gson
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import java.io.IOException
import java.lang.reflect.Type

class MyGsonResponseBodyConverter<T>(var gson: Gson, var type: Type) :
    Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // The body can only be read once, so every later parse works from this string.
        val reslult = value.string()
        try {
            val bases = gson.fromJson(reslult, BasesBean::class.java)
            return when (bases.result) {
                0 -> {
                    val erroStr =
                        "{\"result\":" + bases.result + ",\"message\":" + "\"" + bases.message + "\"}"
                    gson.fromJson(erroStr, type)
                }
                1, 201 -> {
                    val dataBody = JSONObject(reslult)
                    try {
                        val body = dataBody.opt("data")
                        if (body is JSONArray) {
                            // An empty data array is handled like an error reply, so the result
                            // carries no data.
                            if (dataBody.optJSONArray("data").length() > 0) {
                                gson.fromJson(dataBody.toString(), type)
                            } else {
                                val erroStr =
                                    "{\"result\":" + bases.result + ",\"message\":" + "\"" + bases.message + "\"}"
                                gson.fromJson(erroStr, type)
                            }
                        } else {
                            dataBody.optJSONObject("data")
                            gson.fromJson(dataBody.toString(), type)
                        }
                    } catch (e: JSONException) {
                        // If org.json rejects the text, Gson still gets the raw text.
                        gson.fromJson(reslult, type)
                    }
                }

                else -> {
                    val erroStr =
                        "{\"result\":" + bases.result + ",\"message\":" + "\"" + bases.message + "\"}"
                    gson.fromJson(erroStr, type)
                }
            }
        } finally {
            value.close()
        }
    }


}
