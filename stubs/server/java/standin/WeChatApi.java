// Stand-in for WeChat's web sign-in API (api.weixin.qq.com/sns): any code signs in one local WeChat account.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import static standin.StandInServer.*;

public class WeChatApi {
    public static final String OPENID = "wx_local_openid";
    public static final String NICKNAME = "微信用户";

    static void routes(HttpServer server) {
        server.createContext("/sns/", WeChatApi::handle);
    }

    /** GET /sns/oauth2/access_token 换 token，GET /sns/userinfo 取资料；参数不查 */
    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            // The token and openid never change here, whereas WeChat issues a fresh access token
            // for each code it exchanges.
            JsonObject reply = path.equals("/sns/oauth2/access_token")
                    ? obj("access_token", "wx_local_access_token", "expires_in", 7200, "openid", OPENID, "scope", "snsapi_userinfo")
                    : path.equals("/sns/userinfo")
                    ? obj("openid", OPENID, "nickname", NICKNAME, "headimgurl", url("/media/avatar.png"))
                    : obj("errcode", 40001, "errmsg", "invalid path");
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
