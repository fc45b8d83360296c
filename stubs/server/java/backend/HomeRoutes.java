/* Backend replacement: the addresses of home and courses. See BackendServer. */
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.Predicate;

final class HomeRoutes {
    /** Rows per page of a list. */
    private static final int PAGE = 4;

    private HomeRoutes() {
    }

    static void register(BackendServer s) {
        s.userRoute("exam_load", (u, p) -> {
            JsonObject c = s.find("homeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
            JsonObject ch = chapter(s, p.getOrDefault("chapterUuid", ""));
            return c == null || ch == null ? BackendServer.result(1001, "课程不存在")
                    : "<html><body><h1>课程考试</h1><p>" + str(u, "truename") + "</p><h2>" + str(c, "courseName")
                    + "</h2><p>" + str(ch, "chapterTitle") + "</p></body></html>";
        });
        s.userRoute("reportU_load", (u, p) -> "<html><body><h1>个人报表</h1><p>" + str(u, "truename") + "</p></body></html>");
        s.userRoute("index_list", (u, p) -> {
            JsonObject a = ok();
            a.add("newsList", s.list("homeNews"));
            JsonArray people = new JsonArray();
            for (JsonElement e : s.list("users")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.equals(u) && people.size() < 4) {
                    JsonObject r = new JsonObject();
                    r.add("userUuid", o.get("uuid"));
                    r.add("userName", o.get("truename"));
                    r.add("imagePath", o.get("imagePath"));
                    r.add("sign", o.get("sign"));
                    people.add(r);
                }
            }
            a.add("recommendList", people);
            a.add("courseList", page(s, u, c -> true, 1, "totalPages", a));
            return a;
        });
        s.userRoute("course_list", (u, p) -> {
            String type = p.getOrDefault("type", "0");
            JsonObject a = ok();
            a.add("list", page(s, u, c -> "0".equals(type) || type.equals(str(c, "type")), no(p), "totalPages", a));
            return a;
        });
        s.userRoute("search_list", (u, p) -> {
            String key = p.getOrDefault("keyword", "");
            JsonObject a = ok();
            JsonArray courses = page(s, u, c -> str(c, "courseName").contains(key) || str(c, "teacherName").contains(key), no(p), "courseTotalPages", a);
            a.add("courseList", courses);
            a.addProperty("courseNum", count(s.list("homeCourses"), c -> str(c, "courseName").contains(key) || str(c, "teacherName").contains(key)));
            Predicate<JsonObject> named = o -> !o.equals(u) && str(o, "truename").contains(key);
            Predicate<JsonObject> friend = o -> named.test(o) && count(s.list("friends"),
                    f -> str(f, "userUuid").equals(str(u, "uuid")) && str(f, "friendUuid").equals(str(o, "uuid"))) > 0;
            a.add("friendList", people(s, friend, no(p), "friendTotalPages", a));
            a.addProperty("friendNum", count(s.list("users"), friend));
            a.add("userList", people(s, named, no(p), "userTotalPages", a));
            a.addProperty("userNum", count(s.list("users"), named));
            return a;
        });
        s.userRoute("studyMyAssignLog_plan", (u, p) -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("homePlans")) {
                if (e.getAsJsonObject().getAsJsonArray("users").contains(u.get("uuid"))) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.remove("courses");
                    o.remove("users");
                    mine.add(o);
                }
            }
            JsonObject a = ok();
            a.add("list", slice(mine, no(p), "totalPages", a));
            return a;
        });
        s.userRoute("plan_detail", (u, p) -> {
            JsonObject plan = s.find("homePlans", "planUuid", p.getOrDefault("planUuid", ""));
            if (plan == null || !plan.getAsJsonArray("users").contains(u.get("uuid"))) {
                return BackendServer.result(1001, "计划不存在");
            }
            JsonObject a = plan.deepCopy();
            a.remove("users");
            a.add("list", page(s, u, c -> plan.getAsJsonArray("courses").contains(c.get("courseUuid")), 1, "totalPages", a));
            a.remove("courses");
            a.addProperty("code", 1000);
            return a;
        });
        s.userRoute("course_detail", (u, p) -> {
            JsonObject c = s.find("homeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
            if (c == null || c.has("needApply")) {
                return BackendServer.result(1001, c == null ? "课程不存在" : str(c, "needApply"));
            }
            JsonObject a = c.deepCopy();
            JsonArray chapters = a.getAsJsonArray("chapters");
            for (JsonElement e : chapters) {
                e.getAsJsonObject().add("isCompany", c.get("isCompany"));
            }
            a.add("chapterList", chapters);
            a.remove("chapters");
            a.addProperty("shareCount", count(s.list("homeShares"), o -> o.get("courseUuid").equals(c.get("courseUuid"))));
            a.addProperty("code", 1000);
            return a;
        });
        s.userRoute("course_vidoPath", (u, p) -> {
            String chapter = p.getOrDefault("chapterUuid", "");
            if (chapter(s, chapter) == null) {
                return BackendServer.result(1001, "章节不存在");
            }
            JsonObject a = ok();
            a.addProperty("vedioPath", "http://localhost:" + BackendServer.PORT + "/video/" + chapter + ".mp4");
            a.addProperty("beginTime", String.valueOf(System.currentTimeMillis()));
            return a;
        });
        // The "video" of each chapter: a small ASCII file, a little over 512 bytes so that the
        // app's encryption of the first 512 bytes leaves a tail.
        for (JsonElement c : s.list("homeCourses")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                String id = str(ch.getAsJsonObject(), "chapterUuid");
                s.route("video/" + id + ".mp4", p -> ("video " + id + "\n").repeat(60));
            }
        }
        s.userRoute("course_studyRecored", (u, p) -> {
            JsonObject r = study(s, u, p.getOrDefault("courseUuid", ""));
            if (r == null) {
                r = new JsonObject();
                r.add("uuid", u.get("uuid"));
                r.addProperty("courseUuid", p.get("courseUuid"));
                r.addProperty("studyTime", 0);
                s.list("homeStudy").add(r);
            }
            r.addProperty("chapterUuid", p.get("chapterUuid"));
            r.addProperty("studyTimePoint", Integer.parseInt(p.getOrDefault("studyTimePoint", "0")));
            r.addProperty("studyTime", r.get("studyTime").getAsInt() + Integer.parseInt(p.getOrDefault("studyTime", "0")));
            // The course's play record (播放记录) follows: the course's fields, where and when it was played.
            JsonObject c = s.find("homeCourses", "courseUuid", str(r, "courseUuid"));
            if (c != null) {
                JsonObject play = null;
                for (JsonElement e : s.list("playRecords")) {
                    if (play == null && mine(e.getAsJsonObject(), u) && str(e.getAsJsonObject(), "courseUuid").equals(str(c, "courseUuid"))) {
                        play = e.getAsJsonObject();
                    }
                }
                if (play == null) {
                    play = new JsonObject();
                    play.add("uuid", u.get("uuid"));
                    s.list("playRecords").add(play);
                }
                for (String f : new String[]{"courseUuid", "courseName", "imagePath", "isCompany"}) {
                    play.add(f, c.get(f));
                }
                play.add("chapterUuid", r.get("chapterUuid"));
                play.addProperty("playTime", r.get("studyTimePoint").getAsString());
                play.addProperty("studyTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                play.addProperty("studyProgress", "已学" + r.get("studyTime").getAsInt() / 60 + "分钟");
            }
            return ok();
        });
        s.userRoute("course_courseFinallyHistory", (u, p) -> {
            JsonObject r = study(s, u, p.getOrDefault("courseUuid", ""));
            JsonObject c = s.find("homeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
            if (r == null || c == null) {
                return BackendServer.result(1001, "暂无学习记录");
            }
            JsonObject a = ok();
            JsonArray chapters = c.getAsJsonArray("chapters");
            for (int i = 0; i < chapters.size(); i++) {
                if (str(chapters.get(i).getAsJsonObject(), "chapterUuid").equals(str(r, "chapterUuid"))) {
                    a.addProperty("sortNum", i + 1);
                }
            }
            a.addProperty("studyTimePoint", r.get("studyTimePoint").getAsString());
            return a;
        });
        s.userRoute("course_putScore", (u, p) -> {
            JsonObject c = s.find("homeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
            if (c == null) {
                return BackendServer.result(1001, "课程不存在");
            }
            int sum = 0, n = 0;
            for (JsonElement e : s.list("homeRatings")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("courseUuid").equals(c.get("courseUuid"))) {
                    if (o.get("uuid").equals(u.get("uuid"))) {
                        return BackendServer.result(1001, "您已经评过分了");
                    }
                    sum += o.get("score").getAsInt();
                    n++;
                }
            }
            JsonObject r = new JsonObject();
            r.add("uuid", u.get("uuid"));
            r.add("courseUuid", c.get("courseUuid"));
            r.addProperty("score", Integer.parseInt(p.get("score")));
            s.list("homeRatings").add(r);
            c.addProperty("score", String.valueOf((sum + r.get("score").getAsInt()) / (n + 1)));
            return BackendServer.result(1000, "评分成功");
        });
        s.userRoute("course_shareList", (u, p) -> {
            JsonArray list = new JsonArray();
            JsonArray all = s.list("homeShares");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (str(o, "courseUuid").equals(p.get("courseUuid"))) {
                    JsonObject r = o.deepCopy();
                    JsonArray fans = o.getAsJsonArray("supporters");
                    r.addProperty("supportNum", String.valueOf(fans.size()));
                    r.addProperty("isSupport", fans.contains(u.get("uuid")) ? "1" : "0");
                    r.remove("supporters");
                    list.add(r);
                }
            }
            JsonObject a = ok();
            a.add("list", slice(list, no(p), "totalPages", a));
            return a;
        });
        s.userRoute("course_putShare", (u, p) -> {
            if (p.getOrDefault("content", "").trim().isEmpty()) {
                return BackendServer.result(1001, "请输入分享内容");
            }
            JsonObject o = by(u, p.get("content"));
            o.addProperty("shareUuid", BackendServer.newTicket());
            o.addProperty("courseUuid", p.get("courseUuid"));
            o.addProperty("sourceAddress", "");
            o.add("supporters", new JsonArray());
            o.add("commendList", new JsonArray());
            s.list("homeShares").add(o);
            return ok();
        });
        s.userRoute("course_putShareComment", (u, p) -> {
            JsonObject share = s.find("homeShares", "shareUuid", p.getOrDefault("shareUuid", ""));
            if (share == null || p.getOrDefault("content", "").trim().isEmpty()) {
                return BackendServer.result(1001, "回复失败");
            }
            JsonArray old = share.getAsJsonArray("commendList");
            JsonArray list = new JsonArray();
            list.add(by(u, p.get("content")));
            list.addAll(old);
            share.add("commendList", list);
            if (!share.get("shareUserUuid").equals(u.get("uuid"))) {
                JsonObject c = s.find("homeCourses", "courseUuid", str(share, "courseUuid"));
                JsonObject m = new JsonObject();
                m.add("toUuid", share.get("shareUserUuid"));
                m.addProperty("type", "1");
                m.add("userName", u.get("truename"));
                m.add("imagePath", u.get("imagePath"));
                m.add("courseUuid", share.get("courseUuid"));
                m.add("courseName", c == null ? null : c.get("courseName"));
                m.add("isCompany", c == null ? null : c.get("isCompany"));
                m.add("myShare", share.get("content"));
                m.addProperty("commentInfo", p.get("content"));
                m.addProperty("createTime", LocalDate.now().toString());
                m.addProperty("read", false);
                s.list("homeMessages").add(m);
            }
            return ok();
        });
        s.userRoute("course_shareSupport", (u, p) -> {
            JsonObject share = s.find("homeShares", "shareUuid", p.getOrDefault("shareUuid", ""));
            if (share == null) {
                return BackendServer.result(1001, "分享不存在");
            }
            JsonArray fans = share.getAsJsonArray("supporters");
            if (fans.remove(u.get("uuid"))) {
                return BackendServer.result(1000, "取消点赞成功！");
            }
            fans.add(u.get("uuid"));
            return BackendServer.result(1000, "点赞成功！");
        });
        s.userRoute("courseMessage_messageRemind", (u, p) -> {
            JsonObject a = ok();
            a.addProperty("remind", count(s.list("homeMessages"), m -> mine(m, u) && !m.get("read").getAsBoolean()) > 0 ? "1" : "0");
            return a;
        });
        s.userRoute("courseMessage_newMessage", (u, p) -> {
            JsonArray list = new JsonArray();
            JsonArray all = s.list("homeMessages");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (mine(all.get(i).getAsJsonObject(), u)) {
                    list.add(all.get(i));
                }
            }
            JsonObject a = ok();
            a.add("messageList", slice(list, no(p), "totalPages", a));
            return a;
        });
        s.userRoute("courseMessage_messageAllRead", (u, p) -> {
            for (JsonElement e : s.list("homeMessages")) {
                if (mine(e.getAsJsonObject(), u)) {
                    e.getAsJsonObject().addProperty("read", true);
                }
            }
            return ok();
        });
        s.userRoute("courseMessage_cleanMessage", (u, p) -> {
            s.list("homeMessages").asList().removeIf(e -> mine(e.getAsJsonObject(), u));
            return ok();
        });
        s.userRoute("infoCenter_myScoreList", (u, p) -> {
            JsonArray list = new JsonArray();
            JsonArray all = s.list("homeScores");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (mine(all.get(i).getAsJsonObject(), u)) {
                    list.add(all.get(i));
                }
            }
            JsonObject a = ok();
            a.add("list", slice(list, no(p), "totalPages", a));
            a.addProperty("totalScore", String.valueOf(total(s, u)));
            return a;
        });
        // The day's sign-in adds its points once; a second sign-in that day adds none (flag "0").
        s.userRoute("myIntegral_sign", (u, p) -> {
            String today = LocalDate.now().toString();
            boolean signed = count(s.list("homeScores"), o -> mine(o, u) && "每日签到".equals(str(o, "scoreItemName"))
                    && today.equals(str(o, "createTime"))) > 0;
            if (!signed) {
                JsonObject o = new JsonObject();
                o.add("uuid", u.get("uuid"));
                o.addProperty("score", 5);
                o.addProperty("scoreItemName", "每日签到");
                o.addProperty("createTime", today);
                s.list("homeScores").add(o);
            }
            JsonObject a = BackendServer.result(1000, signed ? "今天已经签到过了" : "签到成功");
            a.addProperty("flag", signed ? "0" : "1");
            a.addProperty("addScore", signed ? "0" : "5");
            a.addProperty("totalScore", String.valueOf(total(s, u)));
            return a;
        });
    }

    private static int no(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static boolean mine(JsonObject o, JsonObject user) {
        JsonElement to = o.has("toUuid") ? o.get("toUuid") : o.get("uuid");
        return to.equals(user.get("uuid"));
    }

    static int count(JsonArray list, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonElement e : list) {
            n += test.test(e.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    private static int total(BackendServer s, JsonObject u) {
        int sum = 0;
        for (JsonElement e : s.list("homeScores")) {
            sum += mine(e.getAsJsonObject(), u) ? e.getAsJsonObject().get("score").getAsInt() : 0;
        }
        return sum;
    }

    /** Page pageNo of the list; puts the page count under pagesField of the answer. */
    private static JsonArray slice(JsonArray all, int pageNo, String pagesField, JsonObject answer) {
        answer.addProperty(pagesField, (all.size() + PAGE - 1) / PAGE);
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i < Math.min(all.size(), pageNo * PAGE); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** A page of the courses that pass the test, as the course rows of this user. */
    private static JsonArray page(BackendServer s, JsonObject u, Predicate<JsonObject> test, int pageNo,
                                  String pagesField, JsonObject answer) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("homeCourses")) {
            JsonObject c = e.getAsJsonObject();
            if (test.test(c)) {
                JsonObject r = c.deepCopy();
                r.remove("chapters");
                r.remove("needApply");
                r.addProperty("chapterNum", c.getAsJsonArray("chapters").size());
                JsonObject st = study(s, u, str(c, "courseUuid"));
                r.addProperty("isStudy", st == null ? "0" : "1");
                if (st != null) {
                    r.add("chapterUuid", st.get("chapterUuid"));
                    r.addProperty("studyTime", st.get("studyTimePoint").getAsString());
                    r.addProperty("studyProgress", "已学" + st.get("studyTime").getAsInt() / 60 + "分钟");
                }
                rows.add(r);
            }
        }
        return slice(rows, pageNo, pagesField, answer);
    }

    private static JsonArray people(BackendServer s, Predicate<JsonObject> test, int pageNo, String pagesField,
                                    JsonObject answer) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("users")) {
            JsonObject o = e.getAsJsonObject();
            if (test.test(o)) {
                JsonObject r = new JsonObject();
                r.add("uuid", o.get("uuid"));
                r.add("truename", o.get("truename"));
                r.add("imagePath", o.get("imagePath"));
                rows.add(r);
            }
        }
        return slice(rows, pageNo, pagesField, answer);
    }

    private static JsonObject study(BackendServer s, JsonObject u, String courseUuid) {
        for (JsonElement e : s.list("homeStudy")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uuid").equals(u.get("uuid")) && str(o, "courseUuid").equals(courseUuid)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject chapter(BackendServer s, String chapterUuid) {
        for (JsonElement c : s.list("homeCourses")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                if (str(ch.getAsJsonObject(), "chapterUuid").equals(chapterUuid)) {
                    return ch.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A share or a reply by this user, written today. */
    private static JsonObject by(JsonObject u, String content) {
        JsonObject o = new JsonObject();
        o.add("shareUserUuid", u.get("uuid"));
        o.add("username", u.get("truename"));
        o.add("imagePath", u.get("imagePath"));
        o.addProperty("shareTime", LocalDate.now().toString());
        o.addProperty("content", content);
        return o;
    }
}
