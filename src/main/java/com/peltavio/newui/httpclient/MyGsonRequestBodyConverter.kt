/*
 * Serializes a Retrofit request value to a JSON body: convert runs the TypeAdapter through a Gson
 * JSON writer into an in-memory Okio buffer as UTF-8, then wraps the bytes with the JSON media
 * type.
 */
package com.peltavio.newui.httpclient

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

class MyGsonRequestBodyConverter<T>(var gson: Gson, var adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {


    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writers into the buffer, so it must happen before the bytes are read
        // or the body may come out truncated.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        val MEDIA_TYPE: MediaType = MediaType.parse("application/json; charset=UTF-8")!!
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
}
