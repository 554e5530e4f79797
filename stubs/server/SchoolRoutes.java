/*
 * Stand-in endpoints of the micro-school (drugorg-school/, micro-school/) and the weekly quiz
 * (activity-wwh/): courses, enrolment, the class room's messages, discussion, counts and logs,
 * uploads, and the quiz's activities, answers and ranking. Part of the backend stand-in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SchoolRoutes {
    private static final String DS = "/drugorg-school/";
    private static final String MS = "/micro-school/";
    private static final String WWH = "/activity-wwh/";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private SchoolRoutes() {
    }

    private static Store st() {
        return Backend.store();
    }

    private static String uid(Backend.Request r) {
        JsonObject u = r.user();
        return u == null ? "" : str(u, "id");
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static long num(JsonObject o, String k) {
        try {
            return o.get(k).getAsLong();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String tail(Backend.Request r, int back) {
        String[] p = r.path.split("/");
        return p.length > back ? p[p.length - 1 - back] : "";
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (o != null && o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        JsonArray a = new JsonArray();
        if (o != null) o.add(k, a);
        return a;
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (!e.isJsonNull() && v.equals(e.getAsString())) return true;
        return false;
    }

    /** A user in the shape of WxtCreatorModel. */
    static JsonObject creator(String userId) {
        JsonObject u = st().byId("users", userId);
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("userName", u == null ? userId : str(u, "name"));
        c.addProperty("userHeadPic", str(u, "headPicFileName"));
        c.addProperty("deptName", str(u, "department"));
        c.addProperty("deptId", str(u, "departId"));
        c.addProperty("academicTitle", str(u, "position"));
        c.addProperty("hospitalName", str(st().byId("companies", str(u, "drugCompanyId")), "name"));
        return c;
    }

    private static JsonObject myClass(String userId) {
        JsonObject c = st().byField("ms_classes", "ownerId", userId);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("ownerId", userId);
            c.addProperty("createTime", System.currentTimeMillis());
            c.add("assistants", new JsonArray());
            c = st().insert("ms_classes", c);
        }
        return c;
    }

    /** A stored course as WxtCourseItemModel, seen by this user. */
    private static JsonObject courseItem(JsonObject c, String me) {
        JsonObject o = c.deepCopy();
        String owner = str(c, "ownerId");
        JsonObject cls = st().byId("ms_classes", str(c, "classId"));
        boolean asst = cls != null && contains(arr(cls, "assistants"), me);
        o.addProperty("courseId", str(c, "id"));
        o.addProperty("identity", me.equals(owner) ? "0" : asst ? "1" : "2");
        JsonArray signUps = arr(c, "signUps");
        JsonArray studied = arr(c, "studied");
        o.addProperty("userStatus", contains(studied, me) ? "2" : contains(signUps, me) ? "1" : "0");
        o.addProperty("signUpCount", String.valueOf(signUps.size()));
        o.addProperty("studyCount", String.valueOf(studied.size()));
        o.add("owner", creator(owner));
        o.add("creator", creator(owner));
        JsonArray range = new JsonArray();
        for (JsonElement id : arr(c, "circleIds")) {
            JsonObject r = new JsonObject();
            r.addProperty("circleId", id.getAsString());
            r.addProperty("circleName", str(st().byId("departments", id.getAsString()), "name"));
            range.add(r);
        }
        o.add("courseRange", range);
        o.remove("signUps");
        o.remove("studied");
        return o;
    }

    private static boolean visible(JsonObject c, String me, JsonArray depts, String circleId) {
        if (!circleId.isEmpty()) return circleId.equals(str(c, "circleId")) || contains(arr(c, "circleIds"), circleId);
        if (me.equals(str(c, "ownerId")) || !"1".equals(str(c, "publishType"))) return true;
        for (JsonElement d : depts) if (contains(arr(c, "circleIds"), d.getAsString())) return true;
        JsonObject u = st().byId("users", me);
        return contains(arr(c, "circleIds"), str(u, "departId"));
    }

    private static int dayOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static JsonObject courseList(Backend.Request r, boolean search) {
        String me = uid(r);
        JsonObject body = r.json == null ? new JsonObject() : r.json;
        JsonArray depts = arr(body.deepCopy(), "deptId");
        String circleId = r.param("circleId", "");
        String type = r.param("type", "");
        String key = r.param("searchKey", "");
        int today = dayOf(System.currentTimeMillis());
        List<JsonObject> found = st().find("ms_courses", c -> {
            if (!visible(c, me, depts, circleId)) return false;
            if (search) return str(c, "theme").contains(key);
            int day = dayOf(num(c, "beginTime"));
            return "1".equals(type) ? day == today : "2".equals(type) ? day > today : day < today;
        });
        found.sort(Comparator.comparingLong(c -> ("3".equals(type) ? -1 : 1) * num(c, "beginTime")));
        int size = r.intParam("pageSize", 10);
        int index = r.intParam("pageIndex", 0);
        JsonArray page = new JsonArray();
        for (JsonObject c : Store.page(found, index, size, false)) page.add(courseItem(c, me));
        JsonObject d = new JsonObject();
        d.add("pageData", page);
        d.addProperty("total", found.size());
        d.addProperty("pageIndex", index);
        d.addProperty("pageSize", size);
        d.addProperty("pageCount", (found.size() + size - 1) / Math.max(size, 1));
        return Backend.ok(d);
    }

    private static JsonObject content(JsonObject msg) {
        JsonElement c = msg.has("content") ? msg.get("content") : msg.get("wxtMessageContent");
        return c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
    }

    /** Adds a live message to a course and an event for the class rooms that poll it. */
    private static JsonObject addMessage(String collection, JsonObject course, JsonObject src, String sender, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("courseId", str(course, "id"));
        m.addProperty("coursewareId", str(src, "coursewareId"));
        m.addProperty("sendUserId", sender);
        m.addProperty("role", role);
        m.addProperty("sendTime", System.currentTimeMillis());
        m.add("content", content(src));
        if (src.has("reply")) m.add("reply", src.get("reply"));
        m = st().insert(collection, m);
        event(course, "ms_messages".equals(collection) ? "micro_new_livemsg" : "micro_new_comment",
                st().find(collection, x -> str(x, "courseId").equals(str(course, "id"))).size(), 0);
        return m;
    }

    private static void event(JsonObject course, String type, int amount, int status) {
        JsonObject e = new JsonObject();
        e.addProperty("courseId", str(course, "id"));
        e.addProperty("bitType", type);
        e.addProperty("amount", amount);
        e.addProperty("status", status);
        e.addProperty("ts", System.currentTimeMillis());
        st().insert("ms_events", e);
    }

    private static void log(JsonObject course, int action, String userId, String amount) {
        JsonObject l = new JsonObject();
        l.addProperty("courseId", str(course, "id"));
        l.addProperty("action", action);
        l.addProperty("parseUserName", userId.isEmpty() ? "" : str(st().byId("users", userId), "name"));
        l.addProperty("rewardAmount", amount);
        l.addProperty("rewardUnit", "积分");
        l.addProperty("desc", action == 0 ? "课程开始" : action == 9 ? "课程结束" : "");
        l.addProperty("time", System.currentTimeMillis());
        st().insert("ms_logs", l);
    }

    /** Once the begin time has passed, the course starts: its pre-recorded messages go live. */
    private static void startIfDue(JsonObject c) {
        if (c.has("started") || num(c, "beginTime") > System.currentTimeMillis()) return;
        c.addProperty("started", true);
        log(c, 0, "", "");
        event(c, "micro_course_status", 0, 2);
        for (JsonObject p : st().find("ms_premsgs", p -> str(p, "courseId").equals(str(c, "id")) && num(p, "sendStatus") == 0)) {
            p.addProperty("sendStatus", 1);
            addMessage("ms_messages", c, p, str(c, "ownerId"), 0);
        }
    }

    private static JsonObject course(Backend.Request r) {
        JsonObject c = st().byId("ms_courses", r.param("courseId", ""));
        if (c != null) startIfDue(c);
        return c;
    }

    private static JsonArray messages(String collection, String courseId, String msgId, int type, int count) {
        List<JsonObject> all = st().find(collection, m -> str(m, "courseId").equals(courseId));
        all.sort(Comparator.comparingLong(m -> num(m, "sendTime")));
        int at = -1;
        for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(msgId)) at = i;
        List<JsonObject> out = at < 0 ? all : type == 0 ? all.subList(at + 1, all.size()) : all.subList(0, at);
        if (out.size() > count) out = type == 0 ? out.subList(0, count) : out.subList(out.size() - count, out.size());
        JsonArray a = new JsonArray();
        for (JsonObject m : out) a.add(m);
        return a;
    }

    private static JsonObject messageList(JsonArray list, int count) {
        JsonObject d = new JsonObject();
        d.addProperty("more", list.size() >= count);
        d.add("messageList", list);
        return Backend.ok(d);
    }

    private static JsonObject count(int n) {
        JsonObject d = new JsonObject();
        d.addProperty("result", n);
        return Backend.ok(d);
    }

    public static void register() throws Exception {
        // ---- drugorg-school: courses
        Backend.route(DS + "school/schoolInfo/*", r -> {
            JsonObject school = st().byField("ms_schools", "circleId", tail(r, 0));
            return school == null ? Backend.fail("微学堂不存在") : Backend.ok(school);
        });
        Backend.route(DS + "course/homeList", r -> courseList(r, false));
        Backend.route(DS + "course/list", r -> courseList(r, false));
        Backend.route(DS + "course/homeSearch", r -> courseList(r, true));
        Backend.route(DS + "course/search", r -> courseList(r, true));
        Backend.route(DS + "course/create", r -> {
            String me = uid(r);
            if (me.isEmpty()) return Backend.fail("请先登录");
            if (r.param("theme", "").trim().isEmpty()) return Backend.fail("请输入课程主题");
            if ("1".equals(r.param("type", "0"))) return Backend.fail("暂未开放收费课");
            JsonObject c = r.json.deepCopy();
            c.remove("id");
            c.addProperty("ownerId", me);
            c.addProperty("classId", str(myClass(me), "id"));
            c.addProperty("status", "1");
            c.addProperty("createTime", System.currentTimeMillis());
            c.add("signUps", new JsonArray());
            c.add("studied", new JsonArray());
            c.add("coursewareList", new JsonArray());
            c = st().insert("ms_courses", c);
            return Backend.ok(str(c, "id"));
        });
        Backend.route(DS + "course/edit", r -> {
            JsonObject c = st().byId("ms_courses", r.param("courseId", ""));
            if (c == null) return Backend.fail("课程不存在");
            if (!uid(r).equals(str(c, "ownerId"))) return Backend.fail("只有讲师可以编辑");
            for (String k : new String[]{"theme", "introduce", "coverImgUrl", "lables", "circleIds"}) {
                if (r.json.has(k)) c.add(k, r.json.get(k));
            }
            if (r.json.has("circleIds")) c.addProperty("publishType", arr(r.json, "circleIds").size() > 0 ? "1" : "2");
            return Backend.ok(str(c, "id"));
        });
        Backend.route(DS + "course/detail/*", r -> {
            JsonObject c = st().byId("ms_courses", tail(r, 0));
            return c == null ? Backend.fail("课程不存在") : Backend.ok(courseItem(c, uid(r)));
        });
        Backend.route(DS + "course/entryform/*", r -> {
            JsonObject c = st().byId("ms_courses", tail(r, 0));
            String me = uid(r);
            if (c == null || me.isEmpty()) return Backend.fail("报名失败");
            if (!contains(arr(c, "signUps"), me)) arr(c, "signUps").add(me);
            return Backend.ok(true);
        });
        Backend.route(DS + "course/shareCourse/*", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("shareUrl", Backend.baseUrl() + "/micro-school/share/" + tail(r, 0));
            return Backend.ok(d);
        });
        Backend.route("/circle-school/course/shareCourse/*", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("shareUrl", Backend.baseUrl() + "/micro-school/share/" + tail(r, 0));
            return Backend.ok(d);
        });
        Backend.route(DS + "user/info/*", r -> Backend.ok(creator(tail(r, 0))));
        Backend.route(DS + "user/labels", r -> {
            List<String> labels = new ArrayList<>();
            for (JsonObject c : st().collection("ms_courses")) {
                for (JsonElement l : arr(c, "lables")) if (!labels.contains(l.getAsString())) labels.add(l.getAsString());
            }
            for (JsonObject l : st().collection("ms_labels")) if (!labels.contains(str(l, "name"))) labels.add(str(l, "name"));
            return Backend.ok(Backend.GSON.toJsonTree(labels));
        });
        Backend.route("/auth2/v2/user/getSimpleUser", r -> {
            JsonArray a = new JsonArray();
            JsonArray ids = r.json != null && r.json.has("userId") ? r.json.getAsJsonArray("userId") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject u = st().byId("users", id.getAsString());
                if (u == null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("userId", str(u, "id"));
                m.addProperty("name", str(u, "name"));
                m.addProperty("avatar", str(u, "headPicFileName"));
                m.addProperty("hospital", str(st().byId("companies", str(u, "drugCompanyId")), "name"));
                m.addProperty("positionalTitles", str(u, "position"));
                a.add(m);
            }
            return Backend.ok(a);
        });
        Backend.route(DS + "course/reward/pre", r -> Backend.ok(st().newId()));
        // ---- assistants
        Backend.route(DS + "class/searchInviteAsstList", r -> {
            String me = uid(r);
            JsonArray a = new JsonArray();
            for (JsonObject u : st().search("users", "name", r.param("name", ""))) {
                if (str(u, "id").equals(me)) continue;
                JsonObject m = creator(str(u, "id"));
                m.addProperty("inviteStatus", "");
                a.add(m);
            }
            return Backend.ok(a);
        });
        Backend.route(DS + "class/getInviteAsstList", r -> {
            JsonObject cls = st().byId("ms_classes", r.param("classId", ""));
            JsonArray a = new JsonArray();
            if (cls != null) for (JsonObject inv : st().find("ms_invites", i -> str(i, "classId").equals(str(cls, "id")))) {
                JsonObject m = creator(str(inv, "asstId"));
                m.addProperty("inviteStatus", str(inv, "status"));
                a.add(m);
            }
            return Backend.ok(a);
        });
        Backend.route(DS + "class/inviteAssistant/*", r -> invite(tail(r, 1), tail(r, 0), "0"));
        Backend.route(DS + "class/backOutAssistant/*", r -> invite(tail(r, 1), tail(r, 0), "3"));
        Backend.route(DS + "class/relieveAssistant/*", r -> invite(tail(r, 1), tail(r, 0), "4"));
        Backend.route(DS + "class/acceptInvitation/*", r -> invite(tail(r, 0), uid(r), "1"));
        Backend.route(DS + "class/refuseInvitation/*", r -> invite(tail(r, 0), uid(r), "2"));
        Backend.route(MS + "class/getInviteDetail/*", r -> {
            JsonObject cls = st().byId("ms_classes", tail(r, 1));
            JsonArray a = new JsonArray();
            if (cls != null) a.add(creator(str(cls, "ownerId")));
            return Backend.ok(a);
        });
        Backend.route(MS + "class/getMyClassRoom/*", r -> {
            String me = uid(r);
            JsonObject cls = myClass(me);
            for (JsonObject c : st().collection("ms_classes")) if (contains(arr(c, "assistants"), me) || invited(c, me)) cls = c;
            String classId = str(cls, "id");
            JsonObject d = new JsonObject();
            d.addProperty("classId", classId);
            d.addProperty("createTime", num(cls, "createTime"));
            d.add("owner", creator(str(cls, "ownerId")));
            JsonArray courses = new JsonArray();
            int signUps = 0, studied = 0;
            List<JsonObject> mine = st().find("ms_courses", c -> str(c, "classId").equals(classId));
            mine.sort(Comparator.comparingLong(c -> -num(c, "beginTime")));
            for (JsonObject c : mine) {
                courses.add(courseItem(c, me));
                signUps += arr(c, "signUps").size();
                studied += arr(c, "studied").size();
            }
            d.add("courseVOList", courses);
            d.addProperty("signUpCount", String.valueOf(signUps));
            d.addProperty("studyCount", String.valueOf(studied));
            JsonArray assts = new JsonArray();
            for (JsonElement a : arr(cls, "assistants")) assts.add(creator(a.getAsString()));
            if (invited(cls, me)) assts.add(creator(me));
            d.add("asstList", assts);
            return Backend.ok(d);
        });
        // ---- micro-school: the class room
        Backend.route(MS + "learn/start", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            String me = uid(r);
            if (!me.equals(str(c, "ownerId")) && !contains(arr(c, "studied"), me)) arr(c, "studied").add(me);
            JsonObject rec = new JsonObject();
            rec.addProperty("courseId", str(c, "id"));
            rec.addProperty("userId", me);
            rec.addProperty("lastEvent", st().collection("ms_events").size());
            rec = st().insert("ms_records", rec);
            JsonObject d = new JsonObject();
            d.addProperty("courseId", str(c, "id"));
            d.addProperty("classId", str(c, "classId"));
            d.addProperty("ownerId", str(c, "ownerId"));
            d.addProperty("theme", str(c, "theme"));
            d.addProperty("learnRecordId", str(rec, "id"));
            d.addProperty("form", num(c, "form"));
            d.addProperty("status", "9".equals(str(c, "status")) ? 9 : 1);
            d.addProperty("beginTime", num(c, "beginTime"));
            d.addProperty("onlyVoice", num(c, "form") == 1);
            d.add("coursewareList", arr(c, "coursewareList"));
            return Backend.ok(d);
        });
        Backend.route(MS + "learn/end", r -> {
            JsonObject rec = st().byId("ms_records", r.param("learnRecordId", ""));
            if (rec != null) rec.addProperty("left", true);
            return Backend.ok(null);
        });
        Backend.route(MS + "learn/polling", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            JsonObject rec = st().byId("ms_records", r.param("learnRecordId", ""));
            List<JsonObject> events = st().collection("ms_events");
            JsonArray mine = new JsonArray();
            int from = rec == null ? events.size() : (int) num(rec, "lastEvent");
            for (int i = from; i < events.size(); i++) {
                if (str(events.get(i), "courseId").equals(str(c, "id"))) mine.add(events.get(i));
            }
            if (rec != null) rec.addProperty("lastEvent", events.size());
            JsonObject d = new JsonObject();
            d.addProperty("commentCount", st().find("ms_comments", m -> str(m, "courseId").equals(str(c, "id"))).size());
            d.addProperty("onlineCount", st().find("ms_records", x -> str(x, "courseId").equals(str(c, "id")) && !x.has("left")).size());
            d.add("events", mine);
            return Backend.ok(d);
        });
        Backend.route(MS + "learn/msgList", r -> {
            JsonObject c = course(r);
            int count = r.intParam("count", 20);
            return c == null ? Backend.fail("课程不存在")
                    : messageList(messages("ms_messages", str(c, "id"), r.param("msgId", ""), r.intParam("type", 0), count), count);
        });
        Backend.route(MS + "learn/addPreMsg", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            if ("9".equals(str(c, "status"))) return Backend.fail("课程已结束");
            String me = uid(r);
            JsonObject cls = st().byId("ms_classes", str(c, "classId"));
            boolean asst = cls != null && contains(arr(cls, "assistants"), me);
            if (!me.equals(str(c, "ownerId")) && !asst) return Backend.fail("只有讲师可以讲解");
            if (c.has("started")) {
                addMessage("ms_messages", c, r.json, me, asst ? 1 : 0);
            } else {
                JsonObject p = new JsonObject();
                p.addProperty("courseId", str(c, "id"));
                p.addProperty("coursewareId", str(r.json, "coursewareId"));
                p.addProperty("courseWareId", str(r.json, "coursewareId"));
                p.addProperty("sendStatus", 0);
                p.add("content", content(r.json));
                p = st().insert("ms_premsgs", p);
                p.addProperty("preRecordId", str(p, "id"));
            }
            return Backend.ok(null);
        });
        Backend.route(MS + "learn/preMsgList", r -> {
            String courseId = r.param("courseId", "");
            return Backend.ok(Store.toArray(st().find("ms_premsgs", p -> str(p, "courseId").equals(courseId))));
        });
        Backend.route(MS + "learn/delPreMsg", r -> st().remove("ms_premsgs", r.param("id", "")) ? Backend.ok(null) : Backend.fail("预录消息不存在"));
        Backend.route(MS + "learn/commentList", r -> {
            JsonObject c = course(r);
            int count = r.intParam("count", 50);
            return c == null ? Backend.fail("课程不存在")
                    : messageList(messages("ms_comments", str(c, "id"), r.param("msgId", ""), r.intParam("type", 0), count), count);
        });
        Backend.route(MS + "learn/sendComment", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            if ("9".equals(str(c, "status"))) {
                JsonObject f = Backend.fail("课程已结束");
                f.addProperty("resultCode", "1");
                return f;
            }
            addMessage("ms_comments", c, r.json, uid(r), 2);
            return Backend.ok(null);
        });
        Backend.route(MS + "learn/reply", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            JsonObject source = st().byId("ms_comments", r.param("sourceId", ""));
            JsonObject src = new JsonObject();
            JsonObject content = new JsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("sourceId", r.param("sourceId", ""));
            reply.addProperty("sourceUserName", str(st().byId("users", str(source, "sendUserId")), "name"));
            reply.addProperty("sourceContent", str(content(source == null ? new JsonObject() : source), "textMessage"));
            content.add("replyMessage", reply);
            if (r.json.has("voice")) {
                content.addProperty("messageType", 6);
                content.add("voiceMessage", r.json.get("voice"));
            } else {
                content.addProperty("messageType", 5);
                content.addProperty("textMessage", r.param("text", ""));
            }
            src.add("content", content);
            if (source != null) source.add("reply", reply);
            JsonObject m = addMessage("ms_messages", c, src, uid(r), r.intParam("role", 0));
            JsonObject d = new JsonObject();
            d.addProperty("msgId", str(m, "id"));
            d.addProperty("sendTime", num(m, "sendTime"));
            return Backend.ok(d);
        });
        Backend.route(MS + "learn/praise", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            c.addProperty("praise", num(c, "praise") + 1);
            event(c, "micro_new_parise", (int) num(c, "praise"), 0);
            return Backend.ok(null);
        });
        Backend.route(MS + "learn/getPraiseAmount", r -> count((int) num(course(r), "praise")));
        Backend.route(MS + "learn/getRewardAmount", r -> count((int) num(course(r), "reward")));
        Backend.route(MS + "learn/reward", r -> Backend.fail("积分不足"));
        Backend.route(MS + "learn/getLearnLogs", r -> {
            String courseId = r.param("courseId", "");
            long ts = Long.parseLong(r.param("ts", String.valueOf(Long.MAX_VALUE)));
            List<JsonObject> logs = st().find("ms_logs", l -> str(l, "courseId").equals(courseId) && num(l, "time") < ts);
            logs.sort(Comparator.comparingLong(l -> -num(l, "time")));
            return Backend.ok(Store.toArray(Store.page(logs, 0, r.intParam("count", 20), false)));
        });
        Backend.route(MS + "learn/reloadCoursewares", r -> Backend.ok(arr(course(r), "coursewareList")));
        Backend.route(MS + "course/addCourseWare", r -> {
            JsonObject c = course(r);
            if (c == null) return Backend.fail("课程不存在");
            JsonArray list = new JsonArray();
            for (JsonElement e : r.json.getAsJsonArray("coursewareList")) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                if (!w.has("id")) w.addProperty("id", st().newId());
                list.add(w);
            }
            c.add("coursewareList", list);
            return Backend.ok(null);
        });
        Backend.route(MS + "course/finish/*", r -> {
            JsonObject c = st().byId("ms_courses", tail(r, 0));
            if (c == null) return Backend.fail("课程不存在");
            if (!uid(r).equals(str(c, "ownerId"))) return Backend.fail("只有讲师可以结束课程");
            c.addProperty("status", "9");
            log(c, 9, "", "");
            event(c, "micro_course_status", 0, 9);
            return Backend.ok(null);
        });
        Backend.route(MS + "upload/*", r -> {
            String key = st().newId() + "_" + r.param("name", "file");
            FILES.put(key, r.body);
            JsonObject d = new JsonObject();
            d.addProperty("key", key);
            d.addProperty("url", Backend.baseUrl() + MS + "file/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
            return Backend.ok(d);
        });
        Backend.route(MS + "file/*", r -> {
            byte[] b = FILES.get(tail(r, 0));
            return b == null ? Backend.fail("no such file") : b;
        });
        registerQuiz();
    }

    /** True when the user holds an invitation to be assistant of the class that is not yet answered. */
    private static boolean invited(JsonObject cls, String userId) {
        return !st().find("ms_invites", i -> str(i, "classId").equals(str(cls, "id")) && str(i, "asstId").equals(userId)
                && "0".equals(str(i, "status"))).isEmpty();
    }

    private static JsonObject invite(String classId, String asstId, String status) {
        JsonObject cls = st().byId("ms_classes", classId);
        if (cls == null || asstId.isEmpty()) return Backend.fail("讲堂不存在");
        JsonObject inv = null;
        for (JsonObject i : st().find("ms_invites", i -> str(i, "classId").equals(classId) && str(i, "asstId").equals(asstId))) inv = i;
        if (inv == null) {
            inv = new JsonObject();
            inv.addProperty("classId", classId);
            inv.addProperty("asstId", asstId);
            inv = st().insert("ms_invites", inv);
        }
        inv.addProperty("status", status);
        JsonArray assts = arr(cls, "assistants");
        boolean has = contains(assts, asstId);
        if ("1".equals(status) && !has) assts.add(asstId);
        if (!"1".equals(status) && has) {
            JsonArray kept = new JsonArray();
            for (JsonElement a : assts) if (!asstId.equals(a.getAsString())) kept.add(a);
            cls.add("assistants", kept);
        }
        return Backend.ok(status);
    }

    // ---- activity-wwh: the weekly quiz. Activity times in school-seed.json are minutes from the
    // server's start ("signupIn", "answerIn"); the status follows the clock.
    private static long started;

    private static String status(JsonObject a) {
        long now = System.currentTimeMillis();
        if (now < num(a, "beginTimeForSignup")) return "0";
        if (now < num(a, "beginTimeForAnswer")) return "1";
        return now < num(a, "beginTimeForAnswer") + num(a, "answerAsTime") * 1000 ? "2" : "3";
    }

    private static List<JsonObject> ranking(JsonObject a) {
        List<JsonObject> subs = st().find("wwh_papers", p -> str(p, "actId").equals(str(a, "id")));
        subs.sort(Comparator.comparingLong((JsonObject p) -> -num(p, "score")).thenComparingLong(p -> num(p, "time")));
        long pass = num(a, "passMark");
        List<JsonObject> winners = new ArrayList<>();
        for (JsonObject p : subs) if (num(p, "score") >= pass) winners.add(p);
        for (int i = 0; i < subs.size(); i++) {
            JsonObject p = subs.get(i);
            p.addProperty("seq", i + 1);
            p.addProperty("amount", winners.contains(p) ? num(a, "totalIntegral") / winners.size() : 0);
        }
        return subs;
    }

    private static JsonObject rank(JsonObject paper) {
        JsonObject u = st().byId("users", str(paper, "userId"));
        JsonObject r = new JsonObject();
        r.addProperty("userId", str(paper, "userId"));
        r.addProperty("name", str(u, "name"));
        r.addProperty("avatar", str(u, "headPicFileName"));
        r.addProperty("amount", String.valueOf(num(paper, "amount")));
        r.addProperty("seq", String.valueOf(num(paper, "seq")));
        return r;
    }

    private static JsonObject act(Backend.Request r) {
        return st().byId("wwh_acts", r.param("actId", r.param("id", "")));
    }

    private static void registerQuiz() throws Exception {
        if (started == 0) {
            started = System.currentTimeMillis();
            JsonObject seed = new JsonParser().parse(Backend.readFile("school-seed.json")).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("wwh_acts")) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("beginTimeForSignup", started + num(a, "signupIn") * 60000);
                a.addProperty("beginTimeForAnswer", started + num(a, "answerIn") * 60000);
                a.add("signUps", new JsonArray());
                st().insert("wwh_acts", a);
            }
            for (String k : new String[]{"ms_schools", "ms_labels"}) {
                for (JsonElement e : seed.getAsJsonArray(k)) st().insert(k, e.getAsJsonObject());
            }
        }
        Backend.route(WWH + "actList", r -> {
            boolean ended = "1".equals(r.param("searchStatus", "0"));
            JsonArray list = new JsonArray();
            for (JsonObject a : st().find("wwh_acts", a -> "3".equals(status(a)) == ended)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "sponsorLogo", "totalIntegral"}) o.add(k, a.get(k));
                o.addProperty("beginTime", num(a, "beginTimeForAnswer"));
                o.addProperty("status", status(a));
                o.addProperty("count", String.valueOf(arr(a, "signUps").size()));
                list.add(o);
            }
            return Backend.ok(list);
        });
        Backend.route(WWH + "detail", r -> {
            JsonObject a = act(r);
            if (a == null) return Backend.fail("活动不存在");
            String me = uid(r);
            JsonObject d = a.deepCopy();
            d.remove("signUps");
            d.addProperty("status", status(a));
            d.addProperty("currentTime", System.currentTimeMillis());
            d.addProperty("signUpCount", String.valueOf(arr(a, "signUps").size()));
            d.addProperty("hasSignUp", contains(arr(a, "signUps"), me) ? "1" : "0");
            List<JsonObject> papers = ranking(a);
            d.addProperty("submitPaperCount", papers.size());
            for (JsonObject p : papers) {
                if (!str(p, "userId").equals(me)) continue;
                d.addProperty("hasSubmit", 1);
                JsonObject res = new JsonObject();
                res.addProperty("amount", num(p, "amount"));
                res.addProperty("seq", num(p, "seq"));
                d.add("result", res);
            }
            return Backend.ok(d);
        });
        Backend.route(WWH + "signUp", r -> {
            JsonObject a = act(r);
            String me = uid(r);
            if (a == null || me.isEmpty()) return Backend.fail("报名失败");
            if (!"1".equals(status(a))) return Backend.fail("不在报名时间内");
            if (!contains(arr(a, "signUps"), me)) arr(a, "signUps").add(me);
            JsonObject d = new JsonObject();
            d.addProperty("result", String.valueOf(arr(a, "signUps").size()));
            return Backend.ok(d);
        });
        Backend.route(WWH + "getSignUpCount", r -> {
            JsonObject a = act(r);
            if (a == null) return Backend.fail("活动不存在");
            JsonObject d = new JsonObject();
            d.addProperty("result", String.valueOf(arr(a, "signUps").size()));
            return Backend.ok(d);
        });
        Backend.route(WWH + "submit", r -> {
            JsonObject a = act(r);
            String me = uid(r);
            if (a == null) return Backend.fail("活动不存在");
            if (!contains(arr(a, "signUps"), me)) return Backend.fail("未报名");
            if ("3".equals(status(a)) && System.currentTimeMillis() > num(a, "beginTimeForAnswer") + num(a, "answerAsTime") * 1000 + 60000) {
                return Backend.fail("答题已结束");
            }
            if (!st().find("wwh_papers", p -> str(p, "actId").equals(str(a, "id")) && str(p, "userId").equals(me)).isEmpty()) {
                return Backend.fail("已提交过答卷");
            }
            JsonObject p = new JsonObject();
            p.addProperty("actId", str(a, "id"));
            p.addProperty("userId", me);
            p.add("answers", r.json.get("answers"));
            p.addProperty("score", r.intParam("score", 0));
            p.addProperty("time", System.currentTimeMillis());
            st().insert("wwh_papers", p);
            return Backend.ok(null);
        });
        Backend.route(WWH + "getActResult", r -> {
            JsonObject a = act(r);
            String me = uid(r);
            if (a == null) return Backend.fail("活动不存在");
            List<JsonObject> papers = ranking(a);
            int winners = 0;
            JsonObject d = null;
            for (JsonObject p : papers) {
                if (num(p, "amount") > 0) winners++;
                if (str(p, "userId").equals(me)) {
                    d = new JsonObject();
                    d.addProperty("amount", num(p, "amount"));
                    d.addProperty("seq", num(p, "seq"));
                }
            }
            if (d == null) return Backend.fail("没有您的答卷");
            d.addProperty("winnerCount", winners);
            return Backend.ok(d);
        });
        Backend.route(WWH + "rankingList", r -> {
            JsonObject a = act(r);
            if (a == null) return Backend.fail("活动不存在");
            String me = uid(r);
            List<JsonObject> papers = ranking(a);
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(papers, r.intParam("pageNumber", 0), r.intParam("pageSize", 10), false)) list.add(rank(p));
            JsonObject d = new JsonObject();
            d.add("rankingList", list);
            for (JsonObject p : papers) if ("true".equals(r.param("isGetMyRanking")) && str(p, "userId").equals(me)) d.add("myRank", rank(p));
            d.addProperty("slogan", str(a, "slogan"));
            d.addProperty("totalIntegral", str(a, "totalIntegral"));
            d.addProperty("activityId", str(a, "id"));
            d.addProperty("unit", "积分");
            return Backend.ok(d);
        });
    }
}
