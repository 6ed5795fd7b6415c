package com.valretro.stubs.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Shared endpoints: file upload (bytes kept, served back under /files/), the video file record,
 * the push client id, the commission notice, the latest app version.
 */
class CommonApi {
    private final ApiServer s;

    CommonApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.route("/yg-file/tencentCloudUpload", false, this::upload);
        s.route("/yg-plat/fileResourceManagement/saveFileResourceManagement", true, this::saveFileResource);
        s.route("/yg-plat/pmtUser/updateUser", true, this::updateCid);
        s.route("/yg-pmt/staffBusinessCommissionData/isHaveCommissionData", true, this::commission);
        s.route("/yg-plat-manage/platAndroidVersion/getTheLatestVersion", false, this::latestVersion);
    }

    /**
     * Multipart part "file". The app sends no token with uploads; when one is sent the file is kept
     * under that user, else under "anonymous". Answers UploadImage data {name, url}.
     */
    private JsonObject upload(Req r) {
        if (r.fileBytes == null) return ApiServer.fail(500, "没有上传文件");
        String owner = r.user != null ? r.userCode() : "anonymous";
        JsonObject rec = s.storeFile(owner, r.fileName, r.fileType, r.fileBytes);
        return ApiServer.ok(Db.pick(rec, "name", "url"));
    }

    /** JSON {name, url, type}: records a file (video) resource of the user; answers VodData with its code. */
    private JsonObject saveFileResource(Req r) {
        String url = r.str("url");
        if (url == null || url.isEmpty()) return ApiServer.fail(500, "文件地址不能为空");
        JsonObject rec = new JsonObject();
        rec.addProperty("code", ApiServer.newCode("FR"));
        rec.addProperty("name", r.str("name") == null ? url.substring(url.lastIndexOf('/') + 1) : r.str("name"));
        rec.addProperty("url", url);
        rec.addProperty("type", r.str("type") == null ? "video" : r.str("type"));
        rec.addProperty("userCode", r.userCode());
        s.table("fileResources").add(rec);
        JsonObject answer = ApiServer.ok(Db.pick(rec, "code", "name", "url", "type"));
        answer.addProperty("total", 1);
        return answer;
    }

    /** JSON code (userCode), clientId: the push client id kept on the user. */
    private JsonObject updateCid(Req r) {
        String cid = r.str("clientId");
        if (cid == null || cid.isEmpty()) return ApiServer.fail(500, "clientId不能为空");
        String code = r.str("code");
        if (code != null && !code.equals(r.userCode())) return ApiServer.fail(500, "用户不匹配");
        r.user.addProperty("clientId", cid);
        return ApiServer.okMsg("修改成功");
    }

    /**
     * The commission of this user in the session's shop: {commission, count}, count = how many
     * times it was answered before (so the app shows the animation once); then count goes up.
     */
    private JsonObject commission(Req r) {
        JsonObject data = new JsonObject();
        JsonObject rec = null;
        for (JsonObject c : Db.all(s.table("commissions"), "userCode", r.userCode())) {
            if (Db.eq(c, "shopCode", r.shopCode())) rec = c;
        }
        if (rec == null) {
            data.addProperty("commission", "0");
            data.addProperty("count", 0);
            return ApiServer.ok(data);
        }
        int count = Db.num(rec, "count", 0);
        data.addProperty("commission", Db.str(rec, "commission"));
        data.addProperty("count", count);
        rec.addProperty("count", count + 1);
        return ApiServer.ok(data);
    }

    /**
     * The version record for ?type= (default cyb): {versionCode, versionName, content, downloadUrl,
     * forceUpdate}. Its package file is stored as an upload the first time, so downloadUrl is served.
     */
    private JsonObject latestVersion(Req r) {
        String type = r.str("type") == null ? "cyb" : r.str("type");
        JsonObject v = Db.find(s.table("versions"), "type", type);
        if (v == null) return ApiServer.fail(500, "没有版本信息");
        if (!v.has("downloadUrl")) {
            String name = "app-" + Db.str(v, "versionName") + ".apk";
            byte[] bytes = ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
            v.addProperty("downloadUrl", Db.str(s.storeFile("system", name,
                    "application/vnd.android.package-archive", bytes), "url"));
        }
        return ApiServer.ok(Db.pick(v, "versionCode", "versionName", "content", "downloadUrl", "forceUpdate"));
    }
}
