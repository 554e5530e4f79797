/*
 * Part of the backend stand-in (see Backend): the endpoints the program's start calls — sign-in
 * (accepts the users of data.json, refuses a wrong password; a new sign-in replaces the user's
 * earlier session), the session check of auto-login,
 * the signed-in user's privileges and the light apps those privileges open.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StartRoutes {

    private StartRoutes() {
    }

    public static void register() {
        Backend.route("/drugorg/auth/login", StartRoutes::login);
        Backend.route("/drugorg/auth/autoLogin", req -> req.user() == null ? Backend.fail("登录已过期，请重新登录") : Backend.ok(null));
        Backend.route("/drugorg/lightApp/getActions", StartRoutes::actions);
        Backend.route("/drugorg/lightApp/getApps", StartRoutes::apps);
    }

    /** telephone + password → tokens and the user's record, in the shape of the app's LoginRegisterResult. */
    static Object login(Backend.Request req) {
        Store store = Backend.store();
        JsonObject user = store.byField("users", "telephone", req.param("telephone", "").trim());
        if (user == null) return Backend.fail("该账号不存在");
        if (!user.get("password").getAsString().equals(req.param("password", ""))) return Backend.fail("密码错误");
        String id = user.get("id").getAsString();
        JsonObject company = store.byId("companies", text(user, "drugCompanyId"));
        JsonObject major = new JsonObject();
        for (String f : new String[]{"userId", "name", "telephone", "openId", "drugCompanyId", "treePath", "employeeId", "bizRoleCode"}) {
            major.addProperty(f, text(user, f));
        }
        major.addProperty("id", id);
        major.addProperty("headPicUrl", text(user, "headPicFileName"));
        major.addProperty("orgId", text(user, "departId"));
        major.addProperty("orgName", text(user, "department"));
        major.addProperty("title", text(user, "position"));
        for (String f : new String[]{"jobType", "status", "deptManager", "rootManager", "hidePhone"}) {
            major.add(f, user.get(f));
        }
        store.replaceSessions(id);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", store.login(id));
        data.addProperty("access_context", store.login(id));
        data.addProperty("companyName", company == null ? "" : text(company, "name"));
        data.add("majorUser", major);
        return Backend.ok(data);
    }

    /** The privileges of the signed-in user as action rows (actionType SUBSYSTEM / FEATURE / LIGHTAPP). */
    static Object actions(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        JsonArray out = new JsonArray();
        int n = 0;
        for (String p : privileges(user)) {
            int colon = p.indexOf(':');
            JsonObject a = new JsonObject();
            a.addProperty("id", text(user, "id") + "_" + (++n));
            a.addProperty("userId", text(user, "id"));
            a.addProperty("orgId", text(user, "departId"));
            a.addProperty("roleCode", text(user, "bizRoleCode"));
            a.addProperty("actionType", p.substring(0, colon));
            a.addProperty("actionCode", p.substring(colon + 1));
            a.addProperty("deleted", "0");
            a.addProperty("editable", "0");
            out.add(a);
        }
        return Backend.ok(out);
    }

    /** The light apps named in "ids" that the signed-in user may open, heaviest first. */
    static Object apps(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        List<String> asked = Arrays.asList(req.param("ids", "").split(","));
        List<String> allowed = privileges(user);
        List<JsonObject> apps = Backend.store().find("lightApps", a -> asked.contains(text(a, "appId"))
                && allowed.contains("LIGHTAPP:" + text(a, "appId")));
        apps.sort((a, b) -> b.get("weight").getAsInt() - a.get("weight").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject a : apps) {
            JsonObject copy = a.deepCopy();
            copy.addProperty("drugCompanyId", text(user, "drugCompanyId"));
            out.add(copy);
        }
        return Backend.ok(out);
    }

    static List<String> privileges(JsonObject user) {
        List<String> out = new ArrayList<>();
        if (user.has("privileges")) {
            for (JsonElement e : user.getAsJsonArray("privileges")) out.add(e.getAsString());
        }
        return out;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
