package com.valretro.library_base.ConsHttpUrl;

/**
 * http接口请求
 */
public class UrlCons {

  /**
   * One value held for the whole process, since the field is static and not final, so any code may
   * overwrite it. It starts as an empty string rather than null, so calls such as length() or
   * string concatenation do not throw before anything has assigned it. None of the URL strings in
   * this class include it; they are kept apart from it. The field is neither volatile nor guarded
   * by a lock. Under the Java memory model, a value written on one thread is therefore not
   * guaranteed to be visible to a read on another thread without some other synchronization
   * between them. In contrast, ROOT below is final but not a compile-time constant: it is read once,
   * when this class is initialised, from the Java system property "api.root" (default: the vendor
   * host). Set the property before UrlCons is first used; the URL strings below are built from it then.
   */
  public static String token = "";

  //<editor-fold desc="前缀">
  public static final String ROOT = System.getProperty("api.root", "https://api.vendor.example");
  //</editor-fold>
  //<editor-fold desc="授权与登录模块">

  /**
   * 上传
   */
  public static String post_upload = ROOT + "/yg-file/tencentCloudUpload";

  /**
   * 修改密码
   */
  public static String post_updatePassword = ROOT + "/yg-pmt/pmtUser/updatePassword";

  /**
   * 修改Cid-----设置
   */
  public static String post_updateUserCid = ROOT + "/yg-plat/pmtUser/updateUser";
  /**
   * 修改用户---用户信息
   */
  public static String post_updateUser = ROOT + "/yg-pmt/pmtUser/updateUser";
  /**
   * 退出账户---设置
   */
  public static String post_loginOut = ROOT + "/yg-pmt/pmtUser/loginOut";
  /**
   * 店铺登录接口----登录
   */
  public static String post_loginShop = ROOT + "/yg-pmt/pmtUser/loginShop";

  /**
   * 注销用户接口----设置
   */
  public static String post_closePmtUser = ROOT + "/yg-pmt/pmtUser/closePmtUser";

  /**
   * 通过手机号和密码登录总部接口（不会切换到默认的门店）返回集合
   */
  public static String get_loginBackShop = ROOT + "/yg-pmt/pmtUser/loginBackShop";

   //</editor-fold>

  //<editor-fold desc="学习中心模块">
  /**
   * 学习中心头部信息
   */
  public static String get_LearnCenterHeadVo = ROOT + "/yg-pmt/pmtLearnCenter/queryPmtLearnCenterHeadVo";
  /**
   * 学习统计接口
   */
  public static String get_LearnStatistics = ROOT + "/yg-pmt/pmtLearnCenter/queryPmtLearnStatistics";
  /**
   * 查询课程的学习记录
   */
  public static String get_LearnRecordList = ROOT + "/yg-pmt/pmtLearnCenter/queryPmtCourseLearnRecordList";
  //</editor-fold>

  //<editor-fold desc="课程模块">
  /**
   * 课程返回列表
   */
  public static String get_queryPmtCourseList = ROOT + "/yg-pmt/pmtCourseInfo/queryPmtCourseList";
  /**
   * 查询-课程目录列表
   * get方式
   */
  public static String get_queryPmtCourseContentList = ROOT + "/yg-pmt/pmtCourseInfo/queryPmtCourseContentList";
  /**
   * 查询-课程目录详情
   */
  public static String get_queryPmtCourseContentDetail = ROOT + "/yg-pmt/pmtCourseInfo/queryPmtCourseContentDetail";
  /**
   * 查询-课程介绍
   */
  public static String get_queryPmtCourseIntroduce = ROOT + "/yg-pmt/pmtCourseInfo/queryPmtCourseIntroduce";
  /**
   * 保存学习记录接口
   * post方式
   */
  public static String post_learnRecord = ROOT + "/yg-pmt/pmtLessonLearnLog/learnRecord";
  /**
   * 保存播放记录
   * post方式
   */
  public static String post_playRecord = ROOT + "/yg-pmt/pmtLessonLearnLog/playRecord";
  /**
   * 课程详情学习记录,收藏课程配置
   */
  public static String get_queryPmtUserRefStaff = ROOT + "/yg-pmt/pmtUser/queryPmtUserRefStaff";
  /**
   * 修改课程详情学习记录，收藏课程配置
   * post方式
   */
  public static String post_updatePmtUserRefStaff = ROOT + "/yg-pmt/pmtUser/updatePmtUserRefStaff";
  /**
   * 设置---激励授权---接口
   * get方式
   */
  public static String get_queryByUserCode = ROOT + "/yg-pmt/pmtConfigSwitch/queryByUserCode";
  /**
   * 设置---激励授权---接口
   * post方式
   */
  public static String post_updatePmtConfigSwitch = ROOT + "/yg-pmt/pmtConfigSwitch/updatePmtConfigSwitch";
  /**
   * 授权课程/取消授权课程
   * post方式
   */
  public static String post_insertPmtCourseRefUser = ROOT + "/yg-pmt/pmtCourseRefUser/insertPmtCourseRefUser";
  /**
   * 获取授权发言人可授权课程列表
   */
  public static String get_queryPmtCourseZoneList = ROOT + "/yg-pmt/learningWorld/queryPmtCourseZoneList";
  /**
   * 获取授权发言人下课程列表/全部课程
   */
  public static String get_queryCourseByZonePage = ROOT + "/yg-pmt/learningWorld/queryCourseByZonePage";
  /**
   * 收藏课程
   * post方式
   */
  public static String post_coursecollect = ROOT + "/yg-pmt/pmtCourseCollect/collect";
  /**
   * 我的收藏
   * get方式
   */
  public static String get_myCollectPage = ROOT + "/yg-pmt/pmtCourseCollect/myCollectPage";
  //</editor-fold>

