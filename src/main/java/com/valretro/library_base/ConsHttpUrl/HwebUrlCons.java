/*
 * Holds the addresses of the H5 web pages as public static strings. Most are built by appending a
 * route path to ROOT, and ROOT ends in "#", so each path becomes a hash-route fragment of one
 * single-page site. The fields are not final, so any code can reassign one. Doing so changes only
 * that field, because each value is fixed when the class is initialised. nurse is written out in
 * full and does not depend on ROOT.
 */
package com.valretro.library_base.ConsHttpUrl;

/**
 * H5-url
 */
public class HwebUrlCons {

    //<editor-fold desc="前缀">
    public static final String ROOT = "https://h5.vendor.example/#";
    //</editor-fold>

    //<editor-fold desc="首页">
    /**
     * 首页-工作台
     */
    public static String homewebview = ROOT + "/pages/webview/index";
    //</editor-fold>

    //<editor-fold desc="工作台">
    /**
     * 工作台-工作台
     */
    public static String workbench = ROOT + "/pages/workbench/index";
    /**
     * 工作台-邀请跳转
     */
    public static String invite = ROOT + "/pages/invite/index";
    /**
     * 工作台-九宫格-我的工资
     */
    public static String mySalary = ROOT + "/pages/mySalary/index";
    /**
     * 工作台-九宫格-我的提成
     */
    public static String myCommission = ROOT + "/pages/myCommission/index";
    /**
     * 工作台-九宫格-荣誉中心
     */
    public static String honor = ROOT + "/pages/honor/honor";
    /**
     * 工作台-九宫格-看护
     */
    public static String nurse ="https://h5.vendor.example/#/pages/nurse/index";
    /**
     * 工作台-职位报告
     */
    public static String occupationReport = ROOT + "/pages/occupationReport/index";
    /**
     * 工作台-运营数据
     */
    public static String operationalData = ROOT + "/pages/operationalData/index";
    /**
     * 工作台-公司荣誉
     */
    public static String companyHonor = ROOT + "/pages/companyHonor/companyHonor";
    /**
     * 工作台-积分
     */
    public static String integrals = ROOT + "/pages/integrals/index";
    /**
     * 工作台-工作守则
     */

    public static String regulations = ROOT + "/pages/regulations/index";
    /**
     * 工作台-激励授权
     */
    public static String incentive = ROOT + "/pages/incentive/incentive";
    /**
     * 工作台-合理化建议
     */
    public static String advice = ROOT + "/pages/advice/index";
    /**
     * 工作台-晋升面谈
     */
    public static String interviews = ROOT + "/pages/interviews/index";
    /**
     * 工作台-人员管理
     */
    public static String employeeManagement = ROOT + "/pages/employeeManagement/index";
    /**
     * 工作台-妙招百科
     */
    public static String dynamicInteraction = ROOT + "/pages/dynamicInteraction/index";
    /**
     * 工作台-用户兴趣
     */
    public static String userInterest = ROOT + "/pages/userInterest/userInterest";
    //</editor-fold>

    //<editor-fold desc="动态互动">
    /**
     * 动态跳转
     */
    public static String allDynamic = ROOT + "/pages/dynamicInteraction/allDynamic";
    /**
     * 动态跳转
     */
    public static String myDynamic = ROOT + "/pages/dynamicInteraction/myDynamic";
    /**
     * 动态跳转
     */
    public static String enterpriseActivity = ROOT + "/pages/dynamicInteraction/enterpriseActivity/index";
    //</editor-fold>

    /**
     * 跳转OverJob
     */
    public static String overJob = ROOT + "/pages/overJob/index";

    /**
     * 我的奖章
     */
    public static String myMedal = ROOT + "/pages/myMedal/myMedal";
    /**
     * 我的证书
     */
    public static String myCertificate = ROOT + "/pages/myCertificate/myCertificate";

    /**
     * yonghuyaoqing is the only address on a separate docs host. It points to a plain .html page
     * rather than a hash route, so changing ROOT would not affect it.
     */
    public static String yonghuyaoqing = "https://docs.vendor.example/@vendor/1yonghuyaoqing.html";
    /**
     * authorizations is built as ROOT plus "/pages/authorizations/index". ROOT is a final
     * compile-time constant, so the full string is known before the class is initialised.
     */
    public static String authorizations = ROOT + "/pages/authorizations/index";
    //隐私政策
    public static String privacypolicy = ROOT + "/pages/privacypolicy/privacypolicy";

    /**
     * The route ends in reasonable/reasonable rather than /index, as honor and myMedal do. A
     * page's last segment therefore cannot be inferred from its folder name.
     */
    public static String reasonable = ROOT + "/pages/reasonable/reasonable";
}
