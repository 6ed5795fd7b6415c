package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Short videos: random batches per category that differ from the user's previous batch, likes
 * per user (each like call toggles), the user's liked list paged, watch logs.
 */
class VideoApi {
    static final int BATCH = 3;
    private final ApiServer s;

    VideoApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-pmt/memVideo/queryRandomList", true, this::randomList);
        s.route("/yg-pmt/memVideoRelation/like", true, this::like);
        s.route("/yg-pmt/memVideoRelation/myLikePage", true, this::myLikes);
        s.route("/yg-pmt/memVideoLog/saveMemVideoLog", true, this::saveLog);
    }

    private JsonObject likeOf(String userCode, String videoCode) {
        for (JsonObject l : Db.all(s.table("videoLikes"), "userCode", userCode)) {
            if (Db.eq(l, "videoCode", videoCode)) return l;
        }
        return null;
    }

    private int likeNum(String videoCode) {
        return Db.all(s.table("videoLikes"), "videoCode", videoCode).size();
    }

    /** ShortVideoData with the user's isLike and the live likeNum. */
    private JsonObject view(JsonObject v, String userCode) {
        JsonObject o = Db.pick(v, "id", "code", "category", "content", "coverCode", "coverUrl", "createdCode",
                "createdTime", "fileCode", "fileUrl", "publishTime", "status", "updatedTime", "audioVideoDuration");
        o.addProperty("isLike", likeOf(userCode, Db.str(v, "code")) != null);
        o.addProperty("likeNum", likeNum(Db.str(v, "code")));
        o.addProperty("isCollect", false);
        o.addProperty("collectNum", 0);
        return o;
    }

    /** JSON category (1 ethic, 2 profession, 3 interest): up to BATCH random videos of it. */
    private JsonObject randomList(Req r) {
        int category = r.num("category", 0);
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject v : Db.all(s.table("videos"), null, null)) {
            if (Db.num(v, "category", 0) == category && Db.num(v, "status", 1) == 1) pool.add(v);
        }
        String key = "lastBatch" + category;
        String last = Db.str(r.user, key);
        List<JsonObject> batch = pool;
        for (int i = 0; i < 20; i++) {
            Collections.shuffle(pool, ApiServer.RANDOM);
            batch = pool.subList(0, Math.min(BATCH, pool.size()));
            if (pool.size() <= BATCH || !codes(batch).equals(last)) break;
        }
        r.user.addProperty(key, codes(batch));
        JsonArray out = new JsonArray();
        for (JsonObject v : batch) out.add(view(v, r.userCode()));
        JsonObject answer = ApiServer.ok(out);
        answer.addProperty("total", pool.size());
        return answer;
    }

    private static String codes(List<JsonObject> batch) {
        List<String> c = new ArrayList<>();
        for (JsonObject v : batch) c.add(Db.str(v, "code"));
        Collections.sort(c);
        return String.join(",", c);
    }

    /** JSON videoCode, type (1 = like): toggles this user's like; data {isLike, likeNum}. */
    private JsonObject like(Req r) {
        JsonObject v = Db.find(s.table("videos"), "code", r.str("videoCode"));
        if (v == null) return ApiServer.fail(500, "视频不存在");
        if (r.num("type", 1) != 1) return ApiServer.fail(500, "不支持的类型");
        JsonObject l = likeOf(r.userCode(), Db.str(v, "code"));
        if (l != null) {
            s.table("videoLikes").remove(l);
        } else {
            l = new JsonObject();
            l.addProperty("id", s.nextId("videoLikes"));
            l.addProperty("code", ApiServer.newCode("VL"));
            l.addProperty("userCode", r.userCode());
            l.addProperty("videoCode", Db.str(v, "code"));
            l.addProperty("createdTime", ApiServer.now());
            s.table("videoLikes").add(l);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLike", likeOf(r.userCode(), Db.str(v, "code")) != null);
        data.addProperty("likeNum", likeNum(Db.str(v, "code")));
        JsonObject answer = ApiServer.ok(data);
        answer.addProperty("msg", data.get("isLike").getAsBoolean() ? "点赞成功" : "取消点赞成功");
        return answer;
    }

    /** JSON pageNum, pageSize: the user's liked videos (MyLikeData), latest like first. */
    private JsonObject myLikes(Req r) {
        List<JsonObject> likes = Db.all(s.table("videoLikes"), "userCode", r.userCode());
        likes.sort(Db.by("createdTime").thenComparing((a, b) -> Db.num(a, "id", 0) - Db.num(b, "id", 0)).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject l : likes) {
            JsonObject v = Db.find(s.table("videos"), "code", Db.str(l, "videoCode"));
            if (v == null) continue;
            JsonObject o = view(v, r.userCode());
            o.addProperty("id", Db.num(l, "id", 0));
            o.addProperty("code", Db.str(l, "code"));
            o.addProperty("videoCode", Db.str(v, "code"));
            o.addProperty("userCode", r.userCode());
            o.addProperty("createdTime", Db.str(l, "createdTime"));
            o.addProperty("type", 1);
            all.add(o);
        }
        return ApiServer.page(all, r.num("pageNum", 1), r.num("pageSize", 18));
    }

    /** JSON videoCode, videoStartPlayTime, videoDwellSecond, videoPlaySecond: kept per user. */
    private JsonObject saveLog(Req r) {
        if (Db.find(s.table("videos"), "code", r.str("videoCode")) == null) return ApiServer.fail(500, "视频不存在");
        int dwell = r.num("videoDwellSecond", -1);
        int play = r.num("videoPlaySecond", -1);
        if (dwell < 0 || play < 0) return ApiServer.fail(500, "时长不能为空");
        JsonObject log = new JsonObject();
        log.addProperty("id", s.nextId("videoLogs"));
        log.addProperty("userCode", r.userCode());
        log.addProperty("videoCode", r.str("videoCode"));
        log.addProperty("videoStartPlayTime", r.str("videoStartPlayTime"));
        log.addProperty("videoDwellSecond", dwell);
        log.addProperty("videoPlaySecond", play);
        log.addProperty("createdTime", ApiServer.now());
        s.table("videoLogs").add(log);
        return ApiServer.okMsg("保存成功");
    }
}
