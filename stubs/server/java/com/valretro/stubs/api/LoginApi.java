package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Login area: SMS codes (6 digits, one live code per phone, answered in data), login by code or
 * password, choosing a shop, logout. Sessions live in db "sessions" {token, userCode, shopCode}.
 */
class LoginApi {
    static final long PENDING_MS = 10 * 60 * 1000L;
    private final ApiServer s;

    LoginApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-pmt/pmtUser/userSendSms", false, this::sendSms);
        s.route("/yg-pmt/pmtUser/loginBackShop", false, this::loginBackShop);
        s.route("/yg-pmt/pmtUser/loginShop", false, this::loginShop);
        s.route("/yg-pmt/pmtUser/loginOut", true, this::loginOut);
    }

    /** form phone (+ expireTime seconds, default 300): makes and answers a new code for that phone. */
    private JsonObject sendSms(Req r) {
        String phone = r.str("phone");
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return ApiServer.fail(500, "手机号格式不正确");
        JsonObject user = Db.find(s.table("users"), "phone", phone);
        if (user == null) return ApiServer.fail(500, "该手机号未注册");
        if (Db.bool(user, "closed")) return ApiServer.fail(500, "该账号已注销");
        int seconds = r.num("expireTime", 300);
        String code = String.format("%06d", ApiServer.RANDOM.nextInt(1000000));
        JsonArray codes = s.table("smsCodes");
        removeWhere(codes, "phone", phone);
        JsonObject rec = new JsonObject();
        rec.addProperty("phone", phone);
        rec.addProperty("code", code);
        rec.addProperty("expiresAt", System.currentTimeMillis() + seconds * 1000L);
        codes.add(rec);
        JsonObject answer = ApiServer.ok(code);
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /** True and the code is used up when it is the live code sent to that phone. */
    static boolean takeSmsCode(ApiServer s, String phone, String code) {
        JsonObject rec = Db.find(s.table("smsCodes"), "phone", phone);
        if (rec == null || code == null || !code.equals(Db.str(rec, "code"))) return false;
        s.table("smsCodes").remove(rec);
        return rec.get("expiresAt").getAsLong() >= System.currentTimeMillis();
    }

    /** JSON phone, captcha, password: a user with no shop logs in; one with shops gets the shop list. */
    private JsonObject loginBackShop(Req r) {
        String phone = r.str("phone");
        String captcha = r.str("captcha");
        String password = r.str("password");
        JsonObject user = phone == null ? null : Db.find(s.table("users"), "phone", phone);
        String refused = null;
        if (phone == null || phone.isEmpty()) refused = "手机号不能为空";
        else if (user == null) refused = "该手机号未注册";
        else if (Db.bool(user, "closed")) refused = "该账号已注销";
        else if (captcha != null && !captcha.isEmpty()) {
            if (!takeSmsCode(s, phone, captcha)) refused = "验证码错误或已过期";
        } else if (password != null && !password.isEmpty()) {
            String stored = Db.str(user, "password");
            if (stored == null || stored.isEmpty()) refused = "未设置密码，请使用验证码登录";
            else if (!stored.equals(password)) refused = "密码错误";
        } else refused = "请输入验证码或密码";
        if (refused != null) return refusal(refused);

        JsonArray shops = shopsOf(user);
        JsonObject pending = new JsonObject();
        pending.addProperty("phone", phone);
        pending.addProperty("expiresAt", System.currentTimeMillis() + PENDING_MS);
        removeWhere(s.table("pendingLogins"), "phone", phone);
        s.table("pendingLogins").add(pending);
        if (shops.size() > 0) {
            JsonObject data = loginData(user, null, shops);
            data.addProperty("loginMsg", "请选择门店");
            return ApiServer.ok(data);
        }
        return ApiServer.ok(loginData(user, newSession(user, ""), shops));
    }

    /** form phone, shopCode ("" = no shop), after loginBackShop proved the phone. */
    private JsonObject loginShop(Req r) {
        String phone = r.str("phone");
        String shopCode = r.str("shopCode") == null ? "" : r.str("shopCode");
        JsonObject user = phone == null ? null : Db.find(s.table("users"), "phone", phone);
        JsonObject pending = Db.find(s.table("pendingLogins"), "phone", phone);
        if (user == null || Db.bool(user, "closed")) return refusal("该手机号未注册");
        if (pending == null || pending.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            return refusal("请先验证手机号");
        }
        JsonArray shops = shopsOf(user);
        if (!shopCode.isEmpty() && Db.find(shops, "shopCode", shopCode) == null) return refusal("无该门店权限");
        s.table("pendingLogins").remove(pending);
        return ApiServer.ok(loginData(user, newSession(user, shopCode), shops));
    }

    private JsonObject loginOut(Req r) {
        s.table("sessions").remove(r.session);
        return ApiServer.okMsg("退出成功");
    }

    private static JsonObject refusal(String msg) {
        JsonObject o = ApiServer.fail(500, msg);
        JsonObject data = new JsonObject();
        data.addProperty("loginMsg", msg);
        data.addProperty("setPwd", false);
        o.add("data", data);
        return o;
    }

    private String newSession(JsonObject user, String shopCode) {
        JsonObject session = new JsonObject();
        String token = ApiServer.newCode("TK") + ApiServer.newCode("").substring(1);
        session.addProperty("token", token);
        session.addProperty("userCode", Db.str(user, "userCode"));
        session.addProperty("shopCode", shopCode);
        session.addProperty("createdTime", ApiServer.now());
        s.table("sessions").add(session);
        return token;
    }

    /** The user's shops as ShopBean rows. */
    JsonArray shopsOf(JsonObject user) {
        JsonArray out = new JsonArray();
        JsonArray codes = user.has("shops") ? user.getAsJsonArray("shops") : new JsonArray();
        for (JsonElement c : codes) {
            JsonObject shop = Db.find(s.table("shops"), "shopCode", c.getAsString());
            if (shop == null) continue;
            JsonObject b = Db.pick(shop, "shopCode", "shopName", "merchantCode", "merchantName");
            b.addProperty("staffCode", Db.str(user, "staffCode"));
            b.addProperty("accountName", Db.str(user, "userName"));
            out.add(b);
        }
        return out;
    }

    /** ShopBeanData: the user's profile, apps and shops, with the token when one was made. */
    JsonObject loginData(JsonObject user, String token, JsonArray shops) {
        JsonObject d = Db.pick(user, "userCode", "userName", "gender", "headImg", "userLevel", "staffCode",
                "staffName", "phone");
        d.addProperty("setPwd", Db.str(user, "password") != null && !Db.str(user, "password").isEmpty());
        if (token != null) d.addProperty("token", token);
        d.add("shopList", shops);
        d.add("appInfo", s.table("appInfo"));
        d.add("defaultApps", s.table("defaultApps"));
        d.addProperty("loginMsg", token != null ? "登录成功" : "");
        return d;
    }

    static void removeWhere(JsonArray a, String key, String value) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && Db.eq(e.getAsJsonObject(), key, value)) it.remove();
        }
    }
}
