package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * "Me" area: profile, password change (only with the right SMS code or old password), closing the
 * account (that phone can no longer log in), push switches per user.
 */
class MyInfoApi {
    private final ApiServer s;

    MyInfoApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-pmt/pmtUser/updateUser", true, this::updateUser);
        s.route("/yg-pmt/pmtUser/updatePassword", true, this::updatePassword);
        s.route("/yg-pmt/pmtUser/closePmtUser", true, this::closeUser);
        s.route("/yg-pmt/pmtConfigSwitch/queryByUserCode", true, this::switches);
        s.route("/yg-pmt/pmtConfigSwitch/updatePmtConfigSwitch", true, this::updateSwitch);
    }

    /** JSON userName, headImg, gender: each one given replaces the stored value. */
    private JsonObject updateUser(Req r) {
        String name = r.str("userName");
        if (name != null && name.trim().isEmpty()) return ApiServer.fail(500, "姓名不能为空");
        for (String k : new String[]{"userName", "headImg", "gender"}) {
            if (r.str(k) != null) r.user.addProperty(k, r.str(k));
        }
        return ApiServer.okMsg("修改成功");
    }

    /** JSON newPassword, confirmPassword and either captcha (sent to the user's phone) or oldPassword. */
    private JsonObject updatePassword(Req r) {
        String pwd = r.str("newPassword");
        if (pwd == null || pwd.isEmpty()) return ApiServer.fail(500, "新密码不能为空");
        if (!pwd.equals(r.str("confirmPassword"))) return ApiServer.fail(500, "两次新密码不一致");
        String captcha = r.str("captcha");
        String old = r.str("oldPassword");
        if (captcha != null && !captcha.isEmpty()) {
            if (!LoginApi.takeSmsCode(s, Db.str(r.user, "phone"), captcha)) return ApiServer.fail(500, "验证码错误或已过期");
        } else if (old != null && !old.isEmpty()) {
            if (!old.equals(Db.str(r.user, "password"))) return ApiServer.fail(500, "原密码错误");
        } else {
            return ApiServer.fail(500, "请输入验证码或原密码");
        }
        r.user.addProperty("password", pwd);
        return ApiServer.okMsg("修改密码成功");
    }

    /** JSON code = the user's own userCode: the account is closed and all its sessions end. */
    private JsonObject closeUser(Req r) {
        String code = r.str("code");
        if (code != null && !code.equals(r.userCode())) return ApiServer.fail(500, "只能注销本人账号");
        r.user.addProperty("closed", true);
        LoginApi.removeWhere(s.table("sessions"), "userCode", r.userCode());
        return ApiServer.okMsg("注销成功");
    }

    /** ConfigSwitchData {app, other}: the switch menus with this user's status (0 on, 1 off). */
    private JsonObject switches(Req r) {
        JsonArray app = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonObject sw : Db.all(s.table("switches"), null, null)) {
            JsonObject row = Db.pick(sw, "id", "code", "menuCode", "menuName", "type");
            row.addProperty("userCode", r.userCode());
            row.addProperty("status", statusOf(r, sw));
            (Db.num(sw, "type", 2) == 1 ? app : other).add(row);
        }
        JsonObject data = new JsonObject();
        data.add("app", app);
        data.add("other", other);
        return ApiServer.ok(data);
    }

    private int statusOf(Req r, JsonObject sw) {
        JsonObject byUser = sw.has("byUser") ? sw.getAsJsonObject("byUser") : null;
        if (byUser != null && byUser.has(r.userCode())) return byUser.get(r.userCode()).getAsInt();
        return Db.num(sw, "status", 0);
    }

    /** JSON code, status (0 on, 1 off): kept for this user. */
    private JsonObject updateSwitch(Req r) {
        JsonObject sw = Db.find(s.table("switches"), "code", r.str("code"));
        if (sw == null) return ApiServer.fail(500, "开关不存在");
        int status = r.num("status", -1);
        if (status != 0 && status != 1) return ApiServer.fail(500, "状态只能是0或1");
        if (!sw.has("byUser")) sw.add("byUser", new JsonObject());
        sw.getAsJsonObject("byUser").addProperty(r.userCode(), status);
        return ApiServer.okMsg(status == 0 ? "已开启" : "已关闭");
    }
}
