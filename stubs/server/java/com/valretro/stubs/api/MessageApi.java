package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages: kept per user with a read mark, grouped by (templateType, templateValue, menuCode),
 * paged, marked read, deleted; shop invitations (template 20101) with their status.
 */
class MessageApi {
    private final ApiServer s;

    MessageApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-message/msgSend/queryReadNum", true, this::readNum);
        s.route("/yg-message/msgSend/queryMsgSendLog", true, this::groups);
        s.route("/yg-message/msgSend/queryMsgSendLogList", true, this::list);
        s.route("/yg-message/msgSend/queryMsgSendLogDetailPage", true, this::detailPage);
        s.route("/yg-message/msgSend/operation", true, this::operation);
        s.route("/yg-message/msgSend/read", true, this::operationAll);
        s.route("/yg-pmt/pmtUser/queryPmtUserRefStaff", true, this::refStaff);
        s.route("/yg-pmt/pmtUser/updatePmtUserRefStaff", true, this::acceptRefStaff);
    }

    private static final Comparator<JsonObject> NEWEST_FIRST =
            Db.by("sendTime").thenComparing((a, b) -> Db.num(a, "id", 0) - Db.num(b, "id", 0)).reversed();

    /** The user's messages, newest first. */
    private List<JsonObject> mine(Req r) {
        List<JsonObject> list = Db.all(s.table("messages"), "userCode", r.userCode());
        list.sort(NEWEST_FIRST);
        return list;
    }

    private static String group(JsonObject m) {
        return Db.num(m, "templateType", 0) + "|" + Db.num(m, "templateValue", 0) + "|"
                + (Db.str(m, "menuCode") == null ? "" : Db.str(m, "menuCode"));
    }

    private static String group(Req r) {
        return r.num("templateType", 0) + "|" + r.num("templateValue", 0) + "|"
                + (r.str("menuCode") == null ? "" : r.str("menuCode"));
    }

    private static JsonObject row(JsonObject m) {
        JsonObject o = Db.pick(m, "id", "code", "templateType", "templateValue", "templateName", "templateTypeName",
                "menuCode", "menuName", "menuImage", "messageContent", "sendTime", "shopCode", "merchantCode",
                "userCode", "remark");
        o.addProperty("isRead", Db.bool(m, "read") ? 1 : 0);
        return o;
    }

    private JsonObject readNum(Req r) {
        int n = 0;
        for (JsonObject m : mine(r)) if (!Db.bool(m, "read")) n++;
        return ApiServer.ok(n);
    }

    /** One MessageData per group: its newest message and its unread count (num). */
    private JsonObject groups(Req r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject m : mine(r)) {
            JsonObject g = groups.get(group(m));
            if (g == null) {
                g = Db.pick(m, "templateType", "templateValue", "menuCode", "menuImage", "menuName",
                        "messageContent", "sendTime", "templateTypeName", "templateName");
                g.addProperty("num", 0);
                groups.put(group(m), g);
            }
            if (!Db.bool(m, "read")) g.addProperty("num", g.get("num").getAsInt() + 1);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) out.add(g);
        return ApiServer.ok(out);
    }

    private JsonObject list(Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject m : mine(r)) all.add(row(m));
        return ApiServer.page(all, r.num("pageNum", 1), r.num("pageSize", 10));
    }

    /** Page pageNum of one group counted from the newest; each page in ascending time order. */
    private JsonObject detailPage(Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject m : mine(r)) if (group(m).equals(group(r))) all.add(row(m));
        JsonObject answer = ApiServer.page(all, r.num("pageNum", 1), r.num("pageSize", 10));
        List<Object> rows = new ArrayList<>();
        for (Object o : answer.getAsJsonArray("data")) rows.add(o);
        Collections.reverse(rows);
        JsonArray asc = new JsonArray();
        for (Object o : rows) asc.add((com.google.gson.JsonElement) o);
        answer.add("data", asc);
        return answer;
    }

    /** JSON templateType, templateValue, menuCode, operation: 0 marks the group read, 1 deletes it. */
    private JsonObject operation(Req r) {
        int op = r.num("operation", -1);
        if (op != 0 && op != 1) return ApiServer.fail(500, "operation只能是0(已读)或1(删除)");
        int changed = apply(r, group(r), op);
        JsonObject answer = ApiServer.ok(changed);
        answer.addProperty("msg", op == 0 ? "已读成功" : "删除成功");
        return answer;
    }

    /** operation 0 (default) marks every message read, 1 deletes them all. */
    private JsonObject operationAll(Req r) {
        int op = r.num("operation", 0);
        if (op != 0 && op != 1) return ApiServer.fail(500, "operation只能是0(已读)或1(删除)");
        int changed = apply(r, null, op);
        JsonObject answer = ApiServer.ok(changed);
        answer.addProperty("msg", op == 0 ? "全部已读" : "全部删除");
        return answer;
    }

    private int apply(Req r, String group, int op) {
        int changed = 0;
        for (Iterator<com.google.gson.JsonElement> it = s.table("messages").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (!Db.eq(m, "userCode", r.userCode()) || (group != null && !group.equals(group(m)))) continue;
            if (op == 1) {
                it.remove();
                changed++;
            } else if (!Db.bool(m, "read")) {
                m.addProperty("read", true);
                changed++;
            }
        }
        return changed;
    }

    /** JSON code of an invitation to this user: {code, inviteStatus, shopCode, shopName, ...}. */
    private JsonObject refStaff(Req r) {
        JsonObject inv = Db.find(s.table("invites"), "code", r.str("code"));
        if (inv == null || !Db.eq(inv, "userCode", r.userCode())) return ApiServer.fail(500, "邀请不存在");
        return ApiServer.ok(Db.pick(inv, "code", "inviteStatus", "shopCode", "shopName", "merchantCode",
                "merchantName", "userCode"));
    }

    /** The RefStaffBean JSON: accepts an "inviting" invitation; the shop joins the user's shops. */
    private JsonObject acceptRefStaff(Req r) {
        JsonObject inv = Db.find(s.table("invites"), "code", r.str("code"));
        if (inv == null || !Db.eq(inv, "userCode", r.userCode())) return ApiServer.fail(500, "邀请不存在");
        String status = Db.str(inv, "inviteStatus");
        if ("joined".equals(status)) return ApiServer.fail(500, "您已经加入该门店");
        if (!"inviting".equals(status)) return ApiServer.fail(500, "邀请已取消,请联系管理员重新邀请！");
        inv.addProperty("inviteStatus", "joined");
        inv.addProperty("joinedTime", ApiServer.now());
        if (!r.user.has("shops")) r.user.add("shops", new JsonArray());
        JsonArray shops = r.user.getAsJsonArray("shops");
        boolean has = false;
        for (com.google.gson.JsonElement e : shops) has |= e.getAsString().equals(Db.str(inv, "shopCode"));
        if (!has) shops.add(Db.str(inv, "shopCode"));
        return ApiServer.okMsg("加入成功");
    }
}
