/* Backend replacement: the addresses of college. See BackendServer. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CollegeRoutes {
    /** Courses per page of a course list. */
    static final int PAGE = 4;
    private static final String[] KINDS = {"system", "custom", "capacity", "industry", "enterprise"};

    private CollegeRoutes() {
    }

    static void register(BackendServer server) {
        server.userRoute("college_type_list_url", (user, p) -> types(server));
        server.userRoute("college_course_list_url", (user, p) -> list(server, user, p, p.get("courseName"), false));
        server.userRoute("college_course_list_qiye_url", (user, p) -> list(server, user, p, p.get("keyWord"), true));
        server.userRoute("college_course_apply_detail_url", (user, p) -> detail(server, user, p));
        server.userRoute("college_course_apply_url", (user, p) -> apply(server, user, p));
    }

    /** The course types, one list per kind (systemPostTypeList, customPostTypeList, ...). */
    private static Object types(BackendServer server) {
        JsonObject answer = BackendServer.result(1000, "");
        for (String kind : KINDS) {
            JsonArray items = new JsonArray();
            for (JsonElement e : server.list("collegeTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (kind.equals(t.get("kind").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("typeName", t.get("typeName"));
                    item.add("typeUuid", t.get("typeUuid"));
                    items.add(item);
                }
            }
            answer.add(kind + "PostTypeList", items);
        }
        return answer;
    }

    /** One page of the courses of a type (all company courses for the company type "0"),
     * narrowed by a name keyword; totalCount counts them all. */
    private static Object list(BackendServer server, JsonObject user, Map<String, String> p, String keyWord, boolean company) {
        String typeUuid = p.getOrDefault("typeUuid", "");
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        JsonArray page = new JsonArray();
        int total = 0;
        for (JsonElement e : server.list("collegeCourses")) {
            JsonObject c = e.getAsJsonObject();
            boolean ofType = typeUuid.isEmpty() || (company && "0".equals(typeUuid))
                    ? !company || "1".equals(c.get("isCompany").getAsString())
                    : typeUuid.equals(c.get("typeUuid").getAsString());
            if (ofType && (keyWord == null || c.get("courseName").getAsString().contains(keyWord))
                    && total++ / PAGE == pageNo - 1) {
                JsonObject info = c.deepCopy();
                info.remove("typeUuid");
                info.remove("intro");
                info.addProperty("isStudyFinished", "0");
                info.addProperty("isPlayLimit", "2".equals(status(server, user, c)) ? "1" : c.get("isPlayLimit").getAsString());
                page.add(info);
            }
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.addProperty("totalCount", String.valueOf(total));
        answer.add("list", page);
        return answer;
    }

    /** The user's application for a course: "0" none, "1" waiting, "2" approved (or the course is
     * open to all). */
    private static String status(BackendServer server, JsonObject user, JsonObject course) {
        if (!"0".equals(course.get("isPlayLimit").getAsString())) {
            return "2";
        }
        JsonObject a = application(server, user, course);
        return a == null ? "0" : "0".equals(a.get("verifyStatus").getAsString()) ? "1" : "2";
    }

    private static JsonObject application(BackendServer server, JsonObject user, JsonObject course) {
        for (JsonElement e : server.list("collegeApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uuid").equals(user.get("uuid")) && a.get("courseUuid").equals(course.get("courseUuid"))) {
                return a;
            }
        }
        return null;
    }

    /** A course's apply page: the course and whether the user has applied (isApply). */
    private static Object detail(BackendServer server, JsonObject user, Map<String, String> p) {
        JsonObject course = server.find("collegeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
        if (course == null) {
            return BackendServer.result(1001, "课程不存在");
        }
        JsonObject answer = course.deepCopy();
        answer.remove("typeUuid");
        answer.addProperty("isApply", status(server, user, course));
        answer.addProperty("code", 1000);
        return answer;
    }

    /** Stores the user's application (waiting for review, verifyStatus "0") once per course. */
    private static Object apply(BackendServer server, JsonObject user, Map<String, String> p) {
        JsonObject course = server.find("collegeCourses", "courseUuid", p.getOrDefault("courseUuid", ""));
        if (course == null) {
            return BackendServer.result(1001, "课程不存在");
        }
        JsonObject a = application(server, user, course);
        if (a == null && "0".equals(course.get("isPlayLimit").getAsString())) {
            a = new JsonObject();
            a.add("uuid", user.get("uuid"));
            a.add("courseUuid", course.get("courseUuid"));
            a.addProperty("verifyStatus", "0");
            server.list("collegeApplies").add(a);
        }
        JsonObject answer = BackendServer.result(1000, "申请成功");
        answer.addProperty("verifyStatus", a == null ? "2" : a.get("verifyStatus").getAsString());
        return answer;
    }
}
