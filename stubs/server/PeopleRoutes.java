/*
 * Part of the backend stand-in (see Backend): the company's people and places — the contact book,
 * the organisation tree, doctors and doctor friends (also by their QR code), hospitals (search,
 * nearby) and the sign-ins and visits of the users. Reads and changes the collections of data.json (users, departments,
 * doctors, hospitals) and keeps "signs" of its own.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PeopleRoutes {

    private PeopleRoutes() {
    }

    public static void register() {
        Backend.route("/drugorg/contact/getContacts", PeopleRoutes::contacts);
        Backend.route("/drugorg/org/getDeptStruct", PeopleRoutes::deptStruct);
        Backend.route("/drugorg/org/getOrgTree", PeopleRoutes::orgTree);
        Backend.route("/drugorg/doctor/getFriends", PeopleRoutes::doctorFriends);
        Backend.route("/drugorg/doctor/addFriend", PeopleRoutes::addFriend);
        Backend.route("/drugorg/doctor/search", PeopleRoutes::searchDoctors);
        Backend.route("/drugorg/doctor/getInfo", PeopleRoutes::doctorByPhone);
        Backend.route("/drugorg/user/getOpenIds", req -> ids(req, "userIdList", "userId"));
        Backend.route("/drugorg/user/getUserIds", req -> ids(req, "openIdList", "openId"));
        Backend.route("/drugorg/doctor/invite", PeopleRoutes::inviteDoctor);
        Backend.route("/drugorg/hospital/getAllDoctors", PeopleRoutes::hospitalDoctors);
        Backend.route("/drugorg/hospital/getDoctors", PeopleRoutes::hospitalDoctors);
        Backend.route("/drugorg/hospital/search", PeopleRoutes::searchHospitals);
        Backend.route("/drugorg/hospital/nearby", PeopleRoutes::nearbyHospitals);
        Backend.route("/drugorg/hospital/add", PeopleRoutes::addHospital);
        Backend.route("/drugorg/sign/createOrUpdate", PeopleRoutes::sign);
        Backend.route("/drugorg/sign/today", PeopleRoutes::signsToday);
        Backend.route("/drugorg/visit/list", PeopleRoutes::visits);
        Backend.route("/health/qr/wxQrScanning", PeopleRoutes::doctorByQr);
        Backend.route("/health/qr/scanning", PeopleRoutes::doctorByQr);
    }

    /** A doctor's QR code (WeChat's or the app's own): its ticket "tk" is the doctor's open id here. */
    static Object doctorByQr(Backend.Request req) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        JsonObject d = Backend.store().byField("doctors", "openId", req.param("tk"));
        if (d == null) return Backend.fail("无效的二维码");
        JsonObject o = doctor(d, req.user());
        JsonObject doctor = new JsonObject();
        for (String f : new String[]{"departments", "hospital", "title", "skill"}) {
            doctor.add(f, o.remove(f));
        }
        o.add("doctor", doctor);
        return Backend.ok(o);
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** The contact book as the sync reads it: two header lines, "ts=<time>", then one colleague (JSON) a line. */
    static Object contacts(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        StringBuilder out = new StringBuilder("contacts\r\n1\r\nts=" + System.currentTimeMillis());
        for (JsonObject u : Backend.store().find("users", u -> text(u, "drugCompanyId").equals(text(me, "drugCompanyId")))) {
            JsonObject c = new JsonObject();
            for (String f : new String[]{"userId", "name", "telephone", "openId", "employeeId", "treePath", "drugCompanyId", "bizRoleCode"}) {
                c.addProperty(f, text(u, f));
            }
            c.addProperty("title", text(u, "position"));
            c.addProperty("orgId", text(u, "departId"));
            c.addProperty("orgName", text(u, "department"));
            c.addProperty("pinYin", text(u, "simpinyin"));
            c.addProperty("fullPinYin", text(u, "allpinyin"));
            c.addProperty("headPicUrl", text(u, "headPicFileName"));
            c.addProperty("active", text(u, "userStatus"));
            c.addProperty("status", text(u, "status"));
            for (String f : new String[]{"jobType", "deptManager", "rootManager", "hidePhone", "senior"}) {
                c.add(f, u.get(f));
            }
            out.append("\r\n").append(c);
        }
        return out.toString();
    }

    /** One department: its direct sub-departments and the user ids of the colleagues in it. */
    static Object deptStruct(Backend.Request req) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        String orgId = req.param("orgId", "0");
        JsonArray departments = new JsonArray();
        for (JsonObject d : Backend.store().find("departments", d -> text(d, "parentId").equals(orgId))) {
            departments.add(department(d));
        }
        JsonArray users = new JsonArray();
        for (JsonObject u : Backend.store().find("users", u -> text(u, "departId").equals(orgId))) {
            users.add(Integer.parseInt(text(u, "userId")));
        }
        JsonObject data = new JsonObject();
        data.add("departments", departments);
        data.add("users", users);
        return Backend.ok(data);
    }

    static JsonObject department(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "parentId", "treePath"}) {
            o.addProperty(f, text(d, f));
        }
        o.addProperty("type", text(d, "type"));
        return o;
    }

    /** The company's organisation tree: the roots with their nested subList. */
    static Object orgTree(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        String company = req.param("drugCompanyId", text(me, "drugCompanyId"));
        return Backend.ok(subTree("0", company));
    }

    static JsonArray subTree(String parentId, String company) {
        JsonArray out = new JsonArray();
        for (JsonObject d : Backend.store().find("departments",
                d -> text(d, "parentId").equals(parentId) && text(d, "drugCompanyId").equals(company))) {
            JsonObject o = department(d);
            o.addProperty("enterpriseId", company);
            o.add("subList", subTree(text(d, "id"), company));
            out.add(o);
        }
        return out;
    }

    /** A doctor as the app reads it (db Doctor), with friend = 1 when the doctor is the user's friend. */
    static JsonObject doctor(JsonObject d, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"userId", "name", "telephone", "hospital", "hospitalId", "departments", "title", "skill", "headPicFileName"}) {
            o.addProperty(f, text(d, f));
        }
        o.addProperty("sex", "女".equals(text(d, "sex")) ? 2 : 1);
        o.addProperty("status", text(d, "status").isEmpty() ? 0 : Integer.parseInt(text(d, "status")));
        boolean friend = isFriend(d, me);
        o.addProperty("friend", friend ? 1 : 0);
        o.addProperty("isFriend", friend);
        return o;
    }

    static boolean isFriend(JsonObject d, JsonObject me) {
        if (me == null || !d.has("friendOf")) return false;
        for (JsonElement e : d.getAsJsonArray("friendOf")) {
            if (e.getAsString().equals(text(me, "id"))) return true;
        }
        return false;
    }

    static JsonArray doctors(List<JsonObject> list, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list) out.add(doctor(d, me));
        return out;
    }

    static Object doctorFriends(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        return Backend.ok(doctors(Backend.store().find("doctors", d -> isFriend(d, me)), me));
    }

    static Object addFriend(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        JsonObject d = Backend.store().byField("doctors", "userId", req.param("doctorId"));
        if (d == null) return Backend.fail("该医生不存在");
        synchronized (Backend.store()) {
            if (!d.has("friendOf")) d.add("friendOf", new JsonArray());
            if (!isFriend(d, me)) d.getAsJsonArray("friendOf").add(text(me, "id"));
        }
        return Backend.ok(doctor(d, me));
    }

    /** Doctors whose name holds the keyword (in one hospital when hospitalId is given). */
    static Object searchDoctors(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        String hospitalId = req.param("hospitalId", "");
        String keyword = req.param("keyword", "");
        if (keyword.isEmpty()) return Backend.fail("请输入医生姓名");
        return Backend.ok(doctors(Backend.store().find("doctors", d -> contains(text(d, "name"), keyword)
                && (hospitalId.isEmpty() || text(d, "hospitalId").equals(hospitalId))), me));
    }

    /** The colleagues and doctors named in the JSON body's list (by userId or openId): their userId, openId, userType. */
    static Object ids(Backend.Request req, String list, String field) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        JsonArray out = new JsonArray();
        if (req.json != null && req.json.has(list)) {
            for (JsonElement e : req.json.getAsJsonArray(list)) {
                JsonObject u = Backend.store().byField("users", field, e.getAsString());
                JsonObject d = u != null ? null : Backend.store().byField("doctors", field, e.getAsString());
                JsonObject found = u != null ? u : d;
                if (found == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userId", text(found, "userId"));
                o.addProperty("openId", text(found, "openId"));
                o.addProperty("userType", u != null ? u.get("userType").getAsInt() : 1);
                out.add(o);
            }
        }
        return Backend.ok(out);
    }

    /** The doctor with this telephone (data null when no doctor has it). */
    static Object doctorByPhone(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        JsonObject d = Backend.store().byField("doctors", "telephone", req.param("telephone", ""));
        return Backend.ok(d == null ? null : doctor(d, me));
    }

    /** Keeps an SMS invitation of a doctor (doctorName) by the user and answers the text of the SMS. */
    static Object inviteDoctor(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        String name = req.param("doctorName", "").trim();
        if (name.isEmpty()) return Backend.fail("您未输入被邀请医生的姓名");
        JsonObject invite = new JsonObject();
        invite.addProperty("userId", text(me, "id"));
        invite.addProperty("doctorName", name);
        invite.addProperty("way", req.param("way", ""));
        invite.addProperty("inviteActivityId", req.param("inviteActivityId", ""));
        invite = Backend.store().insert("invites", invite);
        return Backend.ok(name + "医生您好，" + text(me, "name") + "邀请您成为好友，注册请用邀请码 " + text(invite, "id"));
    }

    /** The doctors of a hospital (of every hospital when no hospitalId is given), grouped by department (departments, enterpriseUserList). */
    static Object hospitalDoctors(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        String hospitalId = req.param("hospitalId", "");
        String keyword = req.param("keyword", "");
        List<JsonObject> hospitals = Backend.store().find("hospitals", h -> hospitalId.isEmpty() || text(h, "id").equals(hospitalId));
        if (hospitals.isEmpty()) return Backend.fail("该医院不存在");
        List<String> names = new ArrayList<>();
        for (JsonObject h : hospitals) {
            for (JsonElement e : h.getAsJsonArray("departments")) if (!names.contains(e.getAsString())) names.add(e.getAsString());
        }
        JsonArray out = new JsonArray();
        for (String name : names) {
            List<JsonObject> list = Backend.store().find("doctors", d -> (hospitalId.isEmpty() || text(d, "hospitalId").equals(hospitalId))
                    && text(d, "departments").equals(name) && contains(text(d, "name"), keyword));
            JsonObject dept = new JsonObject();
            dept.addProperty("departments", name);
            dept.add("enterpriseUserList", doctors(list, me));
            out.add(dept);
        }
        return Backend.ok(out);
    }

    /** A hospital as the app reads it (HospitalMayForVisit.Data.HospitalInfo). */
    static JsonObject hospital(JsonObject h, int types) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "address", "city", "country", "level"}) {
            o.addProperty(f, text(h, f));
        }
        o.addProperty("hospitalId", text(h, "id"));
        o.addProperty("hospitalCode", text(h, "id"));
        o.addProperty("lat", h.get("lat").getAsDouble());
        o.addProperty("lng", h.get("lng").getAsDouble());
        o.addProperty("types", types);
        return o;
    }

    /** Hospitals whose name holds the keyword, one page (pageIndes from 1, pageSize). */
    static Object searchHospitals(Backend.Request req) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        List<JsonObject> found = Backend.store().search("hospitals", "name", req.param("keyword", ""));
        JsonArray out = new JsonArray();
        for (JsonObject h : Store.page(found, req.intParam("pageIndes", 1), req.intParam("pageSize", 20), true)) {
            out.add(hospital(h, 2));
        }
        return Backend.ok(out);
    }

    /** Hospitals near a place: within 5 km (possible), the same city, and the rest of the country. */
    static Object nearbyHospitals(Backend.Request req) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        double lat = Double.parseDouble(req.param("lat", "0"));
        double lng = Double.parseDouble(req.param("lng", "0"));
        String city = req.param("city", "");
        String name = req.param("name", "");
        JsonArray possible = new JsonArray();
        JsonArray sameCity = new JsonArray();
        JsonArray country = new JsonArray();
        for (JsonObject h : Backend.store().search("hospitals", "name", name)) {
            if (distance(lat, lng, h.get("lat").getAsDouble(), h.get("lng").getAsDouble()) <= 5000) {
                possible.add(hospital(h, 1));
            } else if (!city.isEmpty() && city.equals(text(h, "city"))) {
                sameCity.add(hospital(h, 3));
            } else {
                country.add(hospital(h, 4));
            }
        }
        JsonObject data = new JsonObject();
        data.add("possible", possible);
        data.add("city", sameCity);
        data.add("country", country);
        data.add("pageData", new JsonArray());
        return Backend.ok(data);
    }

    /** A hospital added by hand (name, address); it has no place on the map and no departments yet. */
    static Object addHospital(Backend.Request req) {
        if (req.user() == null) return Backend.fail("登录已过期，请重新登录");
        String name = req.param("name", "").trim();
        if (name.isEmpty()) return Backend.fail("请输入医院名称");
        if (Backend.store().byField("hospitals", "name", name) != null) return Backend.fail("该医院已存在");
        JsonObject h = new JsonObject();
        h.addProperty("name", name);
        h.addProperty("address", req.param("address", ""));
        h.addProperty("lat", 0);
        h.addProperty("lng", 0);
        h.add("departments", new JsonArray());
        return Backend.ok(hospital(Backend.store().insert("hospitals", h), 0));
    }

    /** Signs the user in at a place (coordinate "lng,lat", addressName); type "2" with a doctor is a visit. */
    static Object sign(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        String coordinate = req.param("coordinate", "");
        String addressName = req.param("addressName", "").trim();
        if (addressName.isEmpty() || !coordinate.contains(",")) return Backend.fail("请选择签到地点");
        String type = req.param("type", "1");
        if ("2".equals(type) && req.param("doctorId", "").isEmpty()) return Backend.fail("请选择拜访的医生");
        JsonObject s = new JsonObject();
        s.addProperty("userId", text(me, "id"));
        s.addProperty("time", System.currentTimeMillis());
        s.addProperty("coordinate", coordinate);
        s.addProperty("address", req.param("address", addressName));
        s.addProperty("addressName", addressName);
        s.addProperty("remark", req.param("remark", ""));
        s.addProperty("type", type);
        s.addProperty("doctorId", req.param("doctorId", ""));
        s.addProperty("doctorName", req.param("doctorName", ""));
        Backend.store().insert("signs", s);
        JsonObject signed = s.deepCopy();
        signed.add("tag", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("signed", signed);
        return Backend.ok(data);
    }

    static List<JsonObject> signsOf(JsonObject me, long from) {
        List<JsonObject> list = Backend.store().find("signs", s -> text(s, "userId").equals(text(me, "id"))
                && s.get("time").getAsLong() >= from);
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    /** The user's sign-ins of today, newest first. */
    static Object signsToday(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JsonArray list = new JsonArray();
        for (JsonObject s : signsOf(me, today.getTimeInMillis())) {
            JsonObject o = new JsonObject();
            o.addProperty("signedId", text(s, "id"));
            for (String f : new String[]{"address", "addressName", "coordinate", "remark"}) o.addProperty(f, text(s, f));
            o.addProperty("longTime", s.get("time").getAsLong());
            o.add("tag", new JsonArray());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Backend.ok(data);
    }

    /** The user's visits (sign-ins of type "2"), grouped by day, newest first. */
    static Object visits(Backend.Request req) {
        JsonObject me = req.user();
        if (me == null) return Backend.fail("登录已过期，请重新登录");
        Map<String, JsonArray> days = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject s : signsOf(me, 0)) {
            if (!"2".equals(text(s, "type"))) continue;
            JsonObject v = new JsonObject();
            for (String f : new String[]{"id", "userId", "doctorId", "doctorName", "address", "addressName", "coordinate", "type"}) {
                v.addProperty(f, text(s, f));
            }
            v.addProperty("time", s.get("time").getAsLong());
            String[] lngLat = text(s, "coordinate").split(",");
            v.addProperty("longitude", Double.parseDouble(lngLat[0]));
            v.addProperty("latitude", Double.parseDouble(lngLat[1]));
            days.computeIfAbsent(day.format(new Date(s.get("time").getAsLong())), k -> new JsonArray()).add(v);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("time", e.getKey());
            d.add("listVisitVo", e.getValue());
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Backend.ok(data);
    }

    /** Metres between two coordinates (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
