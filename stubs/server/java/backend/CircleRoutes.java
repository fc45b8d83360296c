/* Backend replacement: the addresses of friends' circle. See BackendServer. Moods are kept newest
 * first under "moods" (each with its poster's userUuid, truename, imagePath, its commendList,
 * enjoyList and picList); a comment on someone else's mood becomes a new message for the poster
 * under "moodMessages". */
package backend;

import static backend.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

final class CircleRoutes {
    static final int PAGE = 5;

    private CircleRoutes() {
    }

    static void register(BackendServer s) {
        s.userRoute("study_friends_circle_detail", (u, p) -> page(s, u, p));
        s.userRoute("mood_like_cancel_url", (u, p) -> like(s, u, p));
        s.userRoute("mood_comment_put_url", (u, p) -> comment(s, u, p));
        s.userRoute("mood_comment_delete_url", (u, p) -> deleteComment(s, u, p));
        s.userRoute("mood_delete_url", (u, p) -> deleteMood(s, u, p));
        s.userRoute("mood_publish_url", (u, p) -> publish(s, u, p));
        s.userRoute("friend_circls_newmessage_url_gaiyao", (u, p) -> count(s, u));
        s.userRoute("friend_circls_newmessage_url", (u, p) -> messages(s, u, p));
        s.userRoute("friendCircls_emptyMessage", (u, p) -> {
            s.list("moodMessages").asList().removeIf(m -> mine(m, "toUuid", u));
            return BackendServer.result(1000, "消息已清空");
        });
    }

    private static boolean mine(JsonElement e, String field, JsonObject user) {
        return e.getAsJsonObject().get(field).getAsString().equals(user.get("uuid").getAsString());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** showType 1: the square (every mood); moodUuid: that one mood; else the user's own moods. */
    private static Object page(BackendServer s, JsonObject u, Map<String, String> p) {
        String mood = p.get("moodUuid");
        JsonArray all = new JsonArray();
        for (JsonElement e : s.list("moods")) {
            if (mood != null ? e.getAsJsonObject().get("uuid").getAsString().equals(mood)
                    : "1".equals(p.get("showType")) || mine(e, "userUuid", u)) {
                all.add(e);
            }
        }
        int no = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * PAGE; i < Math.min(all.size(), no * PAGE); i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject a = ok();
        a.addProperty("totalPages", (all.size() + PAGE - 1) / PAGE);
        a.add("list", list);
        return a;
    }

    private static JsonObject named(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("userUuid", u.get("uuid"));
        o.add("truename", u.get("truename"));
        return o;
    }

    /** Likes the mood, or takes the user's like back when there is one. */
    private static Object like(BackendServer s, JsonObject u, Map<String, String> p) {
        JsonObject m = s.find("moods", "uuid", p.getOrDefault("moodUuid", ""));
        if (m == null) {
            return BackendServer.result(1001, "该动态已经删除！");
        }
        JsonArray likes = m.getAsJsonArray("enjoyList");
        if (!likes.asList().removeIf(e -> mine(e, "userUuid", u))) {
            likes.add(named(u));
        }
        m.addProperty("supportNum", String.valueOf(likes.size()));
        return ok();
    }

    /** A comment on the mood, or (commentUuid set) a reply to one of its comments. */
    private static Object comment(BackendServer s, JsonObject u, Map<String, String> p) {
        JsonObject m = s.find("moods", "uuid", p.getOrDefault("moodUuid", ""));
        String content = p.getOrDefault("content", "").trim();
        if (m == null || content.isEmpty()) {
            return BackendServer.result(1001, m == null ? "该动态已经删除！" : "请输入内容");
        }
        JsonObject c = named(u);
        c.addProperty("uuid", "c" + BackendServer.newTicket().substring(0, 8));
        c.addProperty("content", content);
        for (JsonElement e : m.getAsJsonArray("commendList")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(p.get("commentUuid"))) {
                c.add("backTruename", e.getAsJsonObject().get("truename"));
            }
        }
        m.getAsJsonArray("commendList").add(c);
        if (!mine(m, "userUuid", u)) {
            JsonObject n = new JsonObject();
            n.add("toUuid", m.get("userUuid"));
            n.add("moodUuid", m.get("uuid"));
            n.add("truename", u.get("truename"));
            n.add("imagePath", u.get("imagePath"));
            n.addProperty("createTime", now());
            n.addProperty("content", content);
            n.add("moodContent", m.get("content"));
            n.addProperty("read", false);
            s.list("moodMessages").add(n);
        }
        JsonObject a = ok();
        a.add("uuid", c.get("uuid"));
        a.add("userUuid", u.get("uuid"));
        return a;
    }

