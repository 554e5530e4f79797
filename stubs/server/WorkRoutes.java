/*
 * Stand-in endpoints of the app's own account and QR jobs: password change and the web/desk
 * QR sign-in (verify the scanned key, then confirm it). Part of the backend stand-in.
 */
package server;

import com.google.gson.JsonObject;

public final class WorkRoutes {

    private WorkRoutes() {
    }

    public static void register() {
        Backend.route("/drugorg/user/modifyPassword", WorkRoutes::modifyPassword);
        Backend.route("/drugorg/auth/verify", WorkRoutes::verifyQr);
        Backend.route("/drugorg/auth/confirm", WorkRoutes::confirmQr);
    }

    static Object modifyPassword(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        if (!user.get("password").getAsString().equals(req.param("oldPassword", ""))) return Backend.fail("原密码错误");
        String newPassword = req.param("newPassword", "");
        if (newPassword.isEmpty()) return Backend.fail("请输入新密码");
        user.addProperty("password", newPassword);
        return Backend.ok(null);
    }

    /** A key is "web-<n>" or "eda-<n>" (the page that shows the code); a confirmed key is spent. */
    static Object verifyQr(Backend.Request req) {
        String key = req.param("key", "");
        JsonObject used = Backend.store().byField("qrLogins", "key", key);
        JsonObject o = Backend.fail("登录授权已经过期");
        if (used == null && key.startsWith("web-")) o.addProperty("resultCode", 1050002);
        else if (used == null && key.startsWith("eda-")) o.addProperty("resultCode", 1050001);
        return o;
    }

    static Object confirmQr(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        String key = req.param("key", "");
        if (Backend.store().byField("qrLogins", "key", key) != null) return Backend.fail("登录授权已经过期");
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("userId", user.get("id").getAsString());
        Backend.store().insert("qrLogins", item);
        return Backend.ok(null);
    }
}
