/* Backend replacement: the addresses of discover: games and voting. See BackendServer. */
package backend;

import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Seed keys: "games" (each with a rankingList of {accessInfoUuid, uuid, gamescore}), "subjects"
 * (votes: user uuid -> side 1 red / 2 blue) and "viewpoints" (praises: user uuids; commentList,
 * which one may lack). */
final class DiscoverRoutes {
    private static final int PAGE = 10;

    private DiscoverRoutes() {
    }

    static void register(BackendServer server) {
        server.userRoute("discover_game_url", (u, p) -> games(server));
        server.userRoute("discover_subject_url", (u, p) -> current(server));
        server.userRoute("subject_detail", (u, p) -> withSubject(server, p, s -> detail(server, u, s)));
        server.userRoute("subject_vote", (u, p) -> withSubject(server, p, s -> vote(u, s, p)));
        server.userRoute("subject_commentList", (u, p) -> withSubject(server, p, s -> comments(server, s, p)));
        server.userRoute("subject_comment", (u, p) -> comment(server, u, p));
        server.userRoute("subject_praise", (u, p) -> praise(server, u, p, true));
        server.userRoute("subject_deletePraise", (u, p) -> praise(server, u, p, false));
        server.userRoute("subject_deleteComment", (u, p) -> delete(server, u, p));
        server.route("game_page", p -> {
            JsonObject g = server.find("games", "linkPath", BackendServer.address("game_page?game=" + p.get("game")));
            return g == null ? null : "<html><body><p>此页代替游戏自己的服务器</p><h1>" + str(g, "gameName") + "</h1></body></html>";
        });
    }

    private static JsonObject ok(String message) {
        return BackendServer.result(1000, message);
    }

    private static JsonObject fail(String message) {
        return BackendServer.result(1001, message);
    }

