/* Backend replacement: the account addresses (login, SMS code, register, reset password, user
 * agreement, the splash advert). See BackendServer. */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        server.route("login_url", p -> login(server, p));
        server.route("qy_user_getSecurityCode_url", p -> securityCode(server, p));
        server.route("qy_register_url", p -> registerUser(server, p));
        server.route("forget_pass_url", p -> resetPassword(server, p));
        server.route("user_agreement", p -> "<html><head><meta charset=\"utf-8\"><title>用户注册协议</title></head>"
                + "<body><h3>用户注册协议</h3><p>注册即表示您同意遵守本平台的学习与使用规则，妥善保管账号和密码。</p></body></html>");
        // The splash advert: its picture, how many seconds it shows and the address it opens.
        server.route("toload_show_num", p -> {
            JsonObject answer = server.data.getAsJsonObject("advert").deepCopy();
            answer.addProperty("code", 1000);
            return answer;
        });
    }

    /** Checks the posted username and password against the stored users; a posted openId binds
     * that WeChat account to the user. */
    private static Object login(BackendServer server, Map<String, String> p) {
        JsonObject user = server.find("users", "username", p.getOrDefault("username", ""));
        if (user == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        if (!user.get("password").getAsString().equals(p.get("password"))) {
            return BackendServer.result(1001, "用户名或密码错误");
        }
        if (!p.getOrDefault("openId", "").isEmpty()) {
            user.addProperty("openId", p.get("openId"));
            user.addProperty("unionId", p.getOrDefault("unionId", ""));
            user.addProperty("bindPlatform", p.getOrDefault("bindPlatform", ""));
        }
        user.addProperty("ticket", BackendServer.newTicket());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.addProperty("code", 1000);
        answer.addProperty("message", "登录成功");
        return answer;
    }

    /** The codes issued, by phone number. */
    private static JsonObject codes(BackendServer server) {
        if (!server.data.has("securityCodes")) {
            server.data.add("securityCodes", new JsonObject());
        }
        return server.data.getAsJsonObject("securityCodes");
    }

    /** Issues a six-digit code for the phone ("enterprise"); sending the SMS is a stand-in that
     * only logs it. The answer does not carry the code: the register or reset request checks it. */
    private static Object securityCode(BackendServer server, Map<String, String> p) {
        String phone = p.getOrDefault("enterprise", "");
        if (!phone.matches("1\\d{10}")) {
            return BackendServer.result(1001, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(server).addProperty(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return BackendServer.result(1000, "验证码已发送");
    }

    /** Refuses a code that was not issued to this phone; the code is used up when it matches. */
    private static boolean takeCode(BackendServer server, String phone, String code) {
        JsonObject codes = codes(server);
        if (code == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static Object registerUser(BackendServer server, Map<String, String> p) {
        String phone = p.getOrDefault("enterprise", "");
        String password = p.getOrDefault("password", "");
        if (server.find("users", "username", phone) != null) {
            return BackendServer.result(1001, "该手机号已注册");
        }
        if (!takeCode(server, phone, p.get("captcha"))) {
            return BackendServer.result(1001, "验证码不正确或已失效");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uuid", String.format("u%04d", server.list("users").size() + 1));
        user.addProperty("username", phone);
        user.addProperty("password", password);
        user.addProperty("truename", phone);
        user.addProperty("sign", "");
        user.addProperty("age", "");
        user.addProperty("imagePath", "");
        user.addProperty("isManage", 0);
        user.addProperty("userType", 1);
        user.addProperty("infoIsComplete", "0");
        user.addProperty("attestation", 0);
        user.addProperty("sex", 0);
        server.list("users").add(user);
        return BackendServer.result(1000, "注册成功");
    }

    /** Sets a new password ("newPwd") for the phone after checking its code; the user's ticket
     * expires with the old password. */
    private static Object resetPassword(BackendServer server, Map<String, String> p) {
        String phone = p.getOrDefault("enterprise", "");
        JsonObject user = server.find("users", "username", phone);
        if (user == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        if (!takeCode(server, phone, p.get("captcha"))) {
            return BackendServer.result(1001, "验证码不正确或已失效");
        }
        user.addProperty("password", p.getOrDefault("newPwd", ""));
        user.remove("ticket");
        return BackendServer.result(1000, "密码重置成功，请重新登录");
    }
}