  //<editor-fold desc="动态互动">
  /**
   * 获取腾讯云视频签名
   * get方式
   */
  public static String get_uploadSignature = ROOT + "/yg-file/vod/uploadSignature";
  /**
   * 保存腾讯云视频文件地址及相关信息
   * post方式
   */
  public static String post_saveFileResourceManagement = ROOT + "/yg-plat/fileResourceManagement/saveFileResourceManagement";
  /**
   * 保存视频播放记录
   * post方式
   */
  public static String post_saveMemVideoLog = ROOT + "/yg-pmt/memVideoLog/saveMemVideoLog";
  /**
   * 获取推荐视频
   */
  public static String get_queryRandomList = ROOT + "/yg-pmt/memVideo/queryRandomList";
  /**
   * 获取我的点赞视频
   */
  public static String get_myLikePage = ROOT + "/yg-pmt/memVideoRelation/myLikePage";
  /**
   * 保存视频的点赞和收藏
   * post方式
   */
  public static String post_videolike = ROOT + "/yg-pmt/memVideoRelation/like";
  /**
   * 校验是否首次政策日志
   */
  public static String get_checkFirstPoliticalLog = ROOT + "/yg-plat/politicalLog/checkFirstPoliticalLog";
  /**
   * 保存工作政策日志接口(新)
   * post方式
   */
  public static String post_savePoliticalLog = ROOT + "/yg-plat/politicalLog/savePoliticalLog";
  /**
   * 获取通用政策积分
   */
  public static String get_PoliticalScore = ROOT + "/yg-plat/politicalLog/getScore";
  //</editor-fold>

  /**
   * 查询笑脸照片记录
   */
  public static String get_queryTimelinePhotoRecords = ROOT + "/yg-pmt/pmtSmileRecords/queryPhotoRecords";
  /**
   * 保存养宠或者护肤笑脸记录
   * post方式
   */
  public static String post_savePmtSmileRecords = ROOT + "/yg-pmt/pmtSmileRecords/savePmtSmileRecords";
  /**
   * 直接获取政策分页列表（工作政策卡片）
   */
  public static String get_queryPoliticalLogPage = ROOT + "/yg-plat/politicalLog/queryPoliticalLogPage";
  /**
   * 查询政策日志列表（app端）
   * get方式
   */
  public static String get_queryPoliticalLogNew = ROOT + "/yg-plat/politicalLog/queryPoliticalLogNew";
  /**
   * 获取飞蛾消息批量处理
   */
  public static String post_msgOperationall = ROOT + "/yg-message/msgSend/read";
  /**
   * 获取飞蛾消息未读数
   * get方式
   */
  public static String get_queryReadNum = ROOT + "/yg-message/msgSend/queryReadNum";
  /**
   * 分页获取飞蛾消息
   * get方式
   */
  public static String get_queryMsgSendLogList = ROOT + "/yg-message/msgSend/queryMsgSendLogList";
  /**
   * 飞蛾消息分组展示
   * get方式
   */
  public static String get_queryMsgSendLog = ROOT + "/yg-message/msgSend/queryMsgSendLog";
  /**
   * 分页获取具体靠头消息
   * get方式
   */
  public static String get_queryMsgSendLogDetailPage = ROOT + "/yg-message/msgSend/queryMsgSendLogDetailPage";
  /**
   * 获取飞蛾提成上报统计数据
   * get方式
   */
  public static String get_staffBusinessCommissionData = ROOT + "/yg-pmt/staffBusinessCommissionData/isHaveCommissionData";
  /**
   * 获取最新版本信息
   */
  public static String post_getLatestVersion = ROOT + "/yg-plat-manage/platAndroidVersion/getTheLatestVersion?type=cyb";

  /**
   * 飞蛾消息单个处理
   */
  public static String post_msgOperation = ROOT + "/yg-message/msgSend/operation";


  /**
   * 获取短信
   * get方式
   */
  public static String get_userSendSms = ROOT + "/yg-pmt/pmtUser/userSendSms";

}
