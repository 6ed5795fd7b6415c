package com.valretro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Study section: zones, courses with chapters and lessons, per-user joins, collects and play
 * records; progress, statistics and the weekly ranking are computed from the play records.
 * joinStatus: 0 free, not joined; 1 paid, offline only; 2 paid and unlocked for the user; 3 joined;
 * 4 joined but locked. isCollect: 0 collected, 1 not. isTrySee: 0 when a lesson is free to try.
 */
class StudyApi {
    private final ApiServer s;

    StudyApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-pmt/learningWorld/queryPmtCourseZoneList", true, this::zones);
        s.route("/yg-pmt/learningWorld/queryCourseByZonePage", true, this::zoneCourses);
        s.route("/yg-pmt/pmtCourseInfo/queryPmtCourseList", true, this::search);
        s.route("/yg-pmt/pmtCourseInfo/queryPmtCourseIntroduce", true, this::introduce);
        s.route("/yg-pmt/pmtCourseInfo/queryPmtCourseContentList", true, this::content);
        s.route("/yg-pmt/pmtCourseInfo/queryPmtCourseContentDetail", true, this::content);
        s.route("/yg-pmt/pmtCourseRefUser/insertPmtCourseRefUser", true, this::join);
        s.route("/yg-pmt/pmtCourseCollect/collect", true, this::collect);
        s.route("/yg-pmt/pmtCourseCollect/myCollectPage", true, this::myCollects);
        s.route("/yg-pmt/pmtLessonLearnLog/playRecord", true, this::playRecord);
        s.route("/yg-pmt/pmtLessonLearnLog/learnRecord", true, this::playRecord);
        s.route("/yg-pmt/pmtLearnCenter/queryPmtLearnCenterHeadVo", true, this::head);
        s.route("/yg-pmt/pmtLearnCenter/queryPmtLearnStatistics", true, this::statistics);
        s.route("/yg-pmt/pmtLearnCenter/queryPmtCourseLearnRecordList", true, this::learnRecords);
    }

    // ---- model ----

    private JsonObject course(String code) {
        return Db.find(s.table("courses"), "code", code);
    }

    private List<JsonObject> lessons(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            for (JsonElement l : ch.getAsJsonObject().getAsJsonArray("lessons")) out.add(l.getAsJsonObject());
        }
        return out;
    }

    /** The lesson and its course, or null. */
    private JsonObject[] lesson(String lessonCode) {
        for (JsonObject c : Db.all(s.table("courses"), null, null)) {
            for (JsonObject l : lessons(c)) if (Db.eq(l, "code", lessonCode)) return new JsonObject[]{l, c};
        }
        return null;
    }

    private JsonObject joinOf(String user, String course) {
        for (JsonObject j : Db.all(s.table("courseJoins"), "userCode", user)) if (Db.eq(j, "courseCode", course)) return j;
        return null;
    }

    private JsonObject collectOf(String user, String course) {
        for (JsonObject j : Db.all(s.table("collects"), "userCode", user)) if (Db.eq(j, "courseCode", course)) return j;
        return null;
    }

    private int joinStatus(String user, JsonObject c) {
        JsonObject j = joinOf(user, Db.str(c, "code"));
        if (j != null) return Db.bool(j, "locked") ? 4 : 3;
        if (Db.num(c, "free", 0) == 0) return 0;
        if (c.has("authorized")) {
            for (JsonElement u : c.getAsJsonArray("authorized")) if (u.getAsString().equals(user)) return 2;
        }
        return 1;
    }

    private static final String[] JOIN_DESC = {"免费", "线下咨询", "已解锁", "学习中", "锁定"};

    /** Seconds of video and audio in the course. */
    private int duration(JsonObject c) {
        int d = 0;
        for (JsonObject l : lessons(c)) d += Db.num(l, "audioVideoDuration", 0);
        return d;
    }

    static String durationDesc(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, sec = seconds % 60;
        return h > 0 ? h + "小时" + m + "分" : m + "分" + sec + "秒";
    }

    /** The furthest position (s) the user has reached in the lesson, from the play records. */
    private long reached(String user, String lessonCode) {
        long max = 0;
        for (JsonObject r : Db.all(s.table("playRecords"), "userCode", user)) {
            if (Db.eq(r, "lessonCode", lessonCode)) max = Math.max(max, Db.num(r, "playLocation", 0));
        }
        return max;
    }

    /** 0..100; a lesson without length (a document) counts as done once it has a record. */
    private int progress(String user, JsonObject lesson) {
        int len = Db.num(lesson, "audioVideoDuration", 0);
        long at = reached(user, Db.str(lesson, "code"));
        boolean any = !recordsOf(user, Db.str(lesson, "code")).isEmpty();
        if (len <= 0) return any ? 100 : 0;
        if (at >= len - 1) return 100;
        return (int) (at * 100 / len);
    }

    private List<JsonObject> recordsOf(String user, String lessonCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Db.all(s.table("playRecords"), "userCode", user)) if (Db.eq(r, "lessonCode", lessonCode)) out.add(r);
        return out;
    }

    private int joinedNum(String course) {
        return Db.all(s.table("courseJoins"), "courseCode", course).size();
    }

    /** CourseData / CourseDescData / MyCollectData fields of a list row. */
    private JsonObject row(JsonObject c, String user) {
        JsonObject o = Db.pick(c, "code", "name", "cover", "categoryCode", "categoryName", "free", "introduction",
                "lecturerCode", "price", "sort", "createdTime");
        o.addProperty("id", Db.num(c, "sort", 0));
        o.addProperty("deleted", 0);
        o.addProperty("joinedNum", joinedNum(Db.str(c, "code")));
        o.addProperty("joinStatus", joinStatus(user, c));
        o.addProperty("isCollect", collectOf(user, Db.str(c, "code")) != null ? 0 : 1);
        o.addProperty("duration", duration(c));
        return o;
    }

    private JsonArray rows(List<JsonObject> courses, String user) {
        courses.sort((a, b) -> Db.num(a, "sort", 0) - Db.num(b, "sort", 0));
        JsonArray a = new JsonArray();
        for (JsonObject c : courses) a.add(row(c, user));
        return a;
    }

    // ---- endpoints ----

    /** JSON name (part of a zone name, "" = all). */
    private JsonObject zones(Req r) {
        String name = r.str("name") == null ? "" : r.str("name");
        List<JsonObject> zones = new ArrayList<>();
        for (JsonObject z : Db.all(s.table("zones"), null, null)) if (Db.str(z, "name").contains(name)) zones.add(z);
        zones.sort((a, b) -> Db.num(a, "sort", 0) - Db.num(b, "sort", 0));
        JsonArray out = new JsonArray();
        for (JsonObject z : zones) out.add(Db.pick(z, "code", "name"));
        return ApiServer.ok(out);
    }

    /** JSON zoneCode ("" = every course), pageNum, pageSize. */
    private JsonObject zoneCourses(Req r) {
        String zone = r.str("zoneCode") == null ? "" : r.str("zoneCode");
        if (!zone.isEmpty() && Db.find(s.table("zones"), "code", zone) == null) return ApiServer.fail(500, "专区不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Db.all(s.table("courses"), null, null)) {
            boolean in = zone.isEmpty();
            for (JsonElement z : c.getAsJsonArray("zones")) in |= z.getAsString().equals(zone);
            if (in) list.add(c);
        }
        return ApiServer.page(rows(list, r.userCode()), r.num("pageNum", 1), r.num("pageSize", 10));
    }

    /** JSON name (part of a course name), pageNum, pageSize. */
    private JsonObject search(Req r) {
        String name = r.str("name") == null ? "" : r.str("name").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Db.all(s.table("courses"), null, null)) if (Db.str(c, "name").contains(name)) list.add(c);
        return ApiServer.page(rows(list, r.userCode()), r.num("pageNum", 1), r.num("pageSize", 10));
    }

    /** JSON code: CourseDescriptionData. */
    private JsonObject introduce(Req r) {
        JsonObject c = course(r.str("code"));
        if (c == null) return ApiServer.fail(500, "课程不存在");
        JsonObject o = Db.pick(c, "code", "cover", "introduction", "lecturerCode", "name");
        int d = duration(c);
        int status = joinStatus(r.userCode(), c);
        o.addProperty("duration", d);
        o.addProperty("durationDesc", durationDesc(d));
        o.addProperty("isCollect", collectOf(r.userCode(), Db.str(c, "code")) != null ? 0 : 1);
        o.addProperty("joinStatus", status);
        o.addProperty("joinStatusDesc", JOIN_DESC[status]);
        boolean trySee = false;
        for (JsonObject l : lessons(c)) trySee |= Db.num(l, "free", 1) == 0;
        o.addProperty("isTrySee", trySee ? 0 : 1);
        return ApiServer.ok(o);
    }

    /** JSON code: CourseContentData with chapters and lessons carrying the user's progress. */
    private JsonObject content(Req r) {
        JsonObject c = course(r.str("code"));
        if (c == null) return ApiServer.fail(500, "课程不存在");
        String user = r.userCode();
        JsonObject o = Db.pick(c, "code", "cover", "free", "name", "price");
        o.addProperty("sort", Db.str(c, "sort"));
        int d = duration(c);
        o.addProperty("duration", d);
        o.addProperty("durationDesc", durationDesc(d));
        o.addProperty("isCollect", collectOf(user, Db.str(c, "code")) != null ? 0 : 1);
        o.addProperty("joinStatus", joinStatus(user, c));
        JsonArray chapters = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject co = Db.pick(ch, "code", "name", "sort", "status");
            co.addProperty("courseCode", Db.str(c, "code"));
            JsonArray nodes = new JsonArray();
            for (JsonElement le : ch.getAsJsonArray("lessons")) {
                JsonObject l = le.getAsJsonObject();
                JsonObject n = Db.pick(l, "code", "name", "sort", "free", "resourceType", "resourceTypeDesc",
                        "resourseCode", "url", "audioVideoDuration");
                n.addProperty("chapterCode", Db.str(ch, "code"));
                n.addProperty("courseCode", Db.str(c, "code"));
                n.addProperty("durationDesc", durationDesc(Db.num(l, "audioVideoDuration", 0)));
                n.addProperty("pageNum", String.valueOf(Db.num(l, "pageNum", 0)));
                int p = progress(user, l);
                long at = Math.min(reached(user, Db.str(l, "code")), Db.num(l, "audioVideoDuration", 0));
                n.addProperty("learnProgress", String.valueOf(p));
                n.addProperty("learnProgressDesc", "已学" + p + "%");
                n.addProperty("learnDuration", p == 100 ? Db.num(l, "audioVideoDuration", 0) : at);
                n.addProperty("learnPage", p == 100 ? Db.num(l, "pageNum", 0) : 0);
                nodes.add(n);
            }
            co.addProperty("lessonNum", nodes.size());
            co.add("childList", nodes);
            chapters.add(co);
        }
        o.add("childList", chapters);
        return ApiServer.ok(o);
    }

    /** JSON courseCode, refSource: joins a free or unlocked course. */
    private JsonObject join(Req r) {
        JsonObject c = course(r.str("courseCode"));
        if (c == null) return ApiServer.fail(500, "课程不存在");
        int status = joinStatus(r.userCode(), c);
        if (status == 3 || status == 4) return ApiServer.fail(500, "已加入该课程");
        if (status == 1) return ApiServer.fail(500, "请线下咨询平台！");
        JsonObject j = new JsonObject();
        j.addProperty("userCode", r.userCode());
        j.addProperty("courseCode", Db.str(c, "code"));
        j.addProperty("refSource", r.num("refSource", status));
        j.addProperty("createdTime", ApiServer.now());
        s.table("courseJoins").add(j);
        return ApiServer.okMsg("加入学习成功");
    }

    /** JSON courseCode: toggles the collect; data = the new isCollect (0 collected, 1 not). */
    private JsonObject collect(Req r) {
        JsonObject c = course(r.str("courseCode"));
        if (c == null) return ApiServer.fail(500, "课程不存在");
        JsonObject k = collectOf(r.userCode(), Db.str(c, "code"));
        if (k != null) {
            s.table("collects").remove(k);
        } else {
            k = new JsonObject();
            k.addProperty("userCode", r.userCode());
            k.addProperty("courseCode", Db.str(c, "code"));
            k.addProperty("createdTime", ApiServer.now());
            s.table("collects").add(k);
        }
        int now = collectOf(r.userCode(), Db.str(c, "code")) != null ? 0 : 1;
        JsonObject answer = ApiServer.ok(now);
        answer.addProperty("msg", now == 0 ? "收藏成功" : "取消收藏成功");
        answer.addProperty("total", 1);
        return answer;
    }

    /** JSON pageNum, pageSize: the user's collected courses, latest first. */
    private JsonObject myCollects(Req r) {
        List<JsonObject> ks = Db.all(s.table("collects"), "userCode", r.userCode());
        ks.sort(Db.by("createdTime").reversed());
        JsonArray all = new JsonArray();
        for (JsonObject k : ks) {
            JsonObject c = course(Db.str(k, "courseCode"));
            if (c == null) continue;
            JsonObject o = row(c, r.userCode());
            // MyCollectData.joinedNum is Any?: a string count reads "25人学习", a number "25.0人学习"
            o.addProperty("joinedNum", o.get("joinedNum").getAsString());
            o.addProperty("isList", c.getAsJsonArray("chapters").size() > 1 ? 1 : 0);
            o.addProperty("isZone", c.getAsJsonArray("zones").size() > 0);
            all.add(o);
        }
        return ApiServer.page(all, r.num("pageNum", 1), r.num("pageSize", 10));
    }

    /** JSON lessonCode, duration (s played), playTime, playLocation (s): one play record. */
    private JsonObject playRecord(Req r) {
        JsonObject[] lc = lesson(r.str("lessonCode"));
        if (lc == null) return ApiServer.fail(500, "课时不存在");
        int status = joinStatus(r.userCode(), lc[1]);
        if (status != 3) return ApiServer.fail(500, status == 4 ? "课程已锁定" : "请先加入学习");
        int played = r.num("duration", -1);
        int at = r.num("playLocation", -1);
        if (played < 0 || at < 0) return ApiServer.fail(500, "播放时长不能为空");
        int len = Db.num(lc[0], "audioVideoDuration", 0);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", s.nextId("playRecords"));
        rec.addProperty("userCode", r.userCode());
        rec.addProperty("lessonCode", Db.str(lc[0], "code"));
        rec.addProperty("duration", played);
        rec.addProperty("playTime", r.str("playTime") == null ? ApiServer.now() : r.str("playTime"));
        rec.addProperty("playLocation", len > 0 ? Math.min(at, len) : at);
        s.table("playRecords").add(rec);
        return ApiServer.okMsg("保存成功");
    }

    private static Date day(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** MyInfoHeaderData: days since joining, consecutive learning days up to today, this week's rank. */
    private JsonObject head(Req r) {
        JsonObject o = Db.pick(r.user, "headImg", "userName", "userCode");
        Date joined = day(Db.str(r.user, "createdTime") == null ? ApiServer.today() : Db.str(r.user, "createdTime"));
        Date today = day(ApiServer.today());
        o.addProperty("joinedDays", joined == null ? 1 : (int) ((today.getTime() - joined.getTime()) / 86400000L) + 1);
        Set<String> days = learnDays(r.userCode());
        Calendar cal = Calendar.getInstance();
        int streak = 0;
        while (days.contains(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()))) {
            streak++;
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        o.addProperty("continuousDay", streak);
        o.addProperty("ranking", weekRank(r.userCode()));
        return ApiServer.ok(o);
    }

    private Set<String> learnDays(String user) {
        Set<String> days = new HashSet<>();
        for (JsonObject rec : Db.all(s.table("playRecords"), "userCode", user)) {
            String t = Db.str(rec, "playTime");
            if (t != null && t.length() >= 10) days.add(t.substring(0, 10));
        }
        return days;
    }

    /** 1 + the number of users who played more seconds than this one since Monday. */
    private int weekRank(String user) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String monday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        Map<String, Integer> secs = new HashMap<>();
        for (JsonObject u : Db.all(s.table("users"), null, null)) secs.put(Db.str(u, "userCode"), 0);
        for (JsonObject rec : Db.all(s.table("playRecords"), null, null)) {
            String t = Db.str(rec, "playTime");
            if (t == null || t.compareTo(monday) < 0) continue;
            String u = Db.str(rec, "userCode");
            secs.put(u, (secs.containsKey(u) ? secs.get(u) : 0) + Db.num(rec, "duration", 0));
        }
        int mine = secs.containsKey(user) ? secs.get(user) : 0;
        int rank = 1;
        for (Map.Entry<String, Integer> e : secs.entrySet()) if (!e.getKey().equals(user) && e.getValue() > mine) rank++;
        return rank;
    }

    /** LearnStatisticsData: minutes today and in all, learning days, lessons learned, points. */
    private JsonObject statistics(Req r) {
        String user = r.userCode();
        String today = ApiServer.today();
        int todaySec = 0, totalSec = 0;
        Set<String> lessonsLearned = new HashSet<>();
        for (JsonObject rec : Db.all(s.table("playRecords"), "userCode", user)) {
            int d = Db.num(rec, "duration", 0);
            totalSec += d;
            if (String.valueOf(Db.str(rec, "playTime")).startsWith(today)) todaySec += d;
            lessonsLearned.add(Db.str(rec, "lessonCode"));
        }
        int done = 0;
        for (String code : lessonsLearned) {
            JsonObject[] lc = lesson(code);
            if (lc != null && progress(user, lc[0]) == 100) done++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userCode", user);
        o.addProperty("todayLearnDuration", String.valueOf(todaySec / 60));
        o.addProperty("totalLearnDuration", String.valueOf(totalSec / 60));
        o.addProperty("learnDayCount", String.valueOf(learnDays(user).size()));
        o.addProperty("learnLessonCount", String.valueOf(lessonsLearned.size()));
        // Points: 5 a finished lesson plus 1 for every 10 minutes learned.
        o.addProperty("learnPoints", String.valueOf(done * 5 + totalSec / 600));
        return ApiServer.ok(o);
    }

    /** JSON learnStatus ("" all, "0" learning, "1" done): the user's joined courses with progress. */
    private JsonObject learnRecords(Req r) {
        String want = r.str("learnStatus") == null ? "" : r.str("learnStatus");
        List<JsonObject> joins = Db.all(s.table("courseJoins"), "userCode", r.userCode());
        joins.sort(Db.by("createdTime").reversed());
        JsonArray out = new JsonArray();
        for (JsonObject j : joins) {
            JsonObject c = course(Db.str(j, "courseCode"));
            if (c == null) continue;
            List<JsonObject> ls = lessons(c);
            int sum = 0, finished = 0;
            for (JsonObject l : ls) {
                int p = progress(r.userCode(), l);
                sum += p;
                if (p == 100) finished++;
            }
            int process = ls.isEmpty() ? 0 : sum / ls.size();
            int status = finished == ls.size() && !ls.isEmpty() ? 1 : 0;
            if (!want.isEmpty() && !want.equals(String.valueOf(status))) continue;
            JsonObject o = Db.pick(c, "cover", "name");
            o.addProperty("courseCode", Db.str(c, "code"));
            o.addProperty("userCode", r.userCode());
            o.addProperty("finishLessonNum", finished);
            o.addProperty("learnProcess", process);
            o.addProperty("learnProcessDesc", "已学" + finished + "/" + ls.size() + "节");
            o.addProperty("learnStatus", status);
            out.add(o);
        }
        JsonObject answer = ApiServer.ok(out);
        answer.addProperty("total", out.size());
        return answer;
    }
}
