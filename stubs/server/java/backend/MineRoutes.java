/* Backend replacement: the addresses of mine: personal data, feedback, play record, update. See BackendServer. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class MineRoutes {
    /** Records per page of the play history. */
    static final int PAGE = 10;

    private MineRoutes() {
    }

    static void register(BackendServer server) {
        server.userRoute("infoCenter_myData", (user, p) -> myData(user, p));
        server.userRoute("updateMyData_url", (user, p) -> updateMyData(server, user, p));
        server.userRoute("updateGraduationSchool", (user, p) -> set(user, p, "graduationSchool", "graduationSchool"));
        server.userRoute("infoCenter_updateCompanyName", (user, p) -> set(user, p, "companyName", "companyName"));
        server.userRoute("infoCenter_updateTrueName", (user, p) -> set(user, p, "trueName", "truename"));
        server.route("infoCenter_updateSchoolRecord", p -> {
            if (!p.getOrDefault("schoolRecord", "").matches("[1-8]")) {
                return BackendServer.result(1001, "请选择学历");
            }
            JsonObject user = server.user(p);
            return user == null ? BackendServer.expired() : set(user, p, "schoolRecord", "schoolRecord");
        });
        server.userRoute("updateCityPre_url", (user, p) -> provinces(server, user, p));
        server.userRoute("updateCityCity_url", (user, p) -> cities(server, user, p));
        server.userRoute("updateCityCommit_url", (user, p) -> commitCity(server, user, p));
        server.userRoute("yiJian_fanKui_url", (user, p) -> feedback(server, user, p));
        server.userRoute("study_playHistory", (user, p) -> playHistory(server, user, p));
        server.route("update_url", p -> {
            JsonObject answer = server.data.getAsJsonObject("appRelease").deepCopy();
            answer.remove("package");
            answer.addProperty("code", 1000);
            return answer;
        });
        server.route("download_apk", p -> server.data.getAsJsonObject("appRelease").get("package").getAsString());
        server.route("updateRecode_url", p -> {
            JsonObject r = new JsonObject();
            p.forEach(r::addProperty);
            server.list("updateRecodes").add(r);
            return BackendServer.result(1000, "记录成功");
        });
    }

    /** The user's personal data as ActivityPersonalData reads it. */
    private static Object myData(JsonObject user, Map<String, String> p) {
        JsonObject answer = BackendServer.result(1000, "");
        for (String f : new String[]{"truename", "sex", "city", "graduationSchool", "schoolRecord", "companyName", "imagePath"}) {
            answer.add(f, user.get(f));
        }
        answer.add("signature", user.get("sign"));
        return answer;
    }

    /** Changes what the request carries: sex (1 or 2), signature, or a Base64 head image. */
    private static Object updateMyData(BackendServer server, JsonObject user, Map<String, String> p) {
        if (p.containsKey("sex")) {
            if (!p.get("sex").matches("[12]")) {
                return BackendServer.result(1001, "请选择性别");
            }
            user.addProperty("sex", Integer.parseInt(p.get("sex")));
        } else if (p.containsKey("signature")) {
            return set(user, p, "signature", "sign");
        } else if (p.containsKey("image")) {
            try {
                Base64.getDecoder().decode(p.get("image"));
            } catch (IllegalArgumentException e) {
                return BackendServer.result(1001, "图片格式错误");
            }
            String path = "head_image/" + user.get("uuid").getAsString() + "_" + System.currentTimeMillis() + ".jpg";
            server.putPicture(path, p.get("image"));
            user.addProperty("imagePath", BackendServer.address(path));
            JsonObject answer = BackendServer.result(1000, "头像已更新");
            answer.add("imagePath", user.get("imagePath"));
            return answer;
        } else {
            return BackendServer.result(1001, "没有修改");
        }
        return BackendServer.result(1000, "修改成功");
    }

    /** Stores the non-empty parameter param as the user's field. */
    private static Object set(JsonObject user, Map<String, String> p, String param, String field) {
        String value = p.getOrDefault(param, "").trim();
        if (value.isEmpty()) {
            return BackendServer.result(1001, "内容不能为空");
        }
        user.addProperty(field, value);
        return BackendServer.result(1000, "修改成功");
    }

    private static Object provinces(BackendServer server, JsonObject user, Map<String, String> p) {
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("listProvince", options(server.list("provinces"), "parent", user.get("provinceUuid")));
        return answer;
    }

    /** Places as the spinners read them: uuid, name and "1" on the user's own. */
    private static JsonArray options(JsonArray places, String prefix, JsonElement selected) {
        JsonArray list = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject(), item = new JsonObject();
            item.add(prefix + "Uuid", place.get("uuid"));
            item.add(prefix + "Name", place.get("name"));
            item.addProperty(prefix + "SelectedStatu", place.get("uuid").equals(selected) ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    private static Object cities(BackendServer server, JsonObject user, Map<String, String> p) {
        JsonObject province = server.find("provinces", "uuid", p.getOrDefault("provinceUuid", ""));
        if (province == null) {
            return BackendServer.result(1001, "没有该省份");
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.add("city", options(province.getAsJsonArray("cities"), "area", user.get("cityUuid")));
        return answer;
    }

    /** Stores a city of the given province; the user's city reads "province city". */
    private static Object commitCity(BackendServer server, JsonObject user, Map<String, String> p) {
        JsonObject province = server.find("provinces", "uuid", p.getOrDefault("provinceUuid", ""));
        if (province != null) {
            for (JsonElement e : province.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("uuid").getAsString().equals(p.get("cityUuid"))) {
                    user.add("provinceUuid", province.get("uuid"));
                    user.add("cityUuid", c.get("uuid"));
                    user.addProperty("city", province.get("name").getAsString() + " " + c.get("name").getAsString());
                    return BackendServer.result(1000, "修改成功");
                }
            }
        }
        return BackendServer.result(1001, "请选择城市");
    }

    private static Object feedback(BackendServer server, JsonObject user, Map<String, String> p) {
        if (p.getOrDefault("Content", "").trim().isEmpty()) {
            return BackendServer.result(1001, "请输入你的宝贵意见！");
        }
        JsonObject f = new JsonObject();
        f.add("uuid", user.get("uuid"));
        for (String k : new String[]{"Content", "userOS", "device", "clientVersion", "osVersion"}) {
            f.addProperty(k, p.getOrDefault(k, ""));
        }
        server.list("feedbacks").add(f);
        return BackendServer.result(1000, "已收录");
    }

    /** One page of what the user played, newest first. */
    private static Object playHistory(BackendServer server, JsonObject user, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.list("playRecords")) {
            if (e.getAsJsonObject().get("uuid").equals(user.get("uuid"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> b.get("studyTime").getAsString().compareTo(a.get("studyTime").getAsString()));
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i < Math.min(mine.size(), pageNo * PAGE); i++) {
            JsonObject r = mine.get(i).deepCopy();
            r.remove("uuid");
            page.add(r);
        }
        JsonObject answer = BackendServer.result(1000, "");
        answer.addProperty("totalPages", (mine.size() + PAGE - 1) / PAGE);
        answer.add("courseList", page);
        return answer;
    }
}
