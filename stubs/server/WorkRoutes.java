/*
 * Stand-in endpoints of the app's own account and QR jobs: password change and the web/desk
 * QR sign-in (verify the scanned key, then confirm it); the red-packet assistant's company packets
 * (billing: a company's packet balance is 0 unless a test sets one, so a send is refused); the
 * company's goods groups (seeded from work-seed.json) and the SMS codes of a password reset.
 * Part of the backend stand-in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class WorkRoutes {

    private WorkRoutes() {
    }

    public static void register() {
        try {
            JsonObject seed = new JsonParser().parse(Backend.readFile("work-seed.json")).getAsJsonObject();
            for (String name : seed.keySet()) {
                if (Backend.store().collection(name).isEmpty()) {
                    for (JsonElement item : seed.getAsJsonArray(name)) Backend.store().collection(name).add(item.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Backend.route("/drugorg/goodsGroup/getGoodsGroups", r -> r.user() == null ? Backend.fail("登录已过期，请重新登录")
                : Backend.ok(Store.toArray(Backend.store().find("goodsGroups",
                        g -> g.get("drugCompanyId").equals(r.user().get("drugCompanyId"))))));
        Backend.route("/drugorg/user/modifyPassword", WorkRoutes::modifyPassword);
        Backend.route("/drugorg/auth/verify", WorkRoutes::verifyQr);
        Backend.route("/drugorg/auth/confirm", WorkRoutes::confirmQr);
        Backend.route("/drugorg/auth/preResetPassword", WorkRoutes::sendCode);
        Backend.route("/drugorg/auth/getVoiceCode", WorkRoutes::sendCode);
        Backend.route("/drugorg/auth/checkRegisterTelephone", r -> Backend.ok(Backend.store().byField("users", "telephone", r.param("newPhone", "")) == null ? 0 : 1));
        Backend.route("/drugorg/auth/verifyResetPassword", r -> code(r) == null ? Backend.fail("验证码错误") : Backend.ok(null));
        Backend.route("/drugorg/auth/resetPassword", WorkRoutes::resetPassword);
        Backend.route("/drugorg/doctor/inviteQrCode", WorkRoutes::inviteCode);
        Backend.route("/phoneService/phone/checkAuth", r -> r.user() == null ? Backend.fail("登录已过期，请重新登录")
                : Backend.ok(r.user().get("privileges").toString().contains("FEATURE:VOICE")));
        Backend.route("/drugorg/packet/available", r -> r.user() == null ? Backend.fail("登录已过期，请重新登录")
                : Backend.ok(available(r.user(), null)));
        Backend.route("/drugorg/packet/getPackets", WorkRoutes::packets);
        Backend.route("/drugorg/packet/pack", r -> savePacket(r, 0));
        Backend.route("/drugorg/packet/send", r -> savePacket(r, 1));
        Backend.route("/drugorg/packet/del", WorkRoutes::deletePacket);
        Backend.route("/drugorg/packet/copy", WorkRoutes::copyPacket);
    }

    /** The SMS gateway is out of reach: a code (4 digits by voice, 6 by SMS) is made and kept in "smsCodes" (a test reads it there). */
    static Object sendCode(Backend.Request req) {
        String phone = req.param("telephone", "");
        if (Backend.store().byField("users", "telephone", phone) == null) return Backend.fail("该手机号未注册");
        boolean voice = req.path.endsWith("getVoiceCode");
        int n = new java.util.Random().nextInt(voice ? 9000 : 900000);
        JsonObject sms = new JsonObject();
        sms.addProperty("id", Backend.store().newId());
        sms.addProperty("telephone", phone);
        sms.addProperty("code", String.valueOf((voice ? 1000 : 100000) + n));
        Backend.store().insert("smsCodes", sms);
        JsonObject data = new JsonObject();
        data.addProperty("smsid", sms.get("id").getAsString());
        return Backend.ok(data);
    }

    static JsonObject code(Backend.Request req) {
        JsonObject sms = Backend.store().byId("smsCodes", req.param("smsid", ""));
        return sms != null && sms.get("telephone").getAsString().equals(req.param("telephone", ""))
                && sms.get("code").getAsString().equals(req.param("ranCode", "")) ? sms : null;
    }

    static Object resetPassword(Backend.Request req) {
        JsonObject sms = code(req);
        if (sms == null) return Backend.fail("验证码错误");
        String password = req.param("password", "");
        if (password.isEmpty()) return Backend.fail("请输入新密码");
        Backend.store().byField("users", "telephone", req.param("telephone", "")).addProperty("password", password);
        Backend.store().remove("smsCodes", sms.get("id").getAsString());
        return Backend.ok(null);
    }

    /** The query a colleague's doctor-invite page carries: one lasting invite code per colleague (kept in doctorInvites). */
    static Object inviteCode(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        String userId = user.get("id").getAsString();
        JsonObject invite = Backend.store().byField("doctorInvites", "userId", userId);
        if (invite == null) {
            invite = new JsonObject();
            invite.addProperty("userId", userId);
            invite.addProperty("code", Long.toString(Math.abs(new java.util.Random().nextLong()), 36));
            Backend.store().insert("doctorInvites", invite);
        }
        return Backend.ok("inviter=" + userId + "&code=" + invite.get("code").getAsString());
    }

    /** The company's packet balance in cents (collection packetBalances; none = 0) less the packed, unsent packets. */
    static long available(JsonObject user, String exceptId) {
        String company = user.get("drugCompanyId").getAsString();
        JsonObject account = Backend.store().byField("packetBalances", "drugCompanyId", company);
        long left = account == null ? 0 : account.get("balance").getAsLong();
        for (JsonObject p : Backend.store().find("packets", o -> company.equals(o.get("drugCompanyId").getAsString())
                && o.get("status").getAsInt() == 0 && !o.get("id").getAsString().equals(exceptId))) {
            left -= p.get("totalMoney").getAsLong();
        }
        return left;
    }

    static Object packets(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        List<String> states = Arrays.asList(req.param("status", "0").split(","));
        List<JsonObject> mine = Backend.store().find("packets", o -> o.get("creator").getAsString().equals(user.get("id").getAsString())
                && states.contains(o.get("status").getAsString()));
        int pageIndex = req.intParam("pageIndex", 0);
        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", pageIndex);
        data.add("pageData", Store.toArray(Store.page(mine, pageIndex, req.intParam("pageSize", 20), false)));
        return Backend.ok(data);
    }

    /** Pack (status 0) or send (status 1) a new or packed packet; its total must fit the available balance. */
    static Object savePacket(Backend.Request req, int status) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        String id = req.param("id", "");
        JsonObject old = id.isEmpty() ? null : Backend.store().byId("packets", id);
        if (!id.isEmpty() && (old == null || old.get("status").getAsInt() != 0)) return Backend.fail("红包不存在");
        Set<String> people = recipients(user, req.param("toUserIds", ""), req.param("toOrgIds", ""));
        JsonArray levels = new JsonParser().parse(req.param("levels", "[]")).getAsJsonArray();
        if (req.param("title", "").isEmpty() || people.isEmpty() || levels.size() == 0) return Backend.fail("红包信息不完整");
        long total = 0;
        int given = 0;
        for (int i = 0; i < levels.size(); i++) {
            JsonObject level = levels.get(i).getAsJsonObject();
            int count = i == levels.size() - 1 ? people.size() - given
                    : Math.min(people.size() - given, Math.round(people.size() * level.get("scale").getAsInt() / 100f));
            given += count;
            total += (long) count * level.get("money").getAsLong();
        }
        if (total > available(user, id)) return Backend.fail("可用余额不足，请先充值");
        JsonObject packet = old != null ? old : new JsonObject();
        for (String k : new String[]{"title", "msg", "toUserIds", "toOrgIds", "levels", "style"}) {
            packet.addProperty(k.equals("levels") ? "level" : k, req.param(k, ""));
        }
        packet.addProperty("status", status);
        packet.addProperty("totalMoney", total);
        packet.addProperty("totalUser", people.size());
        packet.addProperty("creator", user.get("id").getAsString());
        packet.addProperty("name", user.get("name").getAsString());
        packet.addProperty("drugCompanyId", user.get("drugCompanyId").getAsString());
        packet.addProperty("updatorDate", System.currentTimeMillis());
        if (old == null) Backend.store().insert("packets", packet);
        if (status == 1) {
            JsonObject account = Backend.store().byField("packetBalances", "drugCompanyId", user.get("drugCompanyId").getAsString());
            account.addProperty("balance", account.get("balance").getAsLong() - total);
        }
        return Backend.ok(packet.get("id").getAsString());
    }

    /** The chosen colleagues plus everyone under the chosen departments' tree paths. */
    static Set<String> recipients(JsonObject user, String toUserIds, String toOrgIds) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : toUserIds.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (toOrgIds.trim().startsWith("[")) {
            for (JsonElement org : new JsonParser().parse(toOrgIds).getAsJsonArray()) {
                String path = org.getAsJsonObject().get("treePath").getAsString();
                for (JsonObject u : Backend.store().find("users", o -> o.get("drugCompanyId").equals(user.get("drugCompanyId"))
                        && (o.get("treePath").getAsString() + "/").startsWith(path + "/"))) {
                    ids.add(u.get("id").getAsString());
                }
            }
        }
        return ids;
    }

    static Object deletePacket(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        JsonObject p = Backend.store().byId("packets", req.param("id", ""));
        if (p == null || p.get("status").getAsInt() != 0 || !p.get("creator").getAsString().equals(user.get("id").getAsString())) {
            return Backend.fail("红包不存在");
        }
        Backend.store().remove("packets", p.get("id").getAsString());
        return Backend.ok(p.get("id").getAsString());
    }

    /** A copy is a new packed packet with the same fields; it must fit the available balance too. */
    static Object copyPacket(Backend.Request req) {
        JsonObject user = req.user();
        if (user == null) return Backend.fail("登录已过期，请重新登录");
        JsonObject p = Backend.store().byId("packets", req.param("id", ""));
        if (p == null || !p.get("creator").getAsString().equals(user.get("id").getAsString())) return Backend.fail("红包不存在");
        if (p.get("totalMoney").getAsLong() > available(user, null)) return Backend.fail("可用余额不足，请先充值");
        JsonObject copy = p.deepCopy();
        copy.remove("id");
        copy.addProperty("status", 0);
        copy.addProperty("updatorDate", System.currentTimeMillis());
        return Backend.ok(Backend.store().insert("packets", copy).get("id").getAsString());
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
