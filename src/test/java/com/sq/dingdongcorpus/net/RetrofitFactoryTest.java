/*
 * Checks that RetrofitFactory's builder produces an ApiService that reaches the server at the
 * given base URL. It also checks that the token saved in the USER preferences is sent only when
 * addToken was given a context.
 */
package com.sq.dingdongcorpus.net;

import com.sq.dingdongcorpus.ServerTest;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sq.dingdongcorpus.bean.OauthLogin;
import com.sq.dingdongcorpus.bean.PerfectData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class RetrofitFactoryTest extends ServerTest {

    private static ApiService api(Context tokenFrom) {
        RetrofitFactory.RetrofitFactoryBuilder builder = new RetrofitFactory.RetrofitFactoryBuilder("http://www.app-server.example/");
        // A null context skips addToken, so the requests carry no token.
        return (tokenFrom == null ? builder : builder.addToken(tokenFrom)).build().createService(ApiService.class);
    }

    @Test
    public void reachesServerUrlAndSendsTheSavedTokenOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> phone = new HashMap<>();
        phone.put("phone", "13800000001");
        // Requesting a code for the phone answers with result code 1.
        assertEquals(1, api(null).getCode(phone).blockingFirst().getCode());

        // Uses the code that the server reports it sent to this phone.
        phone.put("code", server.sentCode("13800000001"));
        HttpResult<OauthLogin> login = api(null).phoneCodeLogin(phone).blockingFirst();
        assertEquals(1, login.getCode());
        // Saves the login token under USER/token, where the later api(context) call looks for it.
        context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("token", login.getData().getInfo().getToken()).commit();

        HttpResult<PerfectData> mine = api(context).perfectData(new HashMap<>()).blockingFirst();
        assertEquals("13800000001", mine.getData().getInfo().getPhone());
        // The same request without a token is refused with this message.
        assertEquals("Unlogged operation", api(null).perfectData(new HashMap<>()).blockingFirst().getMsg());
    }
}
