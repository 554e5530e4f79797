/*
 * Part of the backend stand-in (see Backend): the Q&A community ("qora"), the document centre
 * ("material") and the points ("integral") endpoints of the com.bellalia.qa screens. Entries,
 * comments, likes, collects, follows and labels live in the Store; columns, labels, points rules
 * and documents are seeded from qa-seed.json. Points payments (ask, bounty, see an answer,
 * rewards, transfers) answer "not enough points" unless a test has set a balance in the store
 * collection "qa_balance" ({userId, balance}).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class QaRoutes {

    private static final String Q = "qa_questions", R = "qa_replies", LIKES = "qa_likes", COLLECTS = "qa_collects",
            FOLLOWS = "qa_follows", BAL = "qa_balance", LABELS = "qa_labels", COLUMNS = "qa_columns",
            MY_COLUMNS = "qa_my_columns", MY_LABELS = "qa_my_labels", REWARDS = "qa_rewards", READS = "qa_reads",
            M_LABELS = "qa_material_labels", M_REPLIES = "qa_material_replies", SEEN = "qa_seen";

    private QaRoutes() {
    }

    private static Store s() {
        return Backend.store();
    }

    public static void register() throws Exception {
        JsonObject seed = new JsonParser().parse(Backend.readFile("qa-seed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (s().collection(e.getKey()).isEmpty()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) s().collection(e.getKey()).add(item.getAsJsonObject());
            }
        }
        registerQuestions();
        registerReplies();
        registerSocial();
        registerPoints();
        registerMaterial();
    }

    // ---------------------------------------------------------------- entries

    private static void registerQuestions() {
        Backend.route("/qora/question/newsubmit", QaRoutes::submit);
        Backend.route("/qora/question/submit", QaRoutes::submit);
        Backend.route("/qora/question/list", r -> list(r, listFilter(r), byTime()));
        Backend.route("/qora/question/hot/list", r -> list(r, listFilter(r), (a, b) -> hot(b) - hot(a)));
        Backend.route("/qora/question/recommend/list", r -> list(r, q -> bool(q, "recommended"), byTime()));
        Backend.route("/qora/question/focus/list", r -> list(r, q -> follows(r).contains(str(q.getAsJsonObject("creator"), "userId")), byTime()));
        Backend.route("/qora/question/read/listMine", r -> list(r, q -> bool(q, "mustRead"), byTime()));
        Backend.route("/qora/question/read/listRecommend", r -> list(r, q -> bool(q, "mustRead") && uid(r).equals(str(q, "recommender")), byTime()));
        Backend.route("/qora/question/myPublishs", r -> list(r, q -> mine(r, q) && str(q, "type").equals(r.param("type", "1")), byTime()));
        Backend.route("/qora/question/askToMe", r -> list(r, q -> uid(r).equals(str(q, "toUserId")), byTime()));
        Backend.route("/qora/question/rewarded", r -> list(r, q -> has(REWARDS, uid(r), str(q, "id")), byTime()));
        Backend.route("/qora/question/haveSeenAnswers", r -> list(r, q -> has(SEEN, uid(r), str(q, "id")), byTime()));
        Backend.route("/qora/question/myAnswers", r -> list(r, q -> !s().find(R, x -> str(x, "questionId").equals(str(q, "id"))
                && uid(r).equals(str(x.getAsJsonObject("creator"), "userId"))).isEmpty(), byTime()));
        Backend.route("/qora/question/detail", r -> detail(r, true));
        Backend.route("/qora/question/oneDetail", r -> detail(r, false));
        Backend.route("/qora/question/simple", r -> detail(r, false));
        Backend.route("/qora/question/search", QaRoutes::search);
        Backend.route("/qora/question/moreUser", r -> Backend.ok(page(users(r.param("keyword", "")), r)));
        Backend.route("/qora/question/moreQuestion", r -> Backend.ok(page(searchQuestions(r), r)));
        Backend.route("/qora/question/recommend/set", r -> flag(r, "recommended", true));
        Backend.route("/qora/question/recommend/unset", r -> flag(r, "recommended", false));
        Backend.route("/qora/question/recommend/top", r -> flag(r, "top", true));
        Backend.route("/qora/question/recommend/untop", r -> flag(r, "top", false));
        Backend.route("/qora/question/read/set", r -> {
            JsonObject q = question(r.param("questionId"));
            if (q == null) return Backend.fail("内容不存在");
            boolean first = !bool(q, "mustRead");
            q.addProperty("mustRead", true);
            if (first) q.addProperty("recommender", uid(r));
            return Backend.ok(String.valueOf(first));
        });
        Backend.route("/qora/question/del", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null || !mine(r, q)) return Backend.fail("只能删除自己发布的内容");
            s().remove(Q, str(q, "id"));
            return Backend.ok(null);
        });
        Backend.route("/qora/question/column/set", r -> {
            JsonObject q = question(r.param("id"));
            JsonObject c = s().byId(COLUMNS, r.param("columnId"));
            if (q == null || c == null) return Backend.fail("内容不存在");
            q.addProperty("columnId", str(c, "id"));
            q.addProperty("columnName", str(c, "name"));
            return Backend.ok(null);
        });
        Backend.route("/qora/question/unsolvedCount", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("count", s().find(Q, q -> uid(r).equals(str(q, "toUserId")) && !q.has("answer")).size());
            return Backend.ok(d);
        });
        Backend.route("/qora/question/seeAnswer", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            if (!pay(r, config("seeAnswer"))) return Backend.fail("积分不足");
            seen(uid(r), str(q, "id"));
            return Backend.ok(null);
        });
    }

    /** A new post (type 1), question to a colleague (2, price paid by the asker) or bounty (3). */
    private static Object submit(Backend.Request r) {
        JsonObject u = r.user();
        if (u == null) return Backend.fail("请重新登录");
        String text = r.param("text", "").trim();
        if (text.isEmpty()) return Backend.fail("请输入内容");
        String type = r.param("type", "1");
        int price = num(r.param("price", "0"));
        if (("2".equals(type) || "3".equals(type)) && !pay(r, price)) return Backend.fail("积分不足");
        JsonObject q = new JsonObject();
        q.addProperty("text", text);
        q.addProperty("type", type);
        q.addProperty("status", "1");
        q.addProperty("price", String.valueOf(price));
        q.addProperty("createTime", System.currentTimeMillis());
        q.add("creator", creator(u));
        q.add("pics", jsonList(r.param("pics")));
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        JsonArray medias = new JsonArray();
        for (JsonElement v : jsonList(r.param("supplements"))) {
            JsonObject m = new JsonObject();
            m.addProperty("url", str(v.getAsJsonObject(), "url"));
            m.addProperty("type", 2);
            medias.add(m);
        }
        content.add("medias", medias);
        q.add("content", content);
        String toUserId = r.param("toUserId", "");
        if (!toUserId.isEmpty()) {
            q.addProperty("toUserId", toUserId);
            JsonObject to = s().byId("users", toUserId);
            if (to != null) q.add("respondent", creator(to));
        }
        JsonObject column = s().byId(COLUMNS, r.param("columnId", ""));
        if (column != null) {
            q.addProperty("columnId", str(column, "id"));
            q.addProperty("columnName", str(column, "name"));
        }
        for (String n : new String[]{"likes", "views", "replyCount", "rewards", "answerStatus"}) q.addProperty(n, 0);
        return Backend.ok(view(s().insert(Q, q), uid(r)));
    }

    private static Predicate<JsonObject> listFilter(Backend.Request r) {
        List<String> types = csv(r.param("type", r.param("types", "")));
        List<String> users = csv(r.param("userIds", ""));
        String column = r.param("columnIds", "");
        String label = r.param("labelName", "");
        return q -> (types.isEmpty() || types.contains(str(q, "type")))
                && (users.isEmpty() || users.contains(str(q.getAsJsonObject("creator"), "userId")))
                && (column.isEmpty() || column.matches("(\\d)\\1{20,}") || column.equals(str(q, "columnId")))
                && (label.isEmpty() || str(q, "text").contains("#" + label + "#"));
    }

    private static Object list(Backend.Request r, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> found = s().find(Q, filter);
        found.sort(order);
        String me = uid(r);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject q : found) views.add(view(q, me));
        return Backend.ok(page(views, r));
    }

    private static Object detail(Backend.Request r, boolean count) {
        JsonObject q = question(r.param("id"));
        if (q == null) return Backend.fail("内容不存在或已被删除");
        if (count) q.addProperty("views", q.get("views").getAsInt() + 1);
        return Backend.ok(view(q, uid(r)));
    }

    /** The entry as the user sees it: with their like/collect/reward state and the best answer. */
    private static JsonObject view(JsonObject q, String me) {
        JsonObject v = q.deepCopy();
        String id = str(q, "id");
        v.addProperty("liked", has(LIKES, me, id));
        v.addProperty("collected", has(COLLECTS, me, id));
        v.addProperty("rewarded", has(REWARDS, me, id));
        v.addProperty("read", has(READS, me, id));
        if ("4".equals(str(q, "type"))) {
            v.addProperty("onePoint", str(q, "canPoint"));
            v.addProperty("getPoint", has("qa_claims", me, id) ? 1 : num(str(q, "canPoint")) <= 0 ? 3 : 0);
            v.addProperty("replyCount", comments(id).size());
        }
        v.addProperty("readCount", s().find(READS, x -> str(x, "dataId").equals(id)).size());
        v.addProperty("sumCount", s().collection("users").size());
        boolean own = me.equals(str(q.getAsJsonObject("creator"), "userId")) || me.equals(str(q, "toUserId"));
        v.addProperty("canSee", !"2".equals(str(q, "type")) || own || has(SEEN, me, id));
        JsonObject best = s().byId(R, str(q, "bestReplyId"));
        if (best != null) v.add("bestAnswer", best);
        if (q.has("questionaries")) v.add("questionaries", answered(q, me));
        return v;
    }

    private static Object search(Backend.Request r) {
        List<JsonObject> people = users(r.param("keyword", ""));
        List<JsonObject> questions = searchQuestions(r);
        JsonObject d = new JsonObject();
        d.add("users", Store.toArray(people.subList(0, Math.min(3, people.size()))));
        d.add("questionVOs", Store.toArray(questions.subList(0, Math.min(3, questions.size()))));
        d.addProperty("moreUser", people.size() > 3);
        d.addProperty("moreQuestion", questions.size() > 3);
        return Backend.ok(d);
    }

    private static List<JsonObject> searchQuestions(Backend.Request r) {
        List<JsonObject> out = new ArrayList<>();
        String me = uid(r);
        for (JsonObject q : s().search(Q, "text", r.param("keyword", ""))) {
            JsonObject v = view(q, me);
            JsonObject m = new JsonObject();
            for (String k : new String[]{"id", "text", "type", "createTime", "canSee", "columnName"}) if (v.has(k)) m.add(k, v.get(k));
            if (q.has("answer")) m.addProperty("answer", str(q.getAsJsonObject("answer"), "text"));
            out.add(m);
        }
        out.sort(byTime());
        return out;
    }

    private static List<JsonObject> users(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s().search("users", "name", keyword)) out.add(creator(u));
        return out;
    }

    private static Object flag(Backend.Request r, String name, boolean on) {
        JsonObject q = question(r.param("questionId", r.param("id")));
        if (q == null) return Backend.fail("内容不存在");
        q.addProperty(name, on);
        return Backend.ok(null);
    }

    // ---------------------------------------------------------------- answers and comments

    private static void registerReplies() {
        Backend.route("/qora/reply/replyQuestion", r -> {
            JsonObject q = question(r.param("id"));
            if (q == null) return Backend.fail("内容不存在");
            String text = r.param("text", "").trim();
            JsonArray pics = jsonList(r.param("pics"));
            JsonArray medias = jsonList(r.param("medias"));
            if (text.isEmpty() && pics.size() == 0 && medias.size() == 0) return Backend.fail("请输入内容");
            JsonObject reply = new JsonObject();
            reply.addProperty("questionId", str(q, "id"));
            reply.addProperty("questionType", num(str(q, "type")));
            reply.add("creator", creator(r.user()));
            reply.add("respondent", creator(r.user()));
            JsonObject content = new JsonObject();
            content.addProperty("text", text);
            content.add("pics", pics);
            content.add("medias", medias);
            reply.add("content", content);
            reply.addProperty("createTime", System.currentTimeMillis());
            reply.addProperty("status", 1);
            reply.add("replyTwoVos", new JsonArray());
            for (String n : new String[]{"likes", "rewards", "replyCount"}) reply.addProperty(n, 0);
            s().insert(R, reply);
            q.addProperty("replyCount", q.get("replyCount").getAsInt() + 1);
            if (uid(r).equals(str(q, "toUserId"))) {
                q.add("answer", content);
                q.addProperty("answerStatus", 1);
                q.addProperty("bestReplyId", str(reply, "id"));
                q.addProperty("status", "4");
            }
            return Backend.ok(null);
        });
        Backend.route("/qora/reply/replyCommentary", r -> {
            JsonObject reply = s().byId(R, r.param("id")), comment = s().byId(M_REPLIES, r.param("id"));
            String text = r.param("text", "").trim();
            if (reply == null && comment != null) return materialReply(r, str(comment, "materialId"),
                    comment.has("replyId") ? str(comment, "replyId") : str(comment, "id"), text, str(comment, "userId"));
            if (reply == null) return Backend.fail("评论不存在");
            if (text.isEmpty()) return Backend.fail("请输入内容");
            JsonObject two = new JsonObject();
            two.addProperty("id", s().newId());
            two.addProperty("name", str(r.user(), "name"));
            two.addProperty("toName", str(reply.getAsJsonObject("creator"), "username"));
            two.addProperty("text", text);
            two.addProperty("parentId", str(reply, "id"));
            reply.getAsJsonArray("replyTwoVos").add(two);
            reply.addProperty("replyCount", reply.getAsJsonArray("replyTwoVos").size());
            return Backend.ok(null);
        });
        Backend.route("/qora/reply/info", r -> replyView(r, r.param("id")));
        Backend.route("/qora/reply/getCommentList", r -> replyView(r, r.param("replyId")));
        Backend.route("/qora/reply/list", r -> {
            String me = uid(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : s().find(R, x -> str(x, "questionId").equals(r.param("id")))) out.add(replyState(x, me));
            if (document(r.param("id")) != null) {
                for (JsonObject x : comments(r.param("id"))) out.add(asComment(x));
            }
            return Backend.ok(page(out, r));
        });
        Backend.route("/qora/reply/my/list", r -> list(R, r, x -> uid(r).equals(str(x.getAsJsonObject("creator"), "userId"))));
        Backend.route("/qora/reply/best", r -> {
            JsonObject reply = s().byId(R, r.param("replyId"));
            JsonObject q = reply == null ? null : question(str(reply, "questionId"));
            if (q == null || !mine(r, q)) return Backend.fail("只有提问者可以设置最佳答案");
            q.addProperty("bestReplyId", str(reply, "id"));
            q.addProperty("answerStatus", 1);
            return Backend.ok(null);
        });
        Backend.route("/qora/reply/del", r -> {
            JsonObject reply = s().byId(R, r.param("replyId"));
            if (reply == null || !uid(r).equals(str(reply.getAsJsonObject("creator"), "userId"))) return Backend.fail("只能删除自己的评论");
            s().remove(R, str(reply, "id"));
            JsonObject q = question(str(reply, "questionId"));
            if (q != null) q.addProperty("replyCount", Math.max(0, q.get("replyCount").getAsInt() - 1));
            return Backend.ok(null);
        });
    }

    /** The comments on a document (not the replies to them), newest first. */
    private static List<JsonObject> comments(String materialId) {
        List<JsonObject> found = s().find(M_REPLIES, x -> str(x, "materialId").equals(materialId) && !x.has("replyId"));
        found.sort(byTime());
        return found;
    }

    /** A document's comment (qa_material_replies) in the shape of the detail pages' comment rows. */
    private static JsonObject asComment(JsonObject x) {
        JsonObject c = new JsonObject(), creator = new JsonObject(), content = new JsonObject();
        JsonArray two = new JsonArray();
        for (JsonObject y : s().find(M_REPLIES, y -> str(y, "replyId").equals(str(x, "id")))) {
            JsonObject t = new JsonObject();
            for (String[] k : new String[][]{{"id", "id"}, {"name", "userName"}, {"toName", "toUserName"}, {"text", "content"}, {"parentId", "replyId"}}) t.addProperty(k[0], str(y, k[1]));
            two.add(t);
        }
        creator.addProperty("userId", str(x, "userId"));
        creator.addProperty("username", str(x, "userName"));
        creator.addProperty("orgName", str(x, "orgName"));
        content.addProperty("text", str(x, "content"));
        c.addProperty("id", str(x, "id"));
        c.addProperty("questionId", str(x, "materialId"));
        c.add("creator", creator);
        c.add("content", content);
        c.addProperty("createTime", time(x));
        c.addProperty("likes", x.get("likeCount").getAsInt());
        c.addProperty("liked", x.get("like").getAsInt() == 1);
        c.add("replyTwoVos", two);
        c.addProperty("replyCount", two.size());
        c.addProperty("status", 1);
        return c;
    }

    private static Object replyView(Backend.Request r, String id) {
        JsonObject reply = s().byId(R, id);
        return reply == null ? Backend.fail("评论不存在") : Backend.ok(replyState(reply, uid(r)));
    }

    private static JsonObject replyState(JsonObject reply, String me) {
        JsonObject v = reply.deepCopy();
        v.addProperty("liked", has(LIKES, me, str(reply, "id")));
        v.addProperty("collected", has(COLLECTS, me, str(reply, "id")));
        v.addProperty("rewarded", has(REWARDS, me, str(reply, "id")));
        return v;
    }

    // ---------------------------------------------------------------- likes, collects, follows, labels, columns

    private static void registerSocial() {
        Backend.route("/qora/like/like", r -> {
            String id = r.param("id");
            JsonObject target = question(id) != null ? question(id) : s().byId(R, id);
            if (target == null) return Backend.fail("内容不存在");
            boolean liked = !has(LIKES, uid(r), id);
            if (liked) mark(LIKES, uid(r), id); else unmark(LIKES, uid(r), id);
            target.addProperty("likes", Math.max(0, target.get("likes").getAsInt() + (liked ? 1 : -1)));
            JsonObject d = new JsonObject();
            d.addProperty("liked", liked);
            d.addProperty("likes", target.get("likes").getAsInt());
            return Backend.ok(d);
        });
        Backend.route("/qora/like/question/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s().find(LIKES, l -> str(l, "dataId").equals(r.param("dataId")))) {
                JsonObject u = s().byId("users", str(l, "userId"));
                if (u == null) continue;
                JsonObject p = new JsonObject();
                p.addProperty("id", str(l, "id"));
                p.addProperty("userId", str(u, "id"));
                p.addProperty("name", str(u, "name"));
                p.addProperty("org", str(u, "department"));
                p.addProperty("title", str(u, "position"));
                p.addProperty("likeTime", l.get("time").getAsLong());
                out.add(p);
            }
            return Backend.ok(page(out, r));
        });
        Backend.route("/qora/collect", r -> {
            String id = r.param("id");
            if (question(id) == null && s().byId(R, id) == null) return Backend.fail("内容不存在");
            JsonObject c = mark(COLLECTS, uid(r), id);
            c.addProperty("type", num(r.param("type", "1")));
            return Backend.ok(null);
        });
        Backend.route("/qora/collect/cancelByDataId", r -> {
            unmark(COLLECTS, uid(r), r.param("dataId"));
            return Backend.ok(null);
        });
        Backend.route("/qora/collect/my", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s().find(COLLECTS, c -> str(c, "userId").equals(uid(r)))) {
                JsonObject target = question(str(c, "dataId")) != null ? question(str(c, "dataId")) : s().byId(R, str(c, "dataId"));
                if (target == null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("id", str(c, "id"));
                m.addProperty("dataId", str(c, "dataId"));
                m.addProperty("collectTime", c.get("time").getAsLong());
                m.addProperty("type", c.get("type").getAsInt());
                m.add("creator", target.get("creator"));
                m.addProperty("content", target.has("text") ? str(target, "text") : str(target.getAsJsonObject("content"), "text"));
                m.addProperty("status", 1);
                JsonObject vo = new JsonObject();
                vo.addProperty("id", str(c, "dataId"));
                vo.addProperty("type", target.has("text") ? num(str(target, "type")) : target.get("questionType").getAsInt());
                m.add(target.has("text") ? "questionVO" : "replyVO", vo);
                out.add(m);
            }
            return Backend.ok(page(out, r));
        });
        Backend.route("/qora/follow", r -> follow(r, true));
        Backend.route("/qora/follow/cancel", r -> follow(r, false));
        Backend.route("/qora/follow/inform/set", r -> {
            JsonObject f = find(FOLLOWS, uid(r), r.param("toUserId"));
            if (f == null) return Backend.fail("未关注");
            f.addProperty("inform", Boolean.parseBoolean(r.param("inform", "false")));
            return Backend.ok(f);
        });
        Backend.route("/qora/follow/user/info", r -> {
            String user = r.param("userId", uid(r));
            JsonObject d = new JsonObject();
            JsonObject f = find(FOLLOWS, uid(r), user);
            d.addProperty("userId", user);
            d.addProperty("followed", f != null);
            d.addProperty("inform", f != null && bool(f, "inform"));
            d.addProperty("fansCount", s().find(FOLLOWS, x -> str(x, "dataId").equals(user)).size());
            d.addProperty("followCount", s().find(FOLLOWS, x -> str(x, "userId").equals(user)).size());
            return Backend.ok(d);
        });
        Backend.route("/qora/follow/list", r -> people(r, true));
        Backend.route("/qora/follow/fans/list", r -> people(r, false));
        Backend.route("/qora/config/setOfficer/*", r -> officer(r, true));
        Backend.route("/qora/config/cancelOfficer/*", r -> officer(r, false));

        Backend.route("/qora/columns/list", r -> Backend.ok(Store.toArray(s().collection(COLUMNS))));
        Backend.route("/qora/columns/user/list", r -> Backend.ok(Store.toArray(myColumns(r))));
        Backend.route("/qora/columns/user", r -> {
            s().collection(MY_COLUMNS).removeIf(x -> str(x, "userId").equals(uid(r)));
            JsonObject mine = new JsonObject();
            mine.addProperty("userId", uid(r));
            mine.addProperty("ids", r.param("id", ""));
            s().insert(MY_COLUMNS, mine);
            return Backend.ok(Store.toArray(myColumns(r)));
        });
        Backend.route("/qora/labels/list", r -> Backend.ok(Store.toArray(s().search(LABELS, "name", r.param("keyword", "")))));
        Backend.route("/qora/labels/search", r -> Backend.ok(Store.toArray(s().search(LABELS, "name", r.param("keyword", "")))));
        Backend.route("/qora/labels/myLabels", r -> Backend.ok(Store.toArray(myLabels(r))));
        Backend.route("/qora/labels/user/update", r -> {
            s().collection(MY_LABELS).removeIf(x -> str(x, "userId").equals(uid(r)));
            for (String id : csv(r.param("labelIds", ""))) mark(MY_LABELS, uid(r), id);
            return Backend.ok(Store.toArray(myLabels(r)));
        });
        Backend.route("/qora/labels/follow", r -> label(r, true));
        Backend.route("/qora/labels/followed", r -> label(r, false));
        Backend.route("/qora/labels/get/*", r -> {
            String name = java.net.URLDecoder.decode(r.path.substring(r.path.lastIndexOf('/') + 1), "UTF-8");
            JsonObject l = s().byField(LABELS, "name", name);
            JsonObject d = new JsonObject();
            d.addProperty("followed", l != null && has(MY_LABELS, uid(r), str(l, "id")));
            d.addProperty("top", l != null && has("qa_top_labels", uid(r), str(l, "id")));
            return Backend.ok(d);
        });
        Backend.route("/qora/labels/top/*", r -> topLabel(r, true));
        Backend.route("/qora/labels/untop/*", r -> topLabel(r, false));
        Backend.route("/qora/labels/listTop", r -> labelRows(r, s().find(LABELS, l -> has("qa_top_labels", uid(r), str(l, "id"))), true));
        Backend.route("/qora/question/focus/labels/my", r -> labelRows(r, myLabels(r), false));
        Backend.route("/qora/question/focus/labels/hot", r -> labelRows(r, s().collection(LABELS), false));
        Backend.route("/qora/read/listNeedReadIds", r -> {
            JsonArray ids = new JsonArray();
            for (JsonObject q : s().find(Q, q -> bool(q, "mustRead") && !has(READS, uid(r), str(q, "id")))) ids.add(str(q, "id"));
            return Backend.ok(ids);
        });
        Backend.route("/qora/question/read", r -> {
            JsonObject q = question(r.param("questionId"));
            if (q == null) return Backend.fail("内容不存在");
            if (!has(READS, uid(r), str(q, "id"))) mark(READS, uid(r), str(q, "id"));
            return Backend.ok(true);
        });
        Backend.route("/qora/read/listRead/*", r -> readers(r, true));
        Backend.route("/qora/read/listNotRead/*", r -> readers(r, false));
        Backend.route("/drugorg/companyOrg/getOrgTree", QaRoutes::orgTree);
        Backend.route("/drugorg/companyOrg/tree/*", QaRoutes::orgTree);
    }

    private static Object follow(Backend.Request r, boolean on) {
        String to = r.param("toUserId");
        if (s().byId("users", to) == null || to.equals(uid(r))) return Backend.fail("不能关注");
        JsonObject f = find(FOLLOWS, uid(r), to);
        if (on && f == null) f = mark(FOLLOWS, uid(r), to);
        if (!on) unmark(FOLLOWS, uid(r), to);
        JsonObject d = new JsonObject();
        d.addProperty("userId", uid(r));
        d.addProperty("toUserId", to);
        d.addProperty("inform", on && bool(f, "inform"));
        return Backend.ok(d);
    }

    /** A community manager (FEATURE:QORA-MANAGE) gives or takes a colleague's experience-officer role (bizRoleCode). */
    private static Object officer(Backend.Request r, boolean on) {
        JsonObject to = s().byId("users", r.path.substring(r.path.lastIndexOf('/') + 1));
        if (r.user() == null || !StartRoutes.privileges(r.user()).contains("FEATURE:QORA-MANAGE")) return Backend.fail("没有权限");
        if (to == null) return Backend.fail("用户不存在");
        List<String> roles = csv(str(to, "bizRoleCode"));
        roles.remove("COMMUNITY-OFFICER");
        if (on) roles.add("COMMUNITY-OFFICER");
        to.addProperty("bizRoleCode", String.join(",", roles));
        return Backend.ok(null);
    }

    private static Object people(Backend.Request r, boolean following) {
        String user = r.param("userId", uid(r));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s().find(FOLLOWS, f -> str(f, following ? "userId" : "dataId").equals(user))) {
            JsonObject u = s().byId("users", str(f, following ? "dataId" : "userId"));
            if (u == null) continue;
            JsonObject mine = find(FOLLOWS, uid(r), str(u, "id"));
            JsonObject p = new JsonObject();
            p.addProperty("id", str(f, "id"));
            p.addProperty("userId", str(f, "userId"));
            p.addProperty("toUserId", str(u, "id"));
            p.addProperty("createTime", f.get("time").getAsLong());
            p.addProperty("folowed", mine != null);
            p.addProperty("inform", mine != null && bool(mine, "inform"));
            JsonObject info = creator(u);
            info.addProperty("bizRoleCode", "");
            p.add("userInfo", info);
            out.add(p);
        }
        return Backend.ok(page(out, r));
    }

    private static List<JsonObject> myColumns(Backend.Request r) {
        JsonObject mine = s().byField(MY_COLUMNS, "userId", uid(r));
        if (mine == null) return s().collection(COLUMNS);
        List<String> ids = csv(str(mine, "ids"));
        return s().find(COLUMNS, c -> bool(c, "notDelete") || ids.contains(str(c, "id")));
    }

    /** One row a label: its newest post (text, author, pictures), whether the user pinned it; pinned rows name the label as id/name. */
    private static Object labelRows(Backend.Request r, List<JsonObject> labels, boolean pinned) {
        JsonArray out = new JsonArray();
        for (JsonObject l : labels) {
            JsonObject row = new JsonObject();
            row.addProperty("labelId", str(l, "id"));
            row.addProperty("labelName", str(l, "name"));
            row.addProperty("top", has("qa_top_labels", uid(r), str(l, "id")));
            List<JsonObject> posts = s().find(Q, q -> str(q, "text").contains("#" + str(l, "name") + "#"));
            posts.sort(byTime());
            if (!posts.isEmpty()) {
                JsonObject q = posts.get(0);
                row.addProperty("id", str(q, "id"));
                row.addProperty("questionId", str(q, "id"));
                row.addProperty("content", str(q, "text"));
                row.addProperty("name", str(q.getAsJsonObject("creator"), "username"));
                row.add("pic", q.has("pics") ? q.get("pics") : new JsonArray());
            }
            if (pinned) {
                row.addProperty("id", str(l, "id"));
                row.addProperty("name", str(l, "name"));
            }
            out.add(row);
        }
        return Backend.ok(out);
    }

    private static List<JsonObject> myLabels(Backend.Request r) {
        return s().find(LABELS, l -> has(MY_LABELS, uid(r), str(l, "id")));
    }

    /** toggle: follows the label, or unfollows it when followed; else answers whether it is followed. */
    private static Object label(Backend.Request r, boolean toggle) {
        JsonObject l = s().byField(LABELS, "name", r.param("labelName"));
        if (l == null) return Backend.fail("标签不存在");
        boolean followed = has(MY_LABELS, uid(r), str(l, "id"));
        if (!toggle) return Backend.ok(followed);
        if (followed) unmark(MY_LABELS, uid(r), str(l, "id")); else mark(MY_LABELS, uid(r), str(l, "id"));
        return Backend.ok(!followed);
    }

    private static Object topLabel(Backend.Request r, boolean top) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (s().byId(LABELS, id) == null) return Backend.fail("标签不存在");
        if (top && !has("qa_top_labels", uid(r), id)) mark("qa_top_labels", uid(r), id);
        if (!top) unmark("qa_top_labels", uid(r), id);
        return Backend.ok(top);
    }

    private static Object readers(Backend.Request r, boolean read) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s().collection("users")) {
            JsonObject seen = find(READS, str(u, "id"), id);
            if ((seen != null) != read) continue;
            JsonObject p = new JsonObject();
            p.addProperty("read", read);
            if (read) p.addProperty("firstReadTime", seen.get("time").getAsLong());
            p.addProperty("userId", str(u, "id"));
            p.addProperty("name", str(u, "name"));
            p.addProperty("title", str(u, "position"));
            p.addProperty("orgName", str(u, "department"));
            out.add(p);
        }
        return Backend.ok(page(out, r));
    }

    /** The departments of the user's company as a tree (DepAdminsList: id, orgId, orgName, subList). */
    private static Object orgTree(Backend.Request r) {
        return Backend.ok(branch("0"));
    }

    private static JsonArray branch(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : s().find("departments", d -> parentId.equals(str(d, "parentId")))) {
            JsonObject n = new JsonObject();
            n.addProperty("id", str(d, "id"));
            n.addProperty("orgId", str(d, "id"));
            n.addProperty("orgName", str(d, "name"));
            n.add("subList", branch(str(d, "id")));
            out.add(n);
        }
        return out;
    }

    // ---------------------------------------------------------------- points

    private static void registerPoints() {
        Backend.route("/qora/config/points", r -> Backend.ok(Store.toArray(s().collection("qa_config_points"))));
        Backend.route("/qora/point/balance", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("balance", balance(uid(r)));
            return Backend.ok(d);
        });
        Backend.route("/qora/reward/reward", r -> {
            String id = r.param("id");
            JsonObject target = question(id) != null ? question(id) : s().byId(R, id) != null ? s().byId(R, id) : s().byId(M_REPLIES, id);
            if (target == null) return Backend.fail("内容不存在");
            int count = num(r.param("count", "0"));
            if (count <= 0 || !pay(r, count)) return Backend.fail("积分不足");
            JsonObject rw = mark(REWARDS, uid(r), id);
            rw.addProperty("integral", count);
            target.addProperty("rewards", num(str(target, "rewards")) + 1);
            return Backend.ok(null);
        });
        Backend.route("/qora/reward/rank", r -> Backend.ok(page(rewarders(r.param("id")), r)));
        Backend.route("/qora/reward/question/list", r -> rewardSummary(r, r.param("questionId")));
        Backend.route("/qora/reward/reply/list", r -> rewardSummary(r, r.param("replyId")));
        Backend.route("/integral/pay/transferOfDrugorg", r -> {
            JsonObject d = new JsonObject();
            if (r.param("fee", "").isEmpty()) {
                JsonArray datas = new JsonArray();
                for (JsonObject rec : s().find("qa_point_records", x -> str(x, "userId").equals(uid(r)))) {
                    JsonObject p = new JsonObject();
                    p.addProperty("name", str(rec, "reason"));
                    p.addProperty("point", str(rec, "value"));
                    p.addProperty("time", rec.get("createTime").getAsLong());
                    datas.add(p);
                }
                JsonObject o = Backend.ok(null);
                o.add("datas", datas);
                return o;
            }
            int fee;
            try {
                fee = (int) Math.ceil(Double.parseDouble(r.param("fee")));
            } catch (NumberFormatException e) {
                fee = -1;
            }
            boolean paid = fee > 0 && pay(r, fee);
            d.addProperty("resultCode", paid ? "SUCCESS" : "FAIL");
            d.addProperty("errCodeDesc", paid ? "" : "积分不足");
            if (paid) return Backend.ok(d);
            JsonObject refused = Backend.fail("积分不足");
            refused.add("data", d);
            return refused;
        });
        Backend.route("/integral/user/getBalance", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("balance", String.valueOf(balance(uid(r))));
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            int gained = 0;
            for (JsonObject rec : s().find("qa_point_records", x -> str(x, "userId").equals(uid(r)) && time(x) >= today)) gained += Math.max(0, num(str(rec, "value")));
            d.addProperty("todayValue", String.valueOf(gained));
            return Backend.ok(d);
        });
        Backend.route("/integral/records/getUserRecords", r -> Backend.ok(page(s().find("qa_point_records", x -> str(x, "userId").equals(uid(r))), r)));
        Backend.route("/integral/records/detail", r -> {
            JsonObject rec = s().byId("qa_point_records", r.param("id"));
            return rec == null ? Backend.fail("记录不存在") : Backend.ok(rec);
        });
        Backend.route("/integral/user/rank", r -> {
            JsonArray out = new JsonArray();
            int no = 1;
            List<JsonObject> users = new ArrayList<>(s().collection("users"));
            users.sort((a, b) -> balance(str(b, "id")) - balance(str(a, "id")));
            for (JsonObject u : users) {
                JsonObject p = new JsonObject();
                p.addProperty("no", no++);
                p.addProperty("name", str(u, "name"));
                p.addProperty("departments", str(u, "department"));
                p.addProperty("value", String.valueOf(balance(str(u, "id"))));
                out.add(p);
            }
            return Backend.ok(out);
        });
    }

    private static List<JsonObject> rewarders(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rw : s().find(REWARDS, x -> str(x, "dataId").equals(id))) {
            JsonObject u = s().byId("users", str(rw, "userId"));
            if (u == null) continue;
            JsonObject p = creator(u);
            p.addProperty("name", str(u, "name"));
            p.addProperty("org", str(u, "department"));
            p.addProperty("integral", rw.get("integral").getAsInt());
            p.addProperty("count", rw.get("integral").getAsInt());
            p.addProperty("rewardTime", rw.get("time").getAsLong());
            out.add(p);
        }
        return out;
    }

    /** The givers of an entry or comment, with how many gave (allTotal) and how many points (allReward). */
    private static Object rewardSummary(Backend.Request r, String id) {
        List<JsonObject> givers = rewarders(id);
        JsonObject p = page(givers, r);
        int points = 0;
        for (JsonObject g : givers) points += g.get("integral").getAsInt();
        p.addProperty("allTotal", givers.size());
        p.addProperty("allReward", points);
        return Backend.ok(p);
    }

    private static int balance(String userId) {
        JsonObject b = s().byField(BAL, "userId", userId);
        return b == null ? 0 : b.get("balance").getAsInt();
    }

    /** Takes points from the signed-in user's balance; false (nothing taken) when it is too low. */
    private static synchronized boolean pay(Backend.Request r, int points) {
        JsonObject b = s().byField(BAL, "userId", uid(r));
        if (points < 0 || b == null || b.get("balance").getAsInt() < points) return false;
        b.addProperty("balance", b.get("balance").getAsInt() - points);
        if (points == 0) return true;
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", uid(r));
        rec.addProperty("reason", r.path.contains("seeAnswer") ? "查看答案" : r.path.contains("reward") ? "打赏"
                : r.path.contains("submit") ? "提问悬赏" : "积分支付");
        rec.addProperty("value", "-" + points);
        rec.addProperty("createTime", System.currentTimeMillis());
        s().insert("qa_point_records", rec);
        return true;
    }

    /** The points a document offers (canPoint) go once to each reader; none offered, or taken already, is refused. */
    private static synchronized Object claim(Backend.Request r, String none) {
        JsonObject doc = document(r.param("materialId", ""));
        if (doc == null) return Backend.fail("资料不存在");
        int points = num(str(doc, "canPoint"));
        if (points <= 0 || uid(r).isEmpty() || has("qa_claims", uid(r), str(doc, "id"))) return Backend.fail(none);
        mark("qa_claims", uid(r), str(doc, "id"));
        JsonObject b = s().byField(BAL, "userId", uid(r));
        if (b == null) {
            b = new JsonObject();
            b.addProperty("userId", uid(r));
            b.addProperty("balance", 0);
            b = s().insert(BAL, b);
        }
        b.addProperty("balance", b.get("balance").getAsInt() + points);
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", uid(r));
        rec.addProperty("reason", "领取资料积分");
        rec.addProperty("value", String.valueOf(points));
        rec.addProperty("createTime", System.currentTimeMillis());
        s().insert("qa_point_records", rec);
        return Backend.ok(null);
    }

    private static int config(String name) {
        JsonObject c = s().byField("qa_config_points", "name", name);
        return c == null ? 0 : num(str(c, "value"));
    }

    // ---------------------------------------------------------------- document centre

    private static void registerMaterial() {
        Backend.route("/material/label/getMobileLabel", r -> Backend.ok(Store.toArray(s().collection(M_LABELS))));
        Backend.route("/material/material/getMaterialList", r -> documents(r, m -> r.param("labelId", "").isEmpty() || r.param("labelId").equals(str(m, "labelId"))));
        Backend.route("/material/material/getMyMaterialList", r -> documents(r, m -> true));
        Backend.route("/material/material/getMaterialMobileDetail", r -> material(r, r.param("id")));
        Backend.route("/material/material/getOneMaterialDetail", r -> material(r, r.param("id")));
        Backend.route("/drugorg/notice/get", r -> {
            JsonObject q = document(r.param("id"));
            if (q == null) return Backend.fail("公告不存在");
            JsonObject m = new JsonObject();
            m.addProperty("id", str(q, "id"));
            m.addProperty("title", str(q, "name"));
            m.addProperty("content", str(q.getAsJsonObject("content"), "text"));
            m.addProperty("attachment", (q.has("attachFiles") ? q.get("attachFiles") : new JsonArray()).toString());
            return Backend.ok(m);
        });
        Backend.route("/material/like/like", r -> {
            JsonObject m = document(r.param("id"));
            String field = "likes";
            if (m == null) {
                m = s().byId(M_REPLIES, r.param("id"));
                field = "likeCount";
            }
            if (m == null) return Backend.fail("内容不存在");
            boolean liked = !has(LIKES, uid(r), str(m, "id"));
            if (liked) mark(LIKES, uid(r), str(m, "id")); else unmark(LIKES, uid(r), str(m, "id"));
            m.addProperty(field, Math.max(0, m.get(field).getAsInt() + (liked ? 1 : -1)));
            JsonObject d = new JsonObject();
            d.addProperty("liked", liked);
            d.addProperty("likeCount", m.get(field).getAsInt());
            return Backend.ok(d);
        });
        Backend.route("/material/reply/replyMaterial", r -> materialReply(r, r.param("materialId"), null, r.param("content", ""), ""));
        Backend.route("/material/reply/replyUser", r -> materialReply(r, r.param("materialId"), r.param("replyId"), r.param("content", ""), r.param("toUserId", "")));
        Backend.route("/material/reply/getReplyList", r -> list(M_REPLIES, r, x -> str(x, "materialId").equals(r.param("materialId")) && !x.has("replyId")));
        Backend.route("/material/reply/getCommentList", r -> list(M_REPLIES, r, x -> str(x, "replyId").equals(r.param("replyId"))));
        Backend.route("/material/reply/getReplyCommentList", r -> list(M_REPLIES, r, x -> str(x, "replyId").equals(r.param("replyId"))));
        Backend.route("/material/reply/getReplyDetail", r -> {
            JsonObject x = s().byId(M_REPLIES, r.param("replyId"));
            return x == null ? Backend.fail("评论不存在") : Backend.ok(x);
        });
        Backend.route("/material/reply/getMyReply", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : s().find(M_REPLIES, x -> !uid(r).equals(str(x, "userId")) && (x.has("replyId") ? uid(r).equals(str(x, "toUserId"))
                    : document(str(x, "materialId")) != null && uid(r).equals(str(document(str(x, "materialId")).getAsJsonObject("creator"), "userId"))))) {
                JsonObject m = x.deepCopy();
                int type = x.has("replyId") ? Math.max(2, num(str(x, "toType"))) : 1;
                JsonObject about = type == 1 ? null : s().byId(M_REPLIES, type == 3 ? str(x, "toReplyId") : str(x, "replyId"));
                m.addProperty("type", type);
                m.addProperty("businessId", type == 1 ? str(x, "materialId") : str(x, "replyId"));
                m.addProperty("theme", type == 1 ? str(document(str(x, "materialId")), "name") : str(about, "content"));
                out.add(m);
            }
            out.sort(byTime());
            return Backend.ok(page(out, r));
        });
        Backend.route("/material/reply/getMsgReply", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", s().find(M_REPLIES, x -> uid(r).equals(str(x, "toUserId"))).isEmpty() ? 0 : 1);
            return Backend.ok(d);
        });
        Backend.route("/material/reply/delete", r -> {
            JsonObject x = s().byId(M_REPLIES, r.param("id"));
            if (x == null || !uid(r).equals(str(x, "userId"))) return Backend.fail("只能删除自己的评论");
            s().remove(M_REPLIES, str(x, "id"));
            return Backend.ok(null);
        });
        Backend.route("/material/integral/getMaterialIntegral", r -> claim(r, "该资料没有可领取的积分"));
        Backend.route("/material/integral/getSurveyIntegral", r -> claim(r, "该问卷没有可领取的积分"));
        Backend.route("/material/config/points", r -> Backend.ok(Store.toArray(s().collection("qa_config_points"))));
        Backend.route("/material/drug/getBalance", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("balance", balance(uid(r)));
            return Backend.ok(d);
        });
        Backend.route("/material/reward/reward", r -> {
            int count = num(r.param("count", "0"));
            if (count <= 0 || !pay(r, count)) return Backend.fail("积分不足");
            mark(REWARDS, uid(r), r.param("bussinessId")).addProperty("integral", count);
            return Backend.ok(null);
        });
        Backend.route("/material/reward/getMaterialRewardList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : rewarders(r.param("businessId"))) {
                p.addProperty("value", String.valueOf(p.get("integral").getAsInt()));
                out.add(p);
            }
            return Backend.ok(page(out, r));
        });
    }

    /** A document of the document centre: an entry of type 4. */
    private static JsonObject document(String id) {
        JsonObject q = question(id);
        return q != null && "4".equals(str(q, "type")) ? q : null;
    }

    /** The documents in the shape of the document lists (HomeInformation). */
    private static Object documents(Backend.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : s().find(Q, q -> "4".equals(str(q, "type")) && filter.test(q))) {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"id", "name", "digest", "percentage", "canPoint", "createTime"}) if (q.has(k)) m.add(k, q.get(k));
            m.addProperty("replyCount", comments(str(q, "id")).size());
            m.addProperty("getPoint", has("qa_claims", uid(r), str(q, "id")) ? 0 : 1);
            JsonArray got = new JsonArray();
            for (JsonObject c : s().find("qa_claims", c -> str(c, "dataId").equals(str(q, "id")))) {
                JsonObject u = new JsonObject();
                u.addProperty("headUrl", str(s().byId("users", str(c, "userId")), "headPicFileName"));
                got.add(u);
            }
            m.add("getUser", got);
            m.addProperty("getPointCount", got.size());
            m.addProperty("aggPoint", num(str(q, "canPoint")) * s().collection("users").size());
            m.addProperty("surplusPoint", num(str(q, "canPoint")) * (s().collection("users").size() - got.size()));
            m.addProperty("likeCount", q.get("likes").getAsInt());
            m.addProperty("like", has(LIKES, uid(r), str(q, "id")) ? 1 : 0);
            out.add(m);
        }
        out.sort(byTime());
        return Backend.ok(page(out, r));
    }

    /** A document in the shape of MaterialDetailResult (content as text); a questionnaire the user submitted is answered. */
    private static Object material(Backend.Request r, String id) {
        JsonObject q = document(id);
        if (q == null) return Backend.fail("资料不存在");
        JsonObject m = new JsonObject();
        m.addProperty("id", str(q, "id"));
        m.addProperty("name", str(q, "name"));
        m.addProperty("content", str(q.getAsJsonObject("content"), "text"));
        m.addProperty("createTime", time(q));
        m.add("attachment", q.has("attachFiles") ? q.get("attachFiles") : new JsonArray());
        m.add("questionaries", answered(q, uid(r)));
        m.add("videos", q.has("videos") ? q.get("videos") : new JsonArray());
        return Backend.ok(m);
    }

    /** A document's questionnaires, each answered (answer 1, answerId) when the user submitted an answer sheet of it. */
    private static JsonArray answered(JsonObject document, String me) {
        JsonArray questionaries = document.has("questionaries") ? document.getAsJsonArray("questionaries").deepCopy() : new JsonArray();
        for (JsonElement e : questionaries) {
            JsonObject qn = e.getAsJsonObject();
            List<JsonObject> sheets = s().find("pay_answer_sheets", x -> str(x, "userId").equals(me)
                    && str(x, "surveyId").equals(str(qn, "questionaryId")) && x.has("submitTime"));
            qn.addProperty("answer", sheets.isEmpty() ? 0 : 1);
            qn.addProperty("answerId", sheets.isEmpty() ? "" : str(sheets.get(sheets.size() - 1), "id"));
        }
        return questionaries;
    }

    private static Object materialReply(Backend.Request r, String materialId, String replyId, String text, String toUserId) {
        String content = text.trim();
        if (document(materialId) == null) return Backend.fail("资料不存在");
        if (content.isEmpty()) return Backend.fail("请输入内容");
        JsonObject u = r.user();
        JsonObject x = new JsonObject();
        x.addProperty("materialId", materialId);
        if (replyId != null) {
            x.addProperty("replyId", replyId);
            x.addProperty("toUserId", toUserId);
            x.addProperty("toType", r.param("toType", "2"));
            x.addProperty("toReplyId", r.param("toReplyId", replyId));
            JsonObject to = s().byId("users", toUserId);
            x.addProperty("toUserName", to == null ? "" : str(to, "name"));
        }
        x.addProperty("userId", uid(r));
        x.addProperty("userName", str(u, "name"));
        x.addProperty("orgName", str(u, "department"));
        x.addProperty("content", content);
        x.addProperty("createTime", System.currentTimeMillis());
        x.addProperty("like", 0);
        x.addProperty("likeCount", 0);
        s().insert(M_REPLIES, x);
        return Backend.ok(x);
    }

    // ---------------------------------------------------------------- helpers

    private static Object list(String collection, Backend.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> found = s().find(collection, filter);
        found.sort(byTime());
        return Backend.ok(page(found, r));
    }

    private static JsonObject page(List<JsonObject> items, Backend.Request r) {
        int index = r.intParam("pageIndex", 0), size = r.intParam("pageSize", 20);
        JsonObject p = new JsonObject();
        p.add("pageData", Store.toArray(Store.page(items, index, size, false)));
        p.addProperty("pageIndex", index);
        p.addProperty("pageSize", size);
        p.addProperty("total", items.size());
        return p;
    }

    private static Comparator<JsonObject> byTime() {
        return (a, b) -> Long.compare(time(b), time(a));
    }

    private static long time(JsonObject o) {
        return o.has("createTime") ? o.get("createTime").getAsLong() : 0L;
    }

    private static int hot(JsonObject q) {
        return q.get("likes").getAsInt() + q.get("replyCount").getAsInt() + q.get("views").getAsInt();
    }

    private static JsonObject question(String id) {
        return s().byId(Q, id);
    }

    private static JsonObject creator(JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", str(u, "id"));
        c.addProperty("username", str(u, "name"));
        c.addProperty("headPic", str(u, "headPicFileName"));
        c.addProperty("title", str(u, "position"));
        c.addProperty("orgName", str(u, "department"));
        c.addProperty("orgId", str(u, "departId"));
        c.add("bizRoleCode", new JsonArray());
        return c;
    }

    private static String uid(Backend.Request r) {
        JsonObject u = r.user();
        return u == null ? "" : str(u, "id");
    }

    private static boolean mine(Backend.Request r, JsonObject q) {
        return uid(r).equals(str(q.getAsJsonObject("creator"), "userId"));
    }

    private static List<String> follows(Backend.Request r) {
        List<String> out = new ArrayList<>();
        for (JsonObject f : s().find(FOLLOWS, f -> str(f, "userId").equals(uid(r)))) out.add(str(f, "dataId"));
        return out;
    }

    /** A (user, data) pair of a relation collection (likes, collects, follows, rewards, reads, ...). */
    private static JsonObject find(String collection, String userId, String dataId) {
        List<JsonObject> found = s().find(collection, x -> str(x, "userId").equals(userId) && str(x, "dataId").equals(dataId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean has(String collection, String userId, String dataId) {
        return !userId.isEmpty() && find(collection, userId, dataId) != null;
    }

    private static JsonObject mark(String collection, String userId, String dataId) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("dataId", dataId);
        o.addProperty("time", System.currentTimeMillis());
        return s().insert(collection, o);
    }

    private static void unmark(String collection, String userId, String dataId) {
        s().collection(collection).removeIf(x -> str(x, "userId").equals(userId) && str(x, "dataId").equals(dataId));
    }

    private static void seen(String userId, String id) {
        if (!has(SEEN, userId, id)) mark(SEEN, userId, id);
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

    private static List<String> csv(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) for (String p : Arrays.asList(v.split(","))) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** A list sent as a JSON array, or as comma-separated text. */
    private static JsonArray jsonList(String v) {
        if (v == null || v.trim().isEmpty()) return new JsonArray();
        if (v.trim().startsWith("[")) return new JsonParser().parse(v).getAsJsonArray();
        JsonArray a = new JsonArray();
        for (String p : csv(v)) a.add(p);
        return a;
    }
}
