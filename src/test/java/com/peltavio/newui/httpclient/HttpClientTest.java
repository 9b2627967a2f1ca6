/*
 * Drives HttpClient.setSubscribe with calls from HttpClient.Companion.getMSendService() against
 * the ShopServer returned by TestHelper.pointAtServer. Each test checks which callback its outcome
 * reaches. Recorder captures the name of the callback together with its value or error. await
 * polls through TestHelper.waitFor until one of the callbacks has fired.
 */
package com.peltavio.newui.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltavio.newui.entity.LoginEntity;
import com.peltavio.newui.entity.VcCode;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.wisdombookstore.TestHelper;
import com.telvatix.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Retrofit layer (HttpClient + SendServiceImpl) against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private ShopServer server;

    /** Records which callback the request reached. */
    static class Recorder<T> extends HttpClient.RequsetData<T> {
        /**
         * Null until a callback runs; await treats any non-null value as completion.
         */
        String reached;
        T value;
        Throwable error;

        @Override public void onSuccess(T t) { reached = "success"; value = t; }
        @Override public void onFail(T t) { reached = "fail"; value = t; }
        @Override public void onError(Throwable throwable) { reached = "error"; error = throwable; }

        Recorder<T> await() {
            TestHelper.waitFor(() -> reached != null);
            return this;
        }
    }

    @Before
    public void pointAtStandInServer() {
        server = TestHelper.pointAtServer();
    }

    /**
     * Requests an SMS code and reads back the code the server generated, so a login can be tested
     * without a real message.
     */
    private String sendCode(String mobile) {
        Recorder<Response<VcCode>> sent = new Recorder<>();
        HttpClient.instance.setSubscribe(HttpClient.Companion.getMSendService().getCode(mobile), sent);
        assertEquals("success", sent.await().reached);
        return server.lastCode(mobile);
    }

    @Test
    public void loginPhoneReachesOnSuccessWithAToken() {
        String code = sendCode("13900000011");
        Recorder<Response<LoginEntity>> login = new Recorder<>();
        // Sends the MD5 of the code followed by RequestUrl.secretKey, the form in which this test
        // expects the server to accept the login.
        HttpClient.instance.setSubscribe(HttpClient.Companion.getMSendService()
                .loginPhone("13900000011", MD5.getMD5String(code + RequestUrl.secretKey)), login);

        assertEquals("success", login.await().reached);
        assertEquals("13900000011", login.value.getData().getData().getMobile());
        assertFalse(login.value.getData().getData().getToken().isEmpty());
    }

    @Test
    public void wrongCodeReachesOnFailWithTheServerMessage() {
        String code = sendCode("13900000012");
        // Produces a six-digit code that always differs from the real one: 000000, unless that was
        // the code sent, in which case 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        Recorder<Response<LoginEntity>> login = new Recorder<>();
        HttpClient.instance.setSubscribe(HttpClient.Companion.getMSendService()
                .loginPhone("13900000012", MD5.getMD5String(wrong + RequestUrl.secretKey)), login);

        assertEquals("fail", login.await().reached);
        // A refused login still arrives as a parsed body, so it reaches onFail rather than
        // onError, here with error code 0 and a non-empty message.
        assertEquals(0, login.value.getErrorCode());
        assertTrue(login.value.getErrorMsg().length() > 0);
    }

    @Test
    public void serverDownReachesOnError() {
        // Points the client at an address where the connection is expected to fail, so the
        // transport error should reach onError with a Throwable.
        TestHelper.useServer("http://127.0.0.1:1");
        Recorder<Response<VcCode>> sent = new Recorder<>();
        HttpClient.instance.setSubscribe(HttpClient.Companion.getMSendService().getCode("13900000013"), sent);
        assertEquals("error", sent.await().reached);
        assertNotNull(sent.error);
    }
}