    /** Every game with its ranking, highest score first, names and pictures from the users. */
    private static Object games(BackendServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("games")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            List<JsonObject> rank = new ArrayList<>();
            for (JsonElement r : g.getAsJsonArray("rankingList")) {
                JsonObject o = r.getAsJsonObject();
                JsonObject user = server.find("users", "uuid", str(o, "uuid"));
                o.addProperty("truename", user == null ? "" : str(user, "truename"));
                o.addProperty("imagePath", user == null ? "" : str(user, "imagePath"));
                rank.add(o);
            }
            rank.sort((a, b) -> Integer.parseInt(str(b, "gamescore")) - Integer.parseInt(str(a, "gamescore")));
            JsonArray ranking = new JsonArray();
            rank.forEach(ranking::add);
            g.add("rankingList", ranking);
            list.add(g);
        }
        JsonObject answer = ok("成功");
        answer.add("list", list);
        return answer;
    }

    private static Object withSubject(BackendServer server, Map<String, String> p,
            Function<JsonObject, Object> f) {
        JsonObject s = server.find("subjects", "subjectUuid", p.getOrDefault("subjectUuid", ""));
        return s == null ? fail("话题不存在") : f.apply(s);
    }

    private static int count(JsonObject subject, int side) {
        int n = 0;
        for (Map.Entry<String, JsonElement> v : subject.getAsJsonObject("votes").entrySet()) {
            n += v.getValue().getAsInt() == side ? 1 : 0;
        }
        return n;
    }

    private static JsonObject counts(JsonObject subject, JsonObject answer) {
        answer.addProperty("redSupportNum", count(subject, 1));
        answer.addProperty("blueSupportNum", count(subject, 2));
        return answer;
    }

    /** The newest subject, shown as the discover tab's topic entry. */
    private static Object current(BackendServer server) {
        JsonArray subjects = server.list("subjects");
        if (subjects.isEmpty()) {
            return fail("暂无话题");
        }
        JsonObject s = subjects.get(subjects.size() - 1).getAsJsonObject();
        JsonObject answer = ok("成功");
        for (String f : new String[] {"subjectUuid", "title", "subTitle", "redViewpoint", "blueViewpoint"}) {
            answer.addProperty(f, str(s, f));
        }
        return counts(s, answer);
    }

    /** The subject with its counts and the user's own vote; every view counts once. */
    private static Object detail(BackendServer server, JsonObject user, JsonObject s) {
        s.addProperty("pageview", s.get("pageview").getAsInt() + 1);
        JsonObject answer = ok("成功");
        for (String f : new String[] {"title", "author", "time", "pageview", "content", "redViewpoint", "blueViewpoint"}) {
            answer.addProperty(f, str(s, f));
        }
        answer.addProperty("totalCommentNum", viewpoints(server, str(s, "subjectUuid")).size());
        JsonElement mine = s.getAsJsonObject("votes").get(str(user, "uuid"));
        answer.addProperty("votedStatu", mine == null ? 0 : mine.getAsInt());
        return counts(s, answer);
    }

    private static Object vote(JsonObject user, JsonObject s, Map<String, String> p) {
        String side = p.getOrDefault("whichViewpoint", "");
        if (!side.equals("1") && !side.equals("2")) {
            return fail("请选择观点");
        }
        JsonObject votes = s.getAsJsonObject("votes");
        if (votes.has(str(user, "uuid"))) {
            return fail("您已投票");
        }
        votes.addProperty(str(user, "uuid"), Integer.parseInt(side));
        return counts(s, ok("投票成功"));
    }

    /** The subject's viewpoints, newest first. */
    private static List<JsonObject> viewpoints(BackendServer server, String subjectUuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("viewpoints")) {
            if (str(e.getAsJsonObject(), "subjectUuid").equals(subjectUuid)) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }

    private static Object comments(BackendServer server, JsonObject s, Map<String, String> p) {
        List<JsonObject> all = viewpoints(server, str(s, "subjectUuid"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        JsonArray list = new JsonArray();
        for (JsonObject v : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            JsonObject o = v.deepCopy();
            JsonObject author = server.find("users", "uuid", str(v, "viewPointUserUuid"));
            o.addProperty("viewPointTruename", author == null ? "" : str(author, "truename"));
            o.addProperty("imagePath", author == null ? "" : str(author, "imagePath"));
            o.addProperty("attestation", author == null ? 0 : author.get("attestation").getAsInt());
            o.addProperty("praiseNum", o.remove("praises").getAsJsonArray().size());
            list.add(o);
        }
        JsonObject answer = ok("成功");
        answer.addProperty("totalPages", Math.max(1, (all.size() + PAGE - 1) / PAGE));
        answer.add("list", list);
        return answer;
    }

    /** A viewpoint on the side the user voted for (whichViewpoint), or a comment on a viewpoint
     * (viewpointUuid), a reply when it names the comment (commentUuid) and its author. */
    private static Object comment(BackendServer server, JsonObject user, Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return fail("内容不能为空");
        }
        String id = BackendServer.newTicket().substring(0, 12);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String viewpointUuid = p.getOrDefault("viewpointUuid", "");
        if (viewpointUuid.isEmpty()) {
            JsonObject s = server.find("subjects", "subjectUuid", p.getOrDefault("subjectUuid", ""));
            if (s == null) {
                return fail("话题不存在");
            }
            JsonElement side = s.getAsJsonObject("votes").get(str(user, "uuid"));
            if (side == null || !side.getAsString().equals(p.get("whichViewpoint"))) {
                return fail("请先投票");
            }
            JsonObject v = new JsonObject();
            v.addProperty("viewPointUuid", id);
            v.addProperty("subjectUuid", str(s, "subjectUuid"));
            v.addProperty("viewPointUserUuid", str(user, "uuid"));
            v.addProperty("whichViewpoint", side.getAsInt());
            v.addProperty("isTopShow", 0);
            v.addProperty("viewPointContent", content);
            v.addProperty("createTime", time);
            v.add("praises", new JsonArray());
            v.add("commentList", new JsonArray());
            server.list("viewpoints").add(v);
        } else {
            JsonObject v = server.find("viewpoints", "viewPointUuid", viewpointUuid);
            if (v == null) {
                return fail("观点不存在");
            }
            JsonObject back = server.find("users", "uuid", p.getOrDefault("objectUserUuid", ""));
            JsonObject c = new JsonObject();
            c.addProperty("uuid", id);
            c.addProperty("commentUserUuid", str(user, "uuid"));
            c.addProperty("commentTruename", str(user, "truename"));
            c.addProperty("commentContent", content);
            c.addProperty("commentUuid", p.getOrDefault("commentUuid", ""));
            c.addProperty("backTruename", back == null ? "" : str(back, "truename"));
            v.getAsJsonArray("commentList").add(c);
        }
        JsonObject answer = ok("发表成功");
        answer.addProperty("uuid", id);
        return answer;
    }

    /** subject_praise praises a viewpoint or, when already praised, takes it back;
     * subject_deletePraise only takes it back. */
    private static Object praise(BackendServer server, JsonObject user, Map<String, String> p, boolean toggle) {
        JsonObject v = server.find("viewpoints", "viewPointUuid", p.getOrDefault("viewpointUuid", ""));
        if (v == null) {
            return fail("观点不存在");
        }
        JsonArray praises = v.getAsJsonArray("praises");
        if (praises.remove(user.get("uuid"))) {
            return ok("取消点赞");
        }
        if (!toggle) {
            return fail("尚未点赞");
        }
        praises.add(str(user, "uuid"));
        return ok("点赞成功");
    }

    /** Deletes one's own viewpoint (viewpointUuid) or one's own comment (commentUuid). */
    private static Object delete(BackendServer server, JsonObject user, Map<String, String> p) {
        String me = str(user, "uuid");
        String commentUuid = p.getOrDefault("commentUuid", "");
        for (JsonElement e : server.list("viewpoints")) {
            JsonObject v = e.getAsJsonObject();
            if (commentUuid.isEmpty()) {
                if (str(v, "viewPointUuid").equals(p.getOrDefault("viewpointUuid", ""))) {
                    if (!str(v, "viewPointUserUuid").equals(me)) {
                        return fail("只能删除自己的观点");
                    }
                    server.list("viewpoints").remove(v);
                    return ok("删除成功");
                }
                continue;
            }
            for (JsonElement c : v.has("commentList") ? v.getAsJsonArray("commentList") : new JsonArray()) {
                if (str(c.getAsJsonObject(), "uuid").equals(commentUuid)) {
                    if (!str(c.getAsJsonObject(), "commentUserUuid").equals(me)) {
                        return fail("只能删除自己的评论");
                    }
                    v.getAsJsonArray("commentList").remove(c);
                    return ok("删除成功");
                }
            }
        }
        return fail("内容不存在");
    }
}
