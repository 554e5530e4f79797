/*
 * Part of the backend stand-in (see Backend): the column community of com.bellalia.mutuallibrary
 * ("faq/*" posts, questions, reward questions, comments, likes, tips; "circle/*" circles; the
 * to-do list "todo/my"; "credit/user/balance"). Posts, comments and follows live in the Store; columns,
 * topics, points rules, circles, unions, diagnosis paths and two posts are seeded from mutual-seed.json. Points payments (see a paid
 * post or answer, tips, paying a member's question) answer "not enough points" unless a test has
 * set a balance in the store collection "mutual_balance" ({userId, balance}).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class MutualRoutes {

    private static final String Q = "mutual_questions", R = "mutual_replies", LIKES = "mutual_likes",
            SEEN = "mutual_seen", BAL = "mutual_balance", COLUMNS = "mutual_columns", MY_COLUMNS = "mutual_my_columns",
            LABELS = "mutual_labels", MY_LABELS = "mutual_my_labels", POINTS = "mutual_config_points",
            CIRCLES = "mutual_circles", REWARDS = "mutual_rewards", COLLECTS = "mutual_collects",
            FOLLOWS = "mutual_follows", UNIONS = "mutual_unions", PATHS = "mutual_paths";

    private MutualRoutes() {
    }

    private static Store s() {
        return Backend.store();
    }

    public static void register() throws Exception {
        JsonObject seed = new JsonParser().parse(Backend.readFile("mutual-seed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (s().collection(e.getKey()).isEmpty()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) s().collection(e.getKey()).add(item.getAsJsonObject());
            }
        }
        registerColumns();
        registerQuestions();
        registerReplies();
        registerPoints();
        registerCircles();
    }

    // ---------------------------------------------------------------- columns and topics

    private static void registerColumns() {
        for (String p : new String[]{"/faq/columns/list", "/faq/columns/all", "/faq/guest/columns/list"}) {
            Backend.route(p, r -> Backend.ok(columns(r, false)));
        }
        Backend.route("/faq/columns/user/list", r -> Backend.ok(columns(r, true)));
        Backend.route("/faq/columns/userColumns", r -> Backend.ok(columns(r, true)));
        Backend.route("/faq/columns/user/followed", r -> {
            JsonObject o = new JsonObject();
            o.add("columns", columns(r, true));
            return Backend.ok(o);
        });
        Backend.route("/faq/columns/user", r -> {
            String uid = uid(r);
            s().collection(MY_COLUMNS).removeIf(x -> uid.equals(str(x, "userId")));
            for (String id : r.param("id", "").split(",")) if (!id.isEmpty()) followColumn(uid, id);
            return Backend.ok(null);
        });
        Backend.route("/faq/columns/addUserColumn", r -> {
            followColumn(uid(r), r.param("id", ""));
            return Backend.ok(null);
        });
        Backend.route("/faq/columns/cancelFollow", r -> {
            String uid = uid(r), id = r.param("id", "");
            s().collection(MY_COLUMNS).removeIf(x -> uid.equals(str(x, "userId")) && id.equals(str(x, "columnId")));
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/add", r -> {
            JsonObject c = circle(r.param("owner"));
            if (c == null) return Backend.fail("圈子不存在");
            JsonObject col = new JsonObject();
            col.addProperty("id", s().newId());
            col.addProperty("name", r.param("name", ""));
            col.addProperty("owner", str(c, "id"));
            c.getAsJsonArray("columns").add(col);
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/rename", r -> {
            JsonObject col = circleColumn(r.param("id"));
            if (col == null) return Backend.fail("栏目不存在");
            col.addProperty("name", r.param("name", ""));
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/del/*", r -> {
            String id = tail(r);
            for (JsonObject c : s().collection(CIRCLES)) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("columns")) if (!id.equals(str(e.getAsJsonObject(), "id"))) kept.add(e);
                c.add("columns", kept);
            }
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/sort", r -> {
            String ids = r.param("ids", "");
            for (JsonObject c : s().collection(CIRCLES)) {
                List<JsonElement> cols = new ArrayList<>();
                for (JsonElement e : c.getAsJsonArray("columns")) cols.add(e);
                cols.sort(Comparator.comparingInt(e -> {
                    int i = ("," + ids + ",").indexOf("," + str(e.getAsJsonObject(), "id") + ",");
                    return i < 0 ? Integer.MAX_VALUE : i;
                }));
                JsonArray sorted = new JsonArray();
                for (JsonElement e : cols) sorted.add(e);
                c.add("columns", sorted);
            }
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/status", r -> {
            JsonObject c = circle(r.param("circleId"));
            if (c == null) return Backend.fail("圈子不存在");
            c.addProperty("columnStatus", Boolean.parseBoolean(r.param("status", "false")));
            return Backend.ok(null);
        });
        Backend.route("/faq/v2/column/circle/*", r -> {
            JsonObject c = circle(tail(r));
            if (c == null) return Backend.fail("圈子不存在");
            JsonObject o = new JsonObject();
            o.add("columns", c.getAsJsonArray("columns"));
            o.addProperty("status", bool(c, "columnStatus"));
            return Backend.ok(o);
        });
        Backend.route("/faq/v2/question/circle/switchColumn", r -> {
            JsonObject q = question(r.param("id"));
            JsonObject col = circleColumn(r.param("columnId"));
            if (q == null || col == null) return Backend.fail("内容不存在");
            q.add("column", col);
            return Backend.ok(null);
        });
        Backend.route("/faq/labels/list", r -> Backend.ok(Store.toArray(s().collection(LABELS))));
        Backend.route("/faq/labels/followed", r -> Backend.ok(String.valueOf(followsLabel(uid(r), r.param("labelName", "")))));
        Backend.route("/faq/labels/follow", r -> {
            String uid = uid(r), name = r.param("labelName", "");
            boolean followed = followsLabel(uid, name);
            if (followed) {
                s().collection(MY_LABELS).removeIf(x -> uid.equals(str(x, "userId")) && name.equals(str(x, "name")));
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("userId", uid);
                o.addProperty("name", name);
                s().insert(MY_LABELS, o);
            }
            return Backend.ok(String.valueOf(!followed));
        });
    }

    private static JsonArray columns(Backend.Request r, boolean onlyMine) {
        String uid = uid(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : s().collection(COLUMNS)) {
            boolean mine = !s().find(MY_COLUMNS, x -> uid.equals(str(x, "userId")) && str(c, "id").equals(str(x, "columnId"))).isEmpty();
            if (onlyMine && !mine) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("followed", String.valueOf(mine));
            out.add(o);
        }
        return out;
    }

    private static void followColumn(String uid, String columnId) {
        s().collection(MY_COLUMNS).removeIf(x -> uid.equals(str(x, "userId")) && columnId.equals(str(x, "columnId")));
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("columnId", columnId);
        s().insert(MY_COLUMNS, o);
    }

    private static boolean followsLabel(String uid, String name) {
        return !s().find(MY_LABELS, x -> uid.equals(str(x, "userId")) && name.equals(str(x, "name"))).isEmpty();
    }

    // ---------------------------------------------------------------- posts and questions

    private static void registerQuestions() {
        Backend.route("/faq/question/topic", r -> create(r, "1"));
        Backend.route("/faq/question/ask", r -> create(r, "2"));
        Backend.route("/faq/question/reward", r -> create(r, "3"));
        for (String p : new String[]{"/faq/question/list", "/faq/guest/question/list", "/faq/recommend/list2", "/faq/guest/recommend/list2"}) {
            Backend.route(p, r -> list(r, q -> inColumn(r, q), byTime()));
        }
        for (String p : new String[]{"/faq/question/hot", "/faq/guest/question/hot"}) {
            Backend.route(p, r -> list(r, q -> true, (a, b) -> hot(b) - hot(a)));
        }
        for (String p : new String[]{"/faq/question/findByLabelName", "/faq/guest/question/findByLabelName"}) {
            Backend.route(p, r -> list(r, q -> labels(q).contains(r.param("labelName", "")), byTime()));
        }
        Backend.route("/faq/question/myPublishs", r -> list(r, q -> mine(r, q) && str(q, "type").equals(r.param("type", "1")), byTime()));
        Backend.route("/faq/question/askToMe", r -> list(r, q -> uid(r).equals(str(q.getAsJsonObject("toUser"), "userId")), byTime()));
        Backend.route("/faq/question/rewarded", r -> list(r, q -> has(REWARDS, uid(r), str(q, "id")), byTime()));
        Backend.route("/faq/question/haveSeenAnswers", r -> list(r, q -> has(SEEN, uid(r), str(q, "id")), byTime()));
        Backend.route("/faq/question/myAnswers", r -> list(r, q -> !s().find(R, x -> str(x, "questionId").equals(str(q, "id"))
                && uid(r).equals(str(x.getAsJsonObject("creator"), "userId"))).isEmpty(), byTime(), false));
        for (String p : new String[]{"/faq/question/detail", "/faq/guest/question/detail", "/faq/question/waitAudit"}) {
            Backend.route(p, r -> detail(r, r.param("id")));
        }
        Backend.route("/faq/preview/topic/*", r -> detail(r, tail(r)));
        Backend.route("/faq/question/del", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            if (!mine(r, q)) return Backend.fail("只能删除自己发布的内容");
            s().remove(Q, str(q, "id"));
            return Backend.ok(null);
        });
        Backend.route("/faq/question/stickTop/*", r -> flag(tail(r), "stickTop", true));
        Backend.route("/faq/question/cancelStickTop/*", r -> flag(tail(r), "stickTop", false));
        Backend.route("/faq/question/share/*", r -> {
            JsonObject q = question(tail(r));
            if (q == null) return Backend.fail("内容不存在");
            JsonObject o = new JsonObject();
            o.addProperty("url", Backend.baseUrl() + "/faq/question/share/" + str(q, "id"));
            o.addProperty("title", str(q.getAsJsonObject("content"), "summary"));
            o.addProperty("desc", str(q.getAsJsonObject("content"), canSee(r, q) || !str(q, "type").equals("1") ? "mainBody" : "summary"));
            o.addProperty("cover", "");
            return Backend.ok(o);
        });
        Backend.route("/faq/question/seeAnswer", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            int price = num(str(q, "amount"));
            if (price <= 0 || !str(q, "type").equals("1")) price = num(point("seeAnswer"));
            if (!pay(uid(r), price)) return Backend.fail("学币不足");
            mark(SEEN, uid(r), str(q, "id"));
            return Backend.ok(null);
        });
        Backend.route("/faq/question/payBySelf", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            if (!pay(uid(r), num(str(q, "amount")))) return Backend.fail("学币不足");
            q.remove("deptVO");
            q.addProperty("status", "3");
            return Backend.ok(null);
        });
        Backend.route("/faq/check/checkQuestion", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            JsonObject circle = circle(str(q.getAsJsonObject("deptVO"), "deptId"));
            if (circle == null || !manages(circle, uid(r))) return Backend.fail("只有圈子管理员可以审核");
            boolean agree = Boolean.parseBoolean(r.param("agree", "false"));
            if (agree && !pay(str(circle, "id"), num(str(q, "amount")))) return Backend.fail("圈子学币不足");
            q.addProperty("auditor", str(r.user(), "name"));
            q.addProperty("status", agree ? "3" : "2");
            return Backend.ok(null);
        });
        Backend.route("/faq/question/search", r -> {
            String k = r.param("keyword", "");
            JsonObject o = new JsonObject();
            List<JsonObject> users = people(k), circles = circlesNamed(k), questions = s().find(Q, q -> text(q).contains(k));
            o.add("users", Backend.array(Store.page(users, 0, 3, false)));
            o.add("circleAuxiliaryVOs", Backend.array(Store.page(circles, 0, 3, false)));
            o.add("questionVOs", Backend.array(searchVos(Store.page(questions, 0, 3, false))));
            o.addProperty("moreUser", users.size() > 3);
            o.addProperty("moreDept", circles.size() > 3);
            o.addProperty("moreQuestion", questions.size() > 3);
            return Backend.ok(o);
        });
        Backend.route("/faq/question/moreUser", r -> Backend.ok(page(people(r.param("keyword", "")), r)));
        Backend.route("/faq/question/moreDept", r -> Backend.ok(page(circlesNamed(r.param("keyword", "")), r)));
        Backend.route("/faq/question/moreQuestion", r -> Backend.ok(page(searchVos(s().find(Q, q -> text(q).contains(r.param("keyword", "")))), r)));
        Backend.route("/health/doctor/findDoctorsByCondition", r -> Backend.ok(page(people(r.param("keyword", "")), r)));
        Backend.route("/faq/question/todoCount", r -> Backend.ok(String.valueOf(todos(r).size())));
        Backend.route("/faq/question/unsolvedCount", r -> Backend.ok(todos(r).size()));
        Backend.route("/todo/my", r -> Backend.ok(page(todos(r), r)));
    }

    private static JsonObject create(Backend.Request r, String type) {
        JsonObject u = r.user();
        if (u == null) return Backend.fail("请先登录");
        JsonObject b = r.json == null ? new JsonObject() : r.json;
        String body = str(b, "mainBody"), summary = str(b, "summary");
        if (body.isEmpty() && summary.isEmpty() && str(b, "articleUrl").isEmpty()) return Backend.fail("请输入内容");
        int amount = num(str(b, "amount"));
        JsonObject publisher = num(str(b, "identify")) == 2 ? circle(str(b, "identifyId")) : null;
        // a question in a circle's name is paid from the circle's points; a plain member's waits for its manager (status 1)
        boolean waits = !type.equals("1") && publisher != null && !manages(publisher, str(u, "id"));
        String payer = publisher != null ? str(publisher, "id") : str(u, "id");
        if (!type.equals("1") && amount > 0 && !waits && !pay(payer, amount)) return Backend.fail("学币不足");
        JsonObject q = new JsonObject();
        q.addProperty("type", type);
        q.addProperty("status", type.equals("1") || waits ? "1" : "3");
        q.addProperty("amount", String.valueOf(amount));
        JsonObject content = new JsonObject();
        content.addProperty("mainBody", body);
        content.addProperty("summary", summary);
        content.add("pics", b.has("pics") ? b.get("pics") : new JsonArray());
        if (b.has("supplements") && b.get("supplements").isJsonArray() && b.getAsJsonArray("supplements").size() > 0) {
            content.add("supplements", b.get("supplements")); // no media: no list, as the feed expects
        }
        content.addProperty("articleUrl", str(b, "articleUrl"));
        content.addProperty("articleTitle", str(b, "articleUrl")); // the page itself is not fetched: its link stands as title
        content.addProperty("type", str(b, "articleUrl").isEmpty() ? 0 : 3); // 3: a reprinted article's link
        q.add("content", content);
        q.add("user", creator(u));
        JsonObject column = byId(COLUMNS, str(b, "columnId"));
        if (column == null) column = circleColumn(str(b, "columnId"));
        if (column != null) q.add("column", column);
        if (!str(b, "userId").isEmpty()) q.add("toUser", creator(person(str(b, "userId"))));
        if (publisher != null) q.add("deptVO", deptVo(publisher)); // published in a managed circle's name
        JsonObject source = num(str(b, "platformType")) == 2 ? circle(str(b, "platformId")) : null;
        if (source != null) q.add("source", deptVo(source)); // posted in a circle
        q.add("labelNames", b.has("labelNames") && b.get("labelNames").isJsonArray() ? b.get("labelNames") : new JsonArray());
        for (String label : labels(q)) countLabel(label);
        q.addProperty("createTime", System.currentTimeMillis());
        q.addProperty("deadline", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        q.addProperty("open", bool(b, "open"));
        q.addProperty("platformId", str(b, "platformId"));
        q.addProperty("platformType", num(str(b, "platformType")));
        q.addProperty("identify", num(str(b, "identify")));
        q.addProperty("viewCount", 0);
        q.addProperty("likeCount", 0);
        q.addProperty("replyCount", 0);
        q.addProperty("rewardCount", 0);
        q.addProperty("stickTop", false);
        s().insert(Q, q);
        return Backend.ok(null);
    }

    private static boolean inColumn(Backend.Request r, JsonObject q) {
        String column = r.param("columnId", ""), type = r.param("type", "");
        return (column.isEmpty() || column.equals(str(q.getAsJsonObject("column"), "id")))
                && (type.isEmpty() || type.equals(str(q, "type")));
    }

    private static JsonObject list(Backend.Request r, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        return list(r, filter, order, true);
    }

    private static JsonObject list(Backend.Request r, Predicate<JsonObject> filter, Comparator<JsonObject> order, boolean listed) {
        List<JsonObject> items = s().find(Q, filter);
        items.sort(Comparator.<JsonObject, Boolean>comparing(q -> !bool(q, "stickTop")).thenComparing(order));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject q : items) views.add(view(r, q, listed));
        return Backend.ok(page(views, r));
    }

    private static JsonObject detail(Backend.Request r, String id) {
        JsonObject q = question(id);
        if (q == null) return Backend.fail("内容已删除");
        q.addProperty("viewCount", num(str(q, "viewCount")) + 1);
        return Backend.ok(view(r, q, false));
    }

    /** A post as the requesting user sees it: own like, tip, collect and pay state. */
    private static JsonObject view(Backend.Request r, JsonObject q, boolean listed) {
        String uid = uid(r), id = str(q, "id");
        JsonObject v = q.deepCopy();
        v.addProperty("liked", has(LIKES, uid, id));
        v.addProperty("rewarded", has(REWARDS, uid, id));
        v.addProperty("collected", has(COLLECTS, uid, id));
        v.addProperty("canSee", canSee(r, q));
        if (!listed && !canSee(r, q) && str(q, "type").equals("2") && v.has("reply")) { // the detail and 我的回答 keep back the paid answer's text and media; the feed's lists send it, the app hides it until paid
            for (String k : new String[]{"mainBody", "pics", "supplements"}) v.getAsJsonObject("reply").getAsJsonObject("content").remove(k);
        }
        if (!canSee(r, q) && str(q, "type").equals("1")) { // the paid post's body: its free guide (summary) stays
            v.getAsJsonObject("content").remove("mainBody");
            v.getAsJsonObject("content").remove("pics");
        }
        v.addProperty("replyCount", s().find(R, x -> id.equals(str(x, "questionId"))).size());
        v.addProperty("likeCount", s().find(LIKES, x -> id.equals(str(x, "dataId"))).size());
        v.addProperty("hasAuthority", String.valueOf(mine(r, q)));
        if (v.has("user") && v.get("user").isJsonObject()) {
            v.getAsJsonObject("user").addProperty("followed", has(FOLLOWS, uid, str(q.getAsJsonObject("user"), "userId")));
        }
        return v;
    }

    private static boolean canSee(Backend.Request r, JsonObject q) {
        JsonObject reply = q.getAsJsonObject("reply"); // the answerer sees his own answer
        return num(str(q, "amount")) == 0 || mine(r, q) || has(SEEN, uid(r), str(q, "id"))
                || reply != null && !uid(r).isEmpty() && uid(r).equals(str(reply.getAsJsonObject("creator"), "userId"));
    }

    private static JsonObject flag(String id, String field, boolean value) {
        JsonObject q = question(id);
        if (q == null) return Backend.fail("内容不存在");
        q.addProperty(field, value);
        return Backend.ok(null);
    }

    private static List<JsonObject> todos(Backend.Request r) {
        String uid = uid(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : s().collection(Q)) {
            String type = null;
            if (str(q, "type").equals("2") && uid.equals(str(q.getAsJsonObject("toUser"), "userId")) && str(q, "status").equals("3")) {
                type = "wait_answer";
            } else if (str(q, "type").equals("3") && mine(r, q) && str(q, "status").equals("3")) {
                type = "reward";
            } else if (!str(q, "type").equals("1") && str(q, "status").equals("1") && !mine(r, q)
                    && circle(str(q.getAsJsonObject("deptVO"), "deptId")) != null
                    && manages(circle(str(q.getAsJsonObject("deptVO"), "deptId")), uid)) {
                type = "wait_check";
            }
            if (type == null) continue;
            JsonObject t = new JsonObject();
            t.addProperty("objectId", str(q, "id"));
            t.addProperty("type", type);
            t.addProperty("detail", text(q));
            t.addProperty("createTime", q.get("createTime").getAsLong());
            JsonObject custom = new JsonObject();
            custom.addProperty("status", num(str(q, "status")));
            custom.addProperty("type", num(str(q, "type")));
            custom.addProperty("value", num(str(q, "amount")));
            t.addProperty("custom", custom.toString());
            out.add(t);
        }
        return out;
    }

    private static List<JsonObject> searchVos(List<JsonObject> questions) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(q, "id"));
            o.addProperty("type", str(q, "type"));
            o.addProperty("text", text(q));
            o.addProperty("userId", str(q.getAsJsonObject("user"), "userId"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- comments, likes, tips

    private static void registerReplies() {
        for (String p : new String[]{"/faq/reply/list", "/faq/guest/reply/list"}) {
            Backend.route(p, r -> {
                String id = r.param("id", "");
                JsonObject q = question(id);
                // the asked doctor's answer to a paid question stays out until the user has paid to see it
                List<JsonObject> replies = s().find(R, x -> id.equals(str(x, "questionId")) && (q == null || !str(q, "type").equals("2")
                        || canSee(r, q) || !str(x.getAsJsonObject("creator"), "userId").equals(str(q.getAsJsonObject("toUser"), "userId"))
                        || uid(r).equals(str(x.getAsJsonObject("creator"), "userId"))));
                replies.sort(Comparator.<JsonObject, Boolean>comparing(x -> !bool(x, "stickTop")).thenComparing(byTime()));
                List<JsonObject> views = new ArrayList<>();
                for (JsonObject x : replies) views.add(replyView(r, x));
                return Backend.ok(page(views, r));
            });
        }
        Backend.route("/faq/reply/replyQuestion", r -> reply(r, false));
        Backend.route("/faq/reply/answer", r -> reply(r, true));
        Backend.route("/faq/ad/replyAdMaterial", r -> reply(r, false));
        for (String p : new String[]{"/faq/reply/replyCommentary", "/faq/ad/replyCommentary"}) {
            Backend.route(p, r -> {
                JsonObject u = r.user();
                if (u == null) return Backend.fail("请先登录");
                JsonObject x = byId(R, r.json != null ? str(r.json, "replyId") : r.param("id"));
                String text = r.json != null ? str(r.json.getAsJsonObject("content"), "mainBody") : r.param("text", "");
                if (x == null) return Backend.fail("评论不存在");
                if (text.isEmpty()) return Backend.fail("请输入内容");
                JsonObject two = new JsonObject();
                two.addProperty("id", s().newId());
                two.addProperty("name", str(u, "name"));
                two.addProperty("toName", str(x.getAsJsonObject("creator"), "name"));
                two.addProperty("text", text);
                x.getAsJsonArray("replyTwoVos").add(two);
                return Backend.ok(null);
            });
        }
        Backend.route("/faq/reply/getCommentList", r -> {
            JsonObject x = byId(R, r.param("replyId"));
            return x == null ? Backend.fail("评论不存在") : Backend.ok(replyView(r, x));
        });
        Backend.route("/faq/reply/best", r -> {
            JsonObject x = byId(R, r.param("replyId"));
            JsonObject q = x == null ? null : question(str(x, "questionId"));
            if (q == null) return Backend.fail("内容不存在");
            if (!mine(r, q)) return Backend.fail("只有提问者可以选择最佳答案");
            x.addProperty("best", true);
            x.addProperty("point", num(str(q, "amount")));
            q.add("reply", x.deepCopy());
            q.addProperty("status", "4");
            return Backend.ok(null);
        });
        Backend.route("/faq/reply/del", r -> {
            JsonObject x = byId(R, r.param("replyId"));
            if (x == null) return Backend.fail("评论不存在");
            if (!uid(r).equals(str(x.getAsJsonObject("creator"), "userId"))) return Backend.fail("只能删除自己的评论");
            s().remove(R, str(x, "id"));
            return Backend.ok(null);
        });
        Backend.route("/faq/reply/top", r -> replyFlag(r.param("id"), true));
        Backend.route("/faq/reply/cancelTop", r -> replyFlag(r.param("id"), false));
        Backend.route("/faq/like/like", r -> {
            String uid = uid(r), id = r.param("id", "");
            if (uid.isEmpty()) return Backend.fail("请先登录");
            boolean liked = has(LIKES, uid, id);
            if (liked) s().collection(LIKES).removeIf(x -> uid.equals(str(x, "userId")) && id.equals(str(x, "dataId")));
            else mark(LIKES, uid, id);
            JsonObject o = new JsonObject();
            o.addProperty("liked", !liked);
            return Backend.ok(o);
        });
        Backend.route("/faq/like/likes", r -> Backend.ok(page(members(LIKES, r.param("id", "")), r)));
        Backend.route("/faq/reward/rank", r -> Backend.ok(page(members(REWARDS, r.param("id", "")), r)));
        Backend.route("/faq/reward/reward", r -> {
            String id = r.param("id", "");
            int count = num(r.param("count", "0"));
            if (count < 1) return Backend.fail("请输入打赏学币数");
            if (!pay(uid(r), count)) return Backend.fail("学币不足");
            JsonObject reward = mark(REWARDS, uid(r), id);
            reward.addProperty("count", count);
            return Backend.ok(null);
        });
        Backend.route("/faq/collect", r -> {
            mark(COLLECTS, uid(r), r.param("id", ""));
            return Backend.ok(null);
        });
        Backend.route("/faq/collect/cancel", r -> {
            String uid = uid(r), id = r.param("dataId", "");
            s().collection(COLLECTS).removeIf(x -> uid.equals(str(x, "userId")) && id.equals(str(x, "dataId")));
            return Backend.ok(null);
        });
        Backend.route("/faq/check/report", r -> question(r.param("id")) == null && byId(R, r.param("id")) == null
                ? Backend.fail("内容不存在") : Backend.ok(null));
    }

    private static JsonObject reply(Backend.Request r, boolean answer) {
        JsonObject u = r.user();
        if (u == null) return Backend.fail("请先登录");
        JsonObject b = r.json;
        String qid = b != null ? str(b, "questionId") : r.param("id", "");
        JsonObject q = question(qid);
        if (q == null) return Backend.fail("内容已删除");
        JsonObject content = new JsonObject();
        JsonObject sent = b != null && b.has("content") ? b.getAsJsonObject("content") : null;
        content.addProperty("mainBody", sent != null ? str(sent, "mainBody") : r.param("text", ""));
        content.add("pics", sent != null && sent.has("pics") && sent.get("pics").isJsonArray() ? sent.get("pics") : new JsonArray());
        if (sent != null && sent.has("supplements") && sent.get("supplements").isJsonArray() && sent.getAsJsonArray("supplements").size() > 0) {
            content.add("supplements", sent.get("supplements"));
        }
        if (str(content, "mainBody").isEmpty() && content.getAsJsonArray("pics").size() == 0 && !content.has("supplements")) return Backend.fail("请输入内容");
        JsonObject x = new JsonObject();
        x.addProperty("questionId", qid);
        x.add("creator", creator(u));
        x.add("user", creator(u));
        x.add("content", content);
        x.addProperty("createTime", System.currentTimeMillis());
        x.add("replyTwoVos", new JsonArray());
        x.addProperty("stickTop", false);
        s().insert(R, x);
        if (answer && str(q, "type").equals("2")) {
            q.addProperty("status", "4");
            q.add("reply", x.deepCopy()); // the asked doctor's answer, shown (or paid for) on the question
        }
        JsonObject data = new JsonObject();
        data.addProperty("askUser", String.valueOf(num(str(q, "identify")) != 2)); // asked in the user's own name
        return Backend.ok(data);
    }

    private static JsonObject replyView(Backend.Request r, JsonObject x) {
        String uid = uid(r), id = str(x, "id");
        JsonObject v = x.deepCopy();
        v.addProperty("liked", has(LIKES, uid, id));
        v.addProperty("likeCount", s().find(LIKES, l -> id.equals(str(l, "dataId"))).size());
        v.addProperty("rewarded", has(REWARDS, uid, id));
        v.addProperty("replyCount", x.getAsJsonArray("replyTwoVos").size());
        return v;
    }

    private static JsonObject replyFlag(String id, boolean top) {
        JsonObject x = byId(R, id);
        if (x == null) return Backend.fail("评论不存在");
        x.addProperty("stickTop", top);
        return Backend.ok(null);
    }

    /** The users who liked or tipped an item, newest first, each as an entry with its user. */
    private static List<JsonObject> members(String collection, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s().find(collection, x -> id.equals(str(x, "dataId")))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "id"));
            o.add("user", creator(person(str(m, "userId"))));
            o.addProperty("count", num(str(m, "count")));
            o.addProperty("createTime", m.get("createTime").getAsLong());
            out.add(0, o);
        }
        return out;
    }

    // ---------------------------------------------------------------- points

    private static void registerPoints() {
        Backend.route("/credit/user/balance", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", balance(uid(r)));
            return Backend.ok(o);
        });
        Backend.route("/faq/check/deptBalance", r -> {
            List<JsonObject> managed = s().find(CIRCLES, c -> manages(c, uid(r)));
            JsonObject o = new JsonObject();
            o.addProperty("balance", managed.isEmpty() ? 0 : balance(str(managed.get(0), "id")));
            return Backend.ok(o);
        });
        Backend.route("/faq/config/points", r -> Backend.ok(Store.toArray(s().collection(POINTS))));
        Backend.route("/faq/config/webLoginUrl", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", Backend.baseUrl() + "/faq/web/login");
            return Backend.ok(o);
        });
        Backend.route("/faq/web/login", r -> "<html><body>懂吧网页版：用手机号和密码登录后，在电脑上发帖、提问、悬赏</body></html>");
    }

    private static int balance(String uid) {
        JsonObject b = s().byField(BAL, "userId", uid);
        return b == null ? 0 : num(str(b, "balance"));
    }

    /** Takes the points from the user's balance; false (nothing taken) when it is not enough. */
    private static boolean pay(String uid, int amount) {
        if (amount <= 0) return true;
        JsonObject b = s().byField(BAL, "userId", uid);
        if (b == null || num(str(b, "balance")) < amount) return false;
        b.addProperty("balance", num(str(b, "balance")) - amount);
        return true;
    }

    private static String point(String name) {
        JsonObject p = s().byField(POINTS, "name", name);
        return p == null ? "0" : str(p, "value");
    }

    // ---------------------------------------------------------------- circles

    private static void registerCircles() {
        Backend.route("/circle/doctorAllCircle/*", r -> {
            String uid = tail(r);
            return Backend.ok(Backend.array(groups(s().find(CIRCLES, c -> members(c).contains(uid)))));
        });
        Backend.route("/circle/getAllCirclePage", r -> Backend.ok(page(groups(circlesNamed(r.param("name", ""))), r, true))); // pages from 1, as AskDeptFragment counts
        Backend.route("/circle/user/getRoleList", r -> {
            JsonObject c = circle(r.param("circleId"));
            List<JsonObject> users = new ArrayList<>();
            if (c != null) {
                for (String id : members(c)) {
                    JsonObject p = person(id);
                    if (p != null && str(p, "name").contains(r.param("name", ""))) users.add(creator(p));
                }
            }
            return Backend.ok(Backend.array(users));
        });
        Backend.route("/health/m/circle/group/findUserGroupAndUnionMap", r -> {
            String uid = uid(r);
            JsonObject o = new JsonObject();
            JsonArray groups = new JsonArray(), unionMembers = new JsonArray(), unions = new JsonArray();
            for (JsonObject c : s().find(CIRCLES, c -> members(c).contains(uid))) {
                JsonObject g = new JsonObject();
                g.addProperty("groupId", str(c, "id"));
                groups.add(g);
            }
            for (JsonObject u : s().find(UNIONS, u -> members(u).contains(uid))) {
                JsonObject m = new JsonObject(), v = u.deepCopy();
                m.addProperty("unionId", str(u, "id"));
                unionMembers.add(m);
                v.addProperty("unionId", str(u, "id"));
                v.addProperty("totalMember", members(u).size());
                v.remove("members");
                unions.add(v);
            }
            o.addProperty("userId", uid);
            o.add("groupDoctors", groups);
            o.add("unionMembers", unionMembers);
            o.add("unions", unions);
            return Backend.ok(o);
        });
        Backend.route("/circle/join/status/*", r -> {
            JsonObject c = circle(tail(r));
            if (c == null) return Backend.fail("圈子不存在");
            JsonObject o = new JsonObject();
            o.addProperty("status", members(c).contains(uid(r)) ? "1" : "0");
            o.addProperty("role", str(c, "role"));
            return Backend.ok(o);
        });
        Backend.route("/health/m/circle/doctor/follow", r -> {
            String id = r.param("doctorId", "");
            if (person(id) == null) return Backend.ok(false);
            if (!has(FOLLOWS, uid(r), id)) mark(FOLLOWS, uid(r), id);
            return Backend.ok(true);
        });
        Backend.route("/health/m/circle/doctor/removeFollow", r -> {
            String uid = uid(r), id = r.param("doctorId", "");
            return Backend.ok(s().collection(FOLLOWS).removeIf(x -> uid.equals(str(x, "userId")) && id.equals(str(x, "dataId"))));
        });
        // selfFlag "1": the user's own diagnosis paths; status "-1": whatever their state
        Backend.route("/disgnosis-path/disgnosis/queryPostList", r -> Backend.ok(page(s().find(PATHS, p -> (!"1".equals(r.param("selfFlag", ""))
                || uid(r).equals(str(p, "userId"))) && ("-1".equals(r.param("status", "-1")) || r.param("status", "").equals(str(p, "statusFlag")))), r)));
    }

    /** The stand-in keeps one role a circle: that of its members who manage it ("1", "2"). */
    private static boolean manages(JsonObject circle, String uid) {
        return (str(circle, "role").contains("1") || str(circle, "role").contains("2")) && members(circle).contains(uid);
    }

    private static List<String> members(JsonObject circle) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : circle.getAsJsonArray("members")) out.add(e.getAsString());
        return out;
    }

    private static List<JsonObject> groups(List<JsonObject> circles) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : circles) {
            JsonObject g = new JsonObject();
            g.addProperty("id", str(c, "id"));
            g.addProperty("name", str(c, "name"));
            g.addProperty("logo", str(c, "logo"));
            g.addProperty("type", num(str(c, "type")));
            g.addProperty("role", str(c, "role"));
            g.addProperty("memberTotal", members(c).size());
            JsonArray principals = new JsonArray(); // its managers
            for (String id : members(c)) if (manages(c, id)) principals.add(creator(person(id)));
            g.add("principalUser", principals);
            out.add(g);
        }
        return out;
    }

    private static List<JsonObject> circlesNamed(String keyword) {
        return s().find(CIRCLES, c -> str(c, "name").contains(keyword));
    }

    private static JsonObject circle(String id) {
        return id == null ? null : byId(CIRCLES, id);
    }

    /** A circle as a post names it (its publisher or its source). */
    private static JsonObject deptVo(JsonObject circle) {
        JsonObject dept = new JsonObject();
        dept.addProperty("deptId", str(circle, "id"));
        dept.addProperty("deptName", str(circle, "name"));
        dept.addProperty("showName", str(circle, "name"));
        return dept;
    }

    private static JsonObject circleColumn(String id) {
        for (JsonObject c : s().collection(CIRCLES)) {
            for (JsonElement e : c.getAsJsonArray("columns")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject page(List<JsonObject> items, Backend.Request r) {
        return page(items, r, false);
    }

    private static JsonObject page(List<JsonObject> items, Backend.Request r, boolean fromOne) {
        int pageIndex = r.intParam("pageIndex", 0), pageSize = r.intParam("pageSize", 20);
        JsonObject o = new JsonObject();
        o.add("pageData", Backend.array(Store.page(items, pageIndex, pageSize, fromOne)));
        o.addProperty("pageIndex", pageIndex);
        o.addProperty("pageSize", pageSize);
        o.addProperty("total", items.size());
        return o;
    }

    /** A colleague (users) or a doctor (doctors) by id. */
    private static JsonObject person(String id) {
        JsonObject u = s().byField("users", "id", id);
        return u != null ? u : s().byField("doctors", "id", id);
    }

    private static List<JsonObject> people(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s().search("doctors", "name", keyword)) out.add(creator(d));
        return out;
    }

    private static JsonObject creator(JsonObject u) {
        JsonObject c = new JsonObject();
        if (u == null) return c;
        c.addProperty("id", str(u, "id"));
        c.addProperty("userId", str(u, "id"));
        c.addProperty("name", str(u, "name"));
        c.addProperty("headPic", str(u, "headPicFileName"));
        c.addProperty("headPicFileName", str(u, "headPicFileName"));
        c.addProperty("title", u.has("position") ? str(u, "position") : str(u, "title"));
        c.addProperty("departments", u.has("department") ? str(u, "department") : str(u, "departments"));
        if (u.has("hospital")) {
            JsonObject d = new JsonObject();
            d.addProperty("hospital", str(u, "hospital"));
            d.addProperty("departments", str(u, "departments"));
            d.addProperty("title", str(u, "title"));
            c.add("doctor", d);
        }
        return c;
    }

    private static JsonObject question(String id) {
        return id == null ? null : byId(Q, id);
    }

    private static JsonObject byId(String collection, String id) {
        return id == null || id.isEmpty() ? null : s().byId(collection, id);
    }

    private static String text(JsonObject q) {
        JsonObject c = q.getAsJsonObject("content");
        String summary = str(c, "summary");
        return summary.isEmpty() ? str(c, "mainBody") : summary;
    }

    private static List<String> labels(JsonObject q) {
        List<String> out = new ArrayList<>();
        if (q.has("labelNames") && q.get("labelNames").isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray("labelNames")) out.add(e.getAsString());
        }
        return out;
    }

    private static void countLabel(String name) {
        JsonObject l = s().byField(LABELS, "name", name);
        if (l == null) {
            l = new JsonObject();
            l.addProperty("name", name);
            l.addProperty("usageCount", "0");
            l = s().insert(LABELS, l);
        }
        l.addProperty("usageCount", String.valueOf(num(str(l, "usageCount")) + 1));
    }

    private static JsonObject mark(String collection, String uid, String dataId) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("dataId", dataId);
        o.addProperty("createTime", System.currentTimeMillis());
        return s().insert(collection, o);
    }

    private static boolean has(String collection, String uid, String dataId) {
        return !uid.isEmpty() && !s().find(collection, x -> uid.equals(str(x, "userId")) && dataId.equals(str(x, "dataId"))).isEmpty();
    }

    private static String uid(Backend.Request r) {
        JsonObject u = r.user();
        return u == null ? "" : str(u, "id");
    }

    private static boolean mine(Backend.Request r, JsonObject q) {
        return !uid(r).isEmpty() && uid(r).equals(str(q.getAsJsonObject("user"), "userId"));
    }

    private static String tail(Backend.Request r) {
        String p = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static Comparator<JsonObject> byTime() {
        return (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
    }

    private static int hot(JsonObject q) {
        String id = str(q, "id");
        return s().find(LIKES, x -> id.equals(str(x, "dataId"))).size() + s().find(R, x -> id.equals(str(x, "questionId"))).size();
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    private static boolean bool(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
