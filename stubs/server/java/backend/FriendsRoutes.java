/* Backend replacement: the addresses of friends and people's pages. See BackendServer.
 * Seed keys: "friends" (pairs userUuid/friendUuid, both ways), "friendRequests" (fromUuid ->
 * toUuid, requestStatus 0 waiting, 1 accepted, 2 refused), "companyAddress" (name and list of
 * departments and members by parent department), "homeMoods" (moods of people the friends'
 * circle's "moods" has none of; a person's page shows both) and "homePraises" (likes of a
 * person's page, userUuid -> objectiveUuid, one per pair). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FriendsRoutes {
    /** Moods per page of a person's page. */
    static final int PAGE = 10;

    private FriendsRoutes() {
    }

    static void register(BackendServer server) {
        server.userRoute("company_address_url", (me, p) -> company(server, p.getOrDefault("departmentUuid", "0")));
        server.userRoute("register_hx_friend_url", (me, p) -> server.find("users", "username", p.getOrDefault("username", "")) == null
                ? BackendServer.result(1001, "用户不存在") : BackendServer.result(1000, ""));
        server.userRoute("all_friends_url", (me, p) -> friends(server, me));
        server.userRoute("delete_friend_url", (me, p) -> {
            server.list("friends").remove(pair(server, id(me), p.get("userUuid")));
            return BackendServer.result(1000, "删除成功");
        });
        server.userRoute("userFriend_recommendAndRequest", (me, p) -> requests(server, me));
        server.userRoute("userFriend_agreeFriendRequest", (me, p) -> agree(server, me, p.get("requestUuid")));
        server.userRoute("userFriend_deleteFriendRequest", (me, p) -> {
            JsonObject r = request(server, me, p.get("requestUuid"));
            server.list("friendRequests").remove(r);
            return r == null ? BackendServer.result(1001, "申请不存在") : BackendServer.result(1000, "删除成功");
        });
        server.userRoute("userFriend_addFriendTemp", (me, p) -> add(server, me, p.getOrDefault("userUuid", ""), p.get("messageContent")));
        server.userRoute("friendCircls_homePageList", (me, p) -> homePage(server, me, p));
        server.userRoute("infoCenter_support", (me, p) -> praise(server, me, p.getOrDefault("objectiveUuid", "")));
        server.route("infoCenter_getInfoByUsername", p -> profile(server, p.getOrDefault("username", "")));
    }

    private static String id(JsonObject user) {
        return user.get("uuid").getAsString();
    }

    /** The stored friendship of a and b (either way), or null. */
    private static JsonObject pair(BackendServer server, String a, String b) {
        for (JsonElement e : server.list("friends")) {
            JsonObject f = e.getAsJsonObject();
            String u = f.get("userUuid").getAsString(), v = f.get("friendUuid").getAsString();
            if (u.equals(a) && v.equals(b) || u.equals(b) && v.equals(a)) {
                return f;
            }
        }
        return null;
    }

    private static Object company(BackendServer server, String department) {
        JsonObject book = server.data.getAsJsonObject("companyAddress");
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("departmentName", book.get("name"));
        JsonArray list = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String uuid = item.get("DUuuid").getAsString();
            if (uuid.equals(department)) {
                answer.add("departmentName", item.get("DUname"));
            }
            if (!department.equals(item.remove("parent").getAsString())) {
                continue;
            }
            JsonObject user = server.find("users", "uuid", uuid);
            if ("1".equals(item.get("isUser").getAsString()) && user != null) {
                item.add("DUname", user.get("truename"));
                item.add("username", user.get("username"));
                item.addProperty("sex", user.get("sex").getAsString());
                item.add("imagePath", user.get("imagePath"));
                item.add("attestation", user.get("attestation"));
            }
            list.add(item);
        }
        answer.add("list", list);
        return answer;
    }

    private static Object friends(BackendServer server, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (pair(server, id(me), id(u)) != null) {
                JsonObject f = new JsonObject();
                f.add("uuid", u.get("uuid"));
                f.add("trueName", u.get("truename"));
                f.add("logo", u.get("imagePath"));
                f.add("username", u.get("username"));
                f.add("attestation", u.get("attestation"));
                list.add(f);
            }
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("list", list);
        return answer;
    }

    /** The requests sent to me (newest first), and the people who are neither me nor my friends. */
    private static Object requests(BackendServer server, JsonObject me) {
        JsonArray requests = new JsonArray();
        JsonArray all = server.list("friendRequests");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            JsonObject from = server.find("users", "uuid", r.get("fromUuid").getAsString());
            if (r.get("toUuid").getAsString().equals(id(me)) && from != null) {
                JsonObject item = new JsonObject();
                item.add("requestUuid", r.get("requestUuid"));
                item.add("userUuid", from.get("uuid"));
                item.add("userName", from.get("truename"));
                item.add("imagePath", from.get("imagePath"));
                item.add("messaegContent", r.get("messaegContent"));
                item.add("requestStatus", r.get("requestStatus"));
                requests.add(item);
            }
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement e : server.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!id(u).equals(id(me)) && pair(server, id(me), id(u)) == null) {
                JsonObject item = new JsonObject();
                item.add("userUuid", u.get("uuid"));
                item.add("userName", u.get("truename"));
                item.add("imagePath", u.get("imagePath"));
                item.addProperty("userSex", u.get("sex").getAsString());
                item.add("sign", u.get("sign"));
                item.add("userAge", u.get("age"));
                recommend.add(item);
            }
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("reqeustList", requests);
        answer.add("recommendList", recommend);
        return answer;
    }

    /** My request of the given uuid, or null. */
    private static JsonObject request(BackendServer server, JsonObject me, String uuid) {
        JsonObject r = server.find("friendRequests", "requestUuid", uuid == null ? "" : uuid);
        return r != null && r.get("toUuid").getAsString().equals(id(me)) ? r : null;
    }

    private static Object agree(BackendServer server, JsonObject me, String requestUuid) {
        JsonObject r = request(server, me, requestUuid);
        if (r == null || r.get("requestStatus").getAsInt() != 0) {
            return BackendServer.result(1001, "该申请已处理");
        }
        r.addProperty("requestStatus", 1);
        String from = r.get("fromUuid").getAsString();
        if (pair(server, id(me), from) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("userUuid", id(me));
            f.addProperty("friendUuid", from);
            server.list("friends").add(f);
        }
        return BackendServer.result(1000, "已添加");
    }

    /** Sends a friend request to userUuid (replacing a waiting one of mine to them). */
    private static Object add(BackendServer server, JsonObject me, String to, String message) {
        if (server.find("users", "uuid", to) == null || to.equals(id(me))) {
            return BackendServer.result(1001, "用户不存在");
        }
        if (pair(server, id(me), to) != null) {
            return BackendServer.result(1001, "已经是您的好友了！");
        }
        if (message == null || message.trim().isEmpty()) {
            return BackendServer.result(1001, "请输入申请内容！");
        }
        JsonArray all = server.list("friendRequests");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("fromUuid").getAsString().equals(id(me)) && r.get("toUuid").getAsString().equals(to)
                    && r.get("requestStatus").getAsInt() == 0) {
                all.remove(i);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("requestUuid", BackendServer.newTicket());
        r.addProperty("fromUuid", id(me));
        r.addProperty("toUuid", to);
        r.addProperty("messaegContent", message.trim());
        r.addProperty("requestStatus", 0);
        all.add(r);
        return BackendServer.result(1000, "好友申请已发送");
    }

    /** Likes the person's page of objective, once per user. */
    private static Object praise(BackendServer server, JsonObject me, String objective) {
        if (server.find("users", "uuid", objective) == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        if (praises(server, id(me), objective) > 0) {
            return BackendServer.result(1001, "您已经赞过了！");
        }
        JsonObject like = new JsonObject();
        like.addProperty("userUuid", id(me));
        like.addProperty("objectiveUuid", objective);
        server.list("homePraises").add(like);
        return BackendServer.result(1000, "点赞成功");
    }

    /** How many stored likes of objective's page are by user (any user when user is null). */
    private static int praises(BackendServer server, String user, String objective) {
        return HomeRoutes.count(server.list("homePraises"), like -> like.get("objectiveUuid").getAsString().equals(objective)
                && (user == null || like.get("userUuid").getAsString().equals(user)));
    }

    /** An IM contact's name and picture by username. */
    private static Object profile(BackendServer server, String username) {
        JsonObject user = server.find("users", "username", username);
        if (user == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("uuid", user.get("uuid"));
        answer.add("truename", user.get("truename"));
        answer.add("showName", user.get("truename"));
        answer.add("avatarPath", user.get("imagePath"));
        return answer;
    }

    /** A person's data and one page of their moods (newest first, from "moods" and "homeMoods"),
     * grouped by day. */
    private static Object homePage(BackendServer server, JsonObject me, Map<String, String> p) {
        String uuid = p.getOrDefault("userUuid", "");
        JsonObject user = server.find("users", "uuid", uuid.isEmpty() ? id(me) : uuid);
        if (user == null) {
            return BackendServer.result(1001, "用户不存在");
        }
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        List<JsonObject> moods = new ArrayList<>();
        for (String key : new String[]{"moods", "homeMoods"}) {
            for (JsonElement e : server.data.has(key) ? server.list(key) : new JsonArray()) {
                if (e.getAsJsonObject().get("userUuid").getAsString().equals(id(user))) {
                    moods.add(e.getAsJsonObject());
                }
            }
        }
        moods.sort(Comparator.comparing((JsonObject m) -> m.get("createTime").getAsString()).reversed());
        JsonArray list = new JsonArray();
        JsonObject day = null;
        for (int i = (pageNo - 1) * PAGE; i < Math.min(moods.size(), pageNo * PAGE); i++) {
            JsonObject m = moods.get(i);
            String time = m.get("createTime").getAsString().substring(0, 10);
            if (day == null || !day.get("time").getAsString().equals(time)) {
                day = new JsonObject();
                day.addProperty("time", time);
                day.add("moodList", new JsonArray());
                list.add(day);
            }
            JsonObject info = new JsonObject();
            info.add("uuid", m.get("uuid"));
            info.add("content", m.get("content"));
            info.add("createTime", m.get("createTime"));
            JsonArray pictures = new JsonArray();
            for (JsonElement pic : m.has("picList") ? m.getAsJsonArray("picList") : new JsonArray()) {
                JsonObject path = new JsonObject();
                path.add("imagePath", pic.getAsJsonObject().get("smallPicPath"));
                pictures.add(path);
            }
            info.addProperty("imgNum", pictures.size());
            info.add("picList", pictures);
            day.getAsJsonArray("moodList").add(info);
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.addProperty("totalPages", Math.max(1, (moods.size() + PAGE - 1) / PAGE));
        answer.add("list", list);
        answer.add("imagePath", user.get("imagePath"));
        answer.add("age", user.get("age"));
        answer.addProperty("city", user.has("city") ? user.get("city").getAsString() : "");
        answer.add("sign", user.get("sign"));
        answer.addProperty("sex", user.get("sex").getAsString());
        answer.addProperty("isPraise", praises(server, id(me), id(user)) > 0 ? 1 : 0);
        answer.addProperty("praiseCount", praises(server, null, id(user)));
        answer.addProperty("isFriend", pair(server, id(me), id(user)) == null ? 0 : 1);
        return answer;
    }
}
