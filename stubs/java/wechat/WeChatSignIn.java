// Stand-in for the WeChat sign-in service: no WeChat here, so signing in answers at once with one
// fixed WeChat identity (nickname, openid, unionid).
package wechat;

public class WeChatSignIn {
    public interface Listener {
        void onSignedIn(String nickname, String openid, String unionid);
    }

    public static void signIn(Listener listener) {
        listener.onSignedIn("微信用户", "oStandIn0001", "uStandIn0001");
    }
}
