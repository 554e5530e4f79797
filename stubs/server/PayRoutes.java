/*
 * Part of the backend stand-in (see Backend): the survey module (questionnaire list and detail,
 * answering question by question, submitted answers) and the marketing promotions (list, detail,
 * survey records, red packets, the character frames of a template) of the com.bellalia.surveylibrary /
 * promotionsdk screens.
 * Questionnaires and promotions are seeded from pay-seed.json; answer sheets live in the store.
 * Red packets are billing: the packet pool holds no money, so grabbing one is refused.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PayRoutes {
    private static final String SURVEYS = "pay_surveys", PROMOTIONS = "pay_promotions", SHEETS = "pay_answer_sheets",
            RECORDS = "pay_survey_records";

    private PayRoutes() {
    }

    private static Store s() {
        return Backend.store();
    }

    public static void register() throws Exception {
        JsonObject seed = new JsonParser().parse(Backend.readFile("pay-seed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (s().collection(e.getKey()).isEmpty()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) s().collection(e.getKey()).add(item.getAsJsonObject());
            }
        }
        Backend.route("/survey/surveys/page-vo", PayRoutes::surveyPage);
        Backend.route("/survey/surveys/latest/*", r -> {
            JsonObject sv = survey(r.path.substring(r.path.lastIndexOf("/latest/i") + "/latest/i".length()));
            return sv == null ? Backend.fail("问卷不存在") : Backend.ok(detail(sv));
        });
        Backend.route("/survey/m/survey/getFirstQuestion", PayRoutes::firstQuestion);
        Backend.route("/survey/m/survey/saveAnswerAndReturnNextQuestion2", PayRoutes::saveAndNext);
        Backend.route("/survey/m/survey/submitAnswerSheet", r -> {
            JsonObject sheet = sheet(r.param("answerSheetId"), r);
            if (sheet == null) return Backend.fail("答卷不存在");
            sheet.addProperty("submitTime", System.currentTimeMillis());
            JsonObject d = new JsonObject();
            d.addProperty("id", str(sheet, "id"));
            return Backend.ok(d);
        });
        Backend.route("/survey/m/survey/getAnswerDetail", r -> answerDetail(sheet(r.param("answerSheetId"), r)));
        Backend.route("/faq/survey/getRecordDetail", r -> answerDetail(sheet(r.param("id"), r)));
        Backend.route("/online-marketing/survey/saveSurveyRecord", r -> {
            JsonObject rec = new JsonObject();
            rec.addProperty("userId", uid(r));
            rec.addProperty("promotionId", r.param("promotionId"));
            rec.addProperty("surveyId", r.param("surveyId"));
            rec.addProperty("answerId", r.param("answerId"));
            s().insert(RECORDS, rec);
            return Backend.ok(null);
        });
        Backend.route("/online-marketing/mobil/promotion/findPromotionList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : s().collection(PROMOTIONS)) {
                if (p.get("status").getAsInt() != 2) list.add(promotion(p, r));
            }
            JsonObject d = new JsonObject();
            d.add("pageData", list);
            return Backend.ok(d);
        });
        Backend.route("/online-marketing/mobil/promotion/getPromotionDetail/*", r -> {
            JsonObject p = s().byField(PROMOTIONS, "promotionId", r.path.substring(r.path.lastIndexOf('/') + 1));
            return p == null ? Backend.fail("推广活动不存在") : Backend.ok(promotion(p, r));
        });
        Backend.route("/files/promotion/*", PayRoutes::characterFrames);
        Backend.route("/online-marketing/redPackage/appReceiveRedEnvelope", r -> {
            JsonObject p = s().byField(PROMOTIONS, "promotionId", r.param("promotionId", ""));
            if (p == null || packet(p, r.param("redPaperId", "")) == null) return Backend.fail("红包不存在");
            return Backend.fail("红包余额不足，领取失败");
        });
    }

    // ---------------------------------------------------------------- questionnaires

    private static Object surveyPage(Backend.Request r) {
        String kw = r.param("kw", ""), app = r.param("appName", "");
        List<JsonObject> found = s().find(SURVEYS, sv -> str(sv, "title").contains(kw) && (app.isEmpty() || str(sv, "appName").equals(app)));
        int size = r.intParam("pageSize", 20), index = r.intParam("pageIndex", 0);
        JsonArray page = new JsonArray();
        for (JsonObject sv : Store.page(found, index, size, false)) {
            JsonObject m = new JsonObject();
            m.addProperty("id", str(sv, "id"));
            m.addProperty("title", str(sv, "title"));
            m.addProperty("appNameTitle", str(sv, "appNameTitle"));
            page.add(m);
        }
        JsonObject d = new JsonObject();
        d.add("pageData", page);
        d.addProperty("total", found.size());
        return Backend.ok(d);
    }

    private static JsonObject detail(JsonObject sv) {
        JsonObject d = new JsonObject();
        d.addProperty("title", str(sv, "title"));
        d.addProperty("appNameTitle", str(sv, "appNameTitle"));
        d.add("createTime", sv.get("createTime"));
        JsonArray qs = new JsonArray();
        for (JsonElement e : sv.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject(), item = new JsonObject(), question = q.deepCopy();
            question.remove("options");
            item.add("question", question);
            item.add("options", q.getAsJsonArray("options"));
            qs.add(item);
        }
        d.add("questionList", qs);
        return d;
    }

    private static Object firstQuestion(Backend.Request r) {
        JsonObject sv = survey(r.param("surveyId", ""));
        if (sv == null) return Backend.fail("问卷不存在");
        JsonObject sheet = sheet(r.param("answerSheetId"), r);
        if (sheet == null) {
            sheet = new JsonObject();
            sheet.addProperty("userId", uid(r));
            sheet.addProperty("surveyId", str(sv, "id"));
            sheet.add("answers", new JsonObject());
            s().insert(SHEETS, sheet);
        }
        return Backend.ok(questionData(sv, sheet, 0));
    }

    private static Object saveAndNext(Backend.Request r) {
        JsonObject sheet = sheet(r.param("answerSheetId"), r);
        if (sheet == null) {
            // The first answer comes without a sheet id: it goes to the user's open sheet of the survey.
            List<JsonObject> open = s().find(SHEETS, x -> str(x, "userId").equals(uid(r))
                    && str(x, "surveyId").equals(r.param("surveyId", "")) && !x.has("submitTime"));
            sheet = open.isEmpty() ? null : open.get(open.size() - 1);
        }
        JsonObject sv = sheet == null ? null : survey(str(sheet, "surveyId"));
        if (sv == null) return Backend.fail("答卷不存在");
        JsonArray qs = sv.getAsJsonArray("questions");
        int at = -1;
        for (int i = 0; i < qs.size(); i++) {
            if (str(qs.get(i).getAsJsonObject(), "seq").equals(r.param("seq", ""))) at = i;
        }
        if (at < 0) return Backend.fail("题目不存在");
        JsonObject q = qs.get(at).getAsJsonObject(), answer = new JsonObject();
        String optionSeqs = r.param("optionSeqs", ""), text = r.param("text", "");
        if (q.get("type").getAsInt() == 2 || q.get("type").getAsInt() == 3) {
            if (text.isEmpty()) return Backend.fail("答案不能为空");
        } else {
            for (String seq : optionSeqs.split(",")) {
                if (option(q, seq) == null) return Backend.fail("请选择选项");
            }
        }
        answer.addProperty("optionSeqs", optionSeqs);
        answer.addProperty("text", text);
        sheet.getAsJsonObject("answers").add(str(q, "seq"), answer);
        return Backend.ok(questionData(sv, sheet, at + 1));
    }

    /** The question at index of the survey with the sheet's state; past the last one, ifFinished 1. */
    private static JsonObject questionData(JsonObject sv, JsonObject sheet, int index) {
        JsonArray qs = sv.getAsJsonArray("questions");
        JsonObject d = new JsonObject();
        d.addProperty("answerSheetId", str(sheet, "id"));
        d.addProperty("desc", str(sv, "desc"));
        d.addProperty("totalCount", String.valueOf(qs.size()));
        d.addProperty("ifFinished", index >= qs.size() ? 1 : 0);
        if (index < qs.size()) {
            JsonObject q = qs.get(index).getAsJsonObject(), question = q.deepCopy();
            question.remove("options");
            d.add("question", question);
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                JsonObject c = o.getAsJsonObject().deepCopy();
                c.remove("ifRight");
                options.add(c);
            }
            d.add("options", options);
        }
        return d;
    }

    private static Object answerDetail(JsonObject sheet) {
        if (sheet == null) return Backend.fail("答卷不存在");
        JsonObject sv = survey(str(sheet, "surveyId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : sv.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = sheet.getAsJsonObject("answers").getAsJsonObject(str(q, "seq"));
            if (a == null) continue;
            JsonObject question = q.deepCopy(), item = new JsonObject();
            JsonArray right = new JsonArray(), chosen = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("ifRight").getAsInt() == 1) right.add(o);
            }
            question.add("options", right);
            if (!str(a, "text").isEmpty()) {
                JsonObject t = new JsonObject();
                t.addProperty("name", str(a, "text"));
                chosen.add(t);
            } else {
                for (String seq : str(a, "optionSeqs").split(",")) chosen.add(option(q, seq));
            }
            item.add("question", question);
            item.add("options", chosen);
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", str(sheet, "id"));
        d.addProperty("submitTimeStr", sheet.has("submitTime")
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(sheet.get("submitTime").getAsLong())) : "");
        d.add("answerList", list);
        return Backend.ok(d);
    }

    // ---------------------------------------------------------------- promotions

    /** The promotion with the user's saved survey answers (surveyId → answer sheet id). */
    private static JsonObject promotion(JsonObject p, Backend.Request r) {
        JsonObject out = p.deepCopy(), answers = new JsonObject();
        for (JsonObject rec : s().find(RECORDS, x -> str(x, "userId").equals(uid(r)) && str(x, "promotionId").equals(str(p, "promotionId")))) {
            answers.addProperty(str(rec, "surveyId"), str(rec, "answerId"));
        }
        out.add("userAnswerMap", answers);
        JsonObject template = out.getAsJsonObject("template");
        template.addProperty("charactorPicUrl", Backend.baseUrl() + str(template, "charactorPicUrl"));
        return out;
    }

    /** A template's character frames: name.zip holding name/role_1.png, one plain frame (promotion-frame.png). */
    private static Object characterFrames(Backend.Request r) throws Exception {
        if (s().find(PROMOTIONS, p -> r.path.endsWith(str(p.getAsJsonObject("template"), "charactorPicUrl"))).isEmpty()) {
            return Backend.fail("没有这个文件");
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".zip", "");
        File frame = new File(new File(System.getProperty("backend.data", "stubs/server/data.json")).getParentFile(), "promotion-frame.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/role_1.png"));
            zip.write(Files.readAllBytes(frame.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static JsonObject packet(JsonObject p, String redPackageId) {
        for (JsonElement e : p.getAsJsonArray("promotionItemList")) {
            if (str(e.getAsJsonObject(), "redPackageId").equals(redPackageId)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject survey(String id) {
        return s().byId(SURVEYS, id);
    }

    private static JsonObject sheet(String id, Backend.Request r) {
        JsonObject sheet = id == null || id.isEmpty() ? null : s().byId(SHEETS, id);
        return sheet != null && str(sheet, "userId").equals(uid(r)) ? sheet : null;
    }

    private static JsonObject option(JsonObject q, String seq) {
        for (JsonElement o : q.getAsJsonArray("options")) {
            if (str(o.getAsJsonObject(), "seq").equals(seq)) return o.getAsJsonObject();
        }
        return null;
    }

    private static String uid(Backend.Request r) {
        JsonObject u = r.user();
        return u == null ? r.param("userId", "") : str(u, "id");
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
