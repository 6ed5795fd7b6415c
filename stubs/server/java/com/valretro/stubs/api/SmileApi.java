package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Smile check-in (笑口常开): each user's photo records (an uploaded file's URL and when), by date. */
class SmileApi {
    private final ApiServer s;

    SmileApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-pmt/pmtSmileRecords/savePmtSmileRecords", true, this::save);
        s.route("/yg-pmt/pmtSmileRecords/queryPhotoRecords", true, this::timeline);
    }

    /** JSON fileUrl: must be a file uploaded to this server. */
    private JsonObject save(Req r) {
        String url = r.str("fileUrl");
        if (url == null || url.isEmpty()) return ApiServer.fail(500, "图片地址不能为空");
        if (s.uploadByUrl(url) == null) return ApiServer.fail(500, "图片不存在,请重新上传");
        JsonObject rec = new JsonObject();
        rec.addProperty("id", s.nextId("smileRecords"));
        rec.addProperty("code", ApiServer.newCode("SM"));
        rec.addProperty("userCode", r.userCode());
        rec.addProperty("shopCode", r.shopCode());
        JsonObject shop = Db.find(s.table("shops"), "shopCode", r.shopCode());
        rec.addProperty("merchantCode", shop == null ? "" : Db.str(shop, "merchantCode"));
        rec.addProperty("fileUrl", url);
        rec.addProperty("createdTime", ApiServer.now());
        s.table("smileRecords").add(rec);
        return ApiServer.okMsg("打卡成功");
    }

    /** PhotoRecordData list: {date, list} per day, newest day and newest photo first. */
    private JsonObject timeline(Req r) {
        List<JsonObject> recs = Db.all(s.table("smileRecords"), "userCode", r.userCode());
        recs.sort(Db.by("createdTime").thenComparing((a, b) -> Db.num(a, "id", 0) - Db.num(b, "id", 0)).reversed());
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (JsonObject rec : recs) {
            String day = Db.str(rec, "createdTime").substring(0, 10);
            if (!byDay.containsKey(day)) byDay.put(day, new JsonArray());
            byDay.get(day).add(Db.pick(rec, "id", "code", "createdTime", "fileUrl", "merchantCode", "shopCode", "userCode"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", e.getKey());
            d.add("list", e.getValue());
            out.add(d);
        }
        JsonObject answer = ApiServer.ok(out);
        answer.addProperty("total", recs.size());
        return answer;
    }
}
