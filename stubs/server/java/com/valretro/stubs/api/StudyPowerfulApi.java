package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Study log (学习强国): each user's screenshot logs with their scores. Reading a score from a
 * picture is what no served package does here: getScore takes it from what the stand-in stored with
 * that upload (its record's "score", which a test may set through db(), else the last number in the
 * uploaded file's name). Everything else (first log or not, current points, pages) comes from the logs.
 */
class StudyPowerfulApi {
    private final ApiServer s;

    StudyPowerfulApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-plat/politicalLog/checkFirstPoliticalLog", true, this::checkFirst);
        s.route("/yg-plat/politicalLog/queryPoliticalLogNew", true, this::current);
        s.route("/yg-plat/politicalLog/getScore", true, this::score);
        s.route("/yg-plat/politicalLog/savePoliticalLog", true, this::save);
        s.route("/yg-plat/politicalLog/queryPoliticalLogPage", true, this::page);
    }

    private List<JsonObject> logs(Req r) {
        List<JsonObject> logs = Db.all(s.table("politicalLogs"), "userCode", r.userCode());
        logs.sort(Db.by("createdTime").thenComparing((a, b) -> Db.num(a, "id", 0) - Db.num(b, "id", 0)).reversed());
        return logs;
    }

    /** data true when the user has logged before (the info screenshot is then not needed again). */
    private JsonObject checkFirst(Req r) {
        return ApiServer.ok(!logs(r).isEmpty());
    }

    /** data = the score of the user's latest log ("0" before any). */
    private JsonObject current(Req r) {
        List<JsonObject> logs = logs(r);
        return ApiServer.ok(logs.isEmpty() ? "0" : Db.str(logs.get(0), "score"));
    }

    /** JSON scoreImageUrl (an upload of this server): data = the score stored with it. */
    private JsonObject score(Req r) {
        JsonObject up = s.uploadByUrl(r.str("scoreImageUrl"));
        if (up == null) return ApiServer.fail(500, "图片不存在,请重新上传");
        String score = Db.str(up, "score");
        if (score == null) {
            Matcher m = Pattern.compile("(\\d+)(?!.*\\d)").matcher(String.valueOf(Db.str(up, "name")));
            if (m.find()) score = String.valueOf(Long.parseLong(m.group(1)));
        }
        if (score == null) return ApiServer.fail(500, "未识别到分数,请手动填写");
        return ApiServer.ok(score);
    }

    /** JSON nickName, phone, scoreImageUrl, userImageUrl (needed on the first log), score. */
    private JsonObject save(Req r) {
        String scoreUrl = r.str("scoreImageUrl");
        String userUrl = r.str("userImageUrl");
        String score = r.str("score") == null ? "" : r.str("score").trim();
        if (scoreUrl == null || scoreUrl.isEmpty()) return ApiServer.fail(500, "请上传我的积分页面截图");
        if (logs(r).isEmpty() && (userUrl == null || userUrl.isEmpty())) return ApiServer.fail(500, "首次提交请上传我的信息页面截图");
        if (!score.matches("\\d{1,9}")) return ApiServer.fail(500, "积分数必须是数字");
        JsonObject log = new JsonObject();
        log.addProperty("id", s.nextId("politicalLogs"));
        log.addProperty("code", ApiServer.newCode("PL"));
        log.addProperty("userCode", r.userCode());
        log.addProperty("staffCode", Db.str(r.user, "staffCode"));
        log.addProperty("shopCode", r.shopCode());
        log.addProperty("nickName", r.str("nickName") == null ? Db.str(r.user, "userName") : r.str("nickName"));
        log.addProperty("phone", r.str("phone") == null ? Db.str(r.user, "phone") : r.str("phone"));
        log.addProperty("score", String.valueOf(Long.parseLong(score)));
        log.addProperty("scoreImageUrl", scoreUrl);
        log.addProperty("userImageUrl", userUrl == null ? "" : userUrl);
        log.addProperty("createdTime", ApiServer.now());
        s.table("politicalLogs").add(log);
        JsonObject answer = ApiServer.ok(true);
        answer.addProperty("msg", "提交成功");
        return answer;
    }

    /** JSON pageNum, pageSize: the user's logs, newest first (StudyPowerfulData). */
    private JsonObject page(Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject l : logs(r)) {
            all.add(Db.pick(l, "id", "code", "createdTime", "nickName", "phone", "score", "scoreImageUrl", "staffCode",
                    "userImageUrl"));
        }
        return ApiServer.page(all, r.num("pageNum", 1), r.num("pageSize", 10));
    }
}
