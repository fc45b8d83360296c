/* Backend replacement: the account addresses (login). See BackendServer. */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        server.route("login_url", p -> login(server, p));
    }

    /** Checks the posted username and password against the stored users. */
    private static Object login(BackendServer server, Map<String, String> p) {
        JsonObject user = server.find("users", "username", p.getOrDefault("username", ""));
        if (user == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        if (!user.get("password").getAsString().equals(p.get("password"))) {
            return BackendServer.result(1001, "用户名或密码错误");
        }
        user.addProperty("ticket", BackendServer.newTicket());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.addProperty("code", 1000);
        answer.addProperty("message", "登录成功");
        return answer;
    }
}