    /** Deletes a comment the user wrote, or any comment on the user's own mood. */
    private static Object deleteComment(BackendServer s, JsonObject u, Map<String, String> p) {
        for (JsonElement m : s.list("moods")) {
            for (Iterator<JsonElement> it = m.getAsJsonObject().getAsJsonArray("commendList").iterator(); it.hasNext(); ) {
                JsonElement c = it.next();
                if (c.getAsJsonObject().get("uuid").getAsString().equals(p.get("commentUuid"))
                        && (mine(c, "userUuid", u) || mine(m, "userUuid", u))) {
                    it.remove();
                    return ok();
                }
            }
        }
        return BackendServer.result(1001, "评论不存在");
    }

    private static Object deleteMood(BackendServer s, JsonObject u, Map<String, String> p) {
        JsonObject m = s.find("moods", "uuid", p.getOrDefault("moodUuid", ""));
        if (m == null || !mine(m, "userUuid", u)) {
            return BackendServer.result(1001, "只能删除自己的动态");
        }
        s.list("moods").remove(m);
        s.list("moodMessages").asList().removeIf(n -> n.getAsJsonObject().get("moodUuid").equals(m.get("uuid")));
        return ok();
    }

    /** A new mood, first in the lists: content and imageCount pictures image0.. (Base64 JPEG), kept
     * to be served. */
    private static Object publish(BackendServer s, JsonObject u, Map<String, String> p) {
        String id = "m" + BackendServer.newTicket().substring(0, 8);
        JsonArray pics = new JsonArray();
        int n = Integer.parseInt(p.getOrDefault("imageCount", "0"));
        for (int i = 0; i < n; i++) {
            JsonObject pic = new JsonObject();
            String path = "mood_picture/" + id + "_" + i + ".jpg";
            pic.addProperty("smallPicPath", BackendServer.address(path));
            pic.addProperty("bigPicPath", BackendServer.address(path));
            pic.addProperty("picWidth", "");
            pic.addProperty("picHeight", "");
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(p.get("image" + i))));
                s.putPicture(path, p.get("image" + i));
                pic.addProperty("picWidth", String.valueOf(img.getWidth()));
                pic.addProperty("picHeight", String.valueOf(img.getHeight()));
            } catch (Exception e) {
                // the size stays unknown ("")
            }
            pics.add(pic);
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty() && pics.isEmpty()) {
            return BackendServer.result(1001, "请输入内容");
        }
        JsonObject m = named(u);
        m.addProperty("uuid", id);
        m.add("imagePath", u.get("imagePath"));
        m.add("attestation", u.get("attestation"));
        m.addProperty("content", content);
        m.addProperty("createTime", now());
        m.addProperty("supportNum", "0");
        m.add("commendList", new JsonArray());
        m.add("enjoyList", new JsonArray());
        m.add("picList", pics);
        s.list("moods").asList().add(0, m);
        return BackendServer.result(1000, "发表成功");
    }

    /** The user's unread messages: how many, and the avatar of the latest sender. */
    private static Object count(BackendServer s, JsonObject u) {
        int n = 0;
        JsonObject a = ok();
        for (JsonElement m : s.list("moodMessages")) {
            if (mine(m, "toUuid", u) && !m.getAsJsonObject().get("read").getAsBoolean()) {
                n++;
                a.add("logo", m.getAsJsonObject().get("imagePath"));
            }
        }
        a.addProperty("count", String.valueOf(n));
        return a;
    }

    /** The user's messages, newest first (showType "0": the unread ones); they are read then. */
    private static Object messages(BackendServer s, JsonObject u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement m : s.list("moodMessages")) {
            JsonObject o = m.getAsJsonObject();
            if (mine(m, "toUuid", u) && (!"0".equals(p.get("showType")) || !o.get("read").getAsBoolean())) {
                list.asList().add(0, o.deepCopy());
                o.addProperty("read", true);
            }
        }
        JsonObject a = ok();
        a.add("list", list);
        return a;
    }
}
