/*
 * Holds the text keys the app reports to Countly analytics: event names, the label keys attached
 * to an event, and the values placed under those labels, grouped under headings by screen or
 * feature. Every member is a static String and there are no methods, so callers read the fields
 * directly and pass the strings on as they are; nothing here checks or combines them. Several
 * fields hold the same text, so events reported under either name cannot be told apart once sent.
 * Some names lack the EVENT_/LABEL_/VALUE_ prefix, so the call site shows which role those strings
 * play.
 */
package com.solrodor.finance.countly;

/**
 * Countly 埋点事件、标签和取值常量
 */

public class SFCountlyConstant {

  /**
   * Event for a tap on the service tab; the field below pairs it with the label key "type", the
   * same text held by LABEL_TYPE and many other labels in this class.
   */
  public static String EVENT_TAB_SERVICE_TAP = "wfw_tap";
  public static String EVENT_TAB_SERVICE_TAP_TYPE = "type";
  //===========Tab页展示次数的事件===========
  public static String EVENT_TAB_DISCOVERY = "dscvry_view";
  /**
   * Each tab view below has its own event string, sent when that tab is shown.
   */
  public static String EVENT_TAB_SERVICE = "wfw_view";
  public static String EVENT_TAB_ME = "me_view";
  /**
   * Holds "ctcts_list_view", the same text as VALUE_CREATE_GROUP_CONTACT, which is used as a label
   * value rather than an event name.
   */
  public static String EVENT_TAB_CONTACT = "ctcts_list_view";
  /**
   * Holds "msg_view", the same text as VALUE_CREATE_GROUP_MSG.
   */
  public static String EVENT_TAB_RECENT = "msg_view";
  /**
   * Holds "dyh_view", the same text as EVENT_DYH_VIEW, so either name reports the same event.
   */
  public static String EVENT_TAB_SUBSCRIPTION = "dyh_view";
  public static String EVENT_TAB_SERVICENUM = "fwh_view";
  /**
   * 钱包
   */
  public static String EVENT_WALLET_VIEW = "wallet_view";
  /**
   * Holds "zxzx_view", the same text as EVENT_INFORMATION_CENTER.
   */
  public static String EVENT_ZXZX_VIEW = "zxzx_view";
  public static String VALUE_WFW_SCHEDULE = "wfw_sched";//会议安排
  public static String VALUE_HOME_SCHEDULE = "home_sched";
  /**
   * 服务号首页微服务tab
   */
  public static String EVENT_FWH_WFW_VIEW = "feh_wfw_view";
  //===========收藏===========
  public static String EVENT_MSGCLT_VIEW = "clt_view";
  /**
   * Per the comments below, clt_view and myclt_view both carry LABEL_SRC with one of the VALUE_
   * strings that follow it.
   */
  public static String EVENT_MYCLT_VIEW = "myclt_view";
  public static String EVENT_CLT_DEL_VIEW = "clt_del_view";
  //clt_view myclt_view的label
  public static String LABEL_SRC = "src";
  //clt_view myclt_view的value
  public static String VALUE_MAS_XWZX = "mas_xwzx";
  /**
   * "mas_zzh" differs from VALUE_MSG_ZZH ("msg_zzh") by its prefix only, so the two are separate
   * values.
   */
  public static String VALUE_MAS_ZZH = "mas_zzh";
  public static String VALUE_CLT_GRP_VIEW = "grp_view";
  public static String VALUE_CLT_PNL_VIEW = "pnl_view";
  //===========搜索===========
  public static String EVENT_SEARCH = "srch_view";
  /**
   * Label key "trgt", the same text as LABEL_TARGET and LABEL_SHARE_TARGETS.
   */
  public static String LABEL_SEARCH = "trgt";
  public static String VALUE_SEARCH_CONTACT = "ctcts_srch";
  public static String VALUE_SEARCH_GROUP = "grp_srch";
  /**
   * These three search events have no label or value constants of their own in this group.
   */
  public static String EVENT_SEARCH_INPUT_TAP = "search_input_tap";
  public static String EVENT_SEARCH_TAP = "search_search_tap";
  public static String EVENT_SEARCH_DOWNLOAD_TAP = "search_download_tap";
  //===========扫码===========
  public static String EVENT_SCAN = "scan_tap";
  /**
   * Holds "src", like LABEL_SRC, so either field produces the same label key.
   */
  public static String LABEL_SCAN = "src";
  public static String VALUE_SCAN_DISCOVERY = "dscvry_scan";
  public static String VALUE_SCAN_MSG = "msg_scan";
  // 扫码的label
  public static String LABEL_SCAN_TYPE = "type";
  //===========消息中心===========
  public static String EVENT_MSG_CENTER = "msg_ctr_view";
  /**
   * Holds "msg_zzh", the same text as VALUE_ORG_ACCOUNT_MSG.
   */
  public static String VALUE_MSG_ZZH = "msg_zzh";
  //===========立即登录===========
  public static String EVENT_LOGIN = "entr_tap";
  //===========帮助页面===========
  public static String EVENT_HELP_VIEW = "help_view";
  public static String LABLE_SWITCH = "on_off";//开关标识
  /**
   * Another "src" label; VALUE_MSG_CENTER_MSG below is a value for it.
   */
  public static String LABEL_MSG_CENTER = "src";
  public static String VALUE_MSG_CENTER_MSG = "msg_msgctr";
  /**
   * Label key "status", the same text as LABEL_SHARE_ISNOTE.
   */
  public static String LABEL_STATUS = "status";
  public static String VALUE_MSG_DYH = "msg_dyh";
  //===========通讯录tab组织统计===========
  public static String EVENT_CONTACTS_DEPT = "dept_ctcts_tap";
  public static String LABEL_TARGET = "trgt";
  /**
   * Unlike the lowercase snake_case keys around it, this is a capitalised plain word.
   */
  public static String ANDROID = "Android";

  //===========添加好友===========
  public static String EVENT_ADD_FRIENDS = "add_fri_tap";
  public static String VALUE_FRI_SCAN = "fri_scan";

  //===========创建群聊===========
  public static String EVENT_CREATE_GROUP = "cre_grp_view";
  /**
   * Holds "way", the same text as LABEL_WAY; the four VALUE_CREATE_GROUP_ strings below are its
   * values, and two of them repeat the text of the contact-list and message tab view events.
   */
  public static String LABEL_CREATE_GROUP = "way";
  public static String VALUE_CREATE_GROUP_CONTACT = "ctcts_list_view";
  public static String VALUE_CREATE_GROUP_FACE = "face_view";
  public static String VALUE_CREATE_GROUP_INVITE = "invit_view";
  public static String VALUE_CREATE_GROUP_MSG = "msg_view";

  //===========会话===========
  public static String EVENT_CHAT_DELETE = "convr_del_tap";
  public static String EVENT_CHAT_TOP = "convr_top_tap";
  public static String EVENT_CHAT_SET = "chat_set_view";
  public static String EVENT_MSG_SLIDE_DOWN = "msg_slide_tap";

  //===========长按消息===========
  public static String EVENT_LONG_MSG_BACK = "msg_wdr_tap";
  public static String EVENT_LONG_MSG_COPY = "msg_copy_tap";
  public static String EVENT_LONG_MSG_DEL = "msg_del_tap";
  public static String EVENT_LONG_MSG_FWD = "msg_fwd_tap";
  public static String EVENT_LONG_MSG_RESEND = "msg_resend_tap";

  //我的二维码
  public static String EVENT_MY_QRCODE = "code_tap";

  //在线消息通知
  public static String EVENT_SETTING_REMIND = "set_rmd_msg_tap";

  /**
   * These strings have no EVENT_, LABEL_ or VALUE_ prefix.
   */
  public static String ADD_FOLLOW = "add_follow";
  public static String CANCLE_FOLLOW = "cancle_follow";

  public static String DAY_MODE = "day_mode";
  public static String WEEK_MODE = "week_mode";

  public static String SCAN_MODE_COUNT = "using_time_dpsm";

  public static String EVENT_PROFILE_SUBSCRIPTION_FOLLOW = "dyh_pro_follow";
  public static String EVENT_PROFILE_SUBSCRIPTION_UNFOLLOW = "dyh_pro_unfollow";
  public static String EVENT_REDBAG_VIEW = "redbag_view";

  //登录重试
  public static String CAS_LOGIN_RETRY = "cas_login_retry";
  /**
   * Three strings grouped with CAS_LOGIN_RETRY under the login retry heading; the caller chooses
   * which one is sent.
   */
  public static String RETRY_START = "retry_start";
  public static String RETRY_SUCCESS = "retry_success";
  public static String RETRY_FAILED = "retry_failed";
  /**
   * 日历选择时间点统计
   */
  public static String EVENT_MEETING_STARTTIME_TAP = "sched_starttime_tap";

  public static String EVENT_CANCEL_BACK = "cancel_back_tap";
  public static String EVENT_CANCEL_CONFIRM = "cancel_confirm_tap";

  public static String EVENT_MEETING_CANCEL = "cmeeting_cancel_tap";
  public static String EVENT_MEETING_DELETE = "cmeeting_del_tap";
  /**
   * "artl_click" is a separate event from the VALUE_*_ARTICLE_CLICK strings further down.
   */
  public static String EVENT_KINDS_ARTICLE_CLICK = "artl_click";

  /**
   * 会议时长选择统计
   */
  public static String EVENT_MEETING_DURATION_TAP = "sched_duration_tap";

  //已取消会议全部删除
  public static String EVENT_MEETING_DELETE_ALL = "cmeeting_delall_tap";
  /**
   * These sched_*_tap events differ from the detail-page bxr_tap, kxr_tap and jyr_tap events, so
   * each screen reports its own string.
   */
  public static String EVENT_MEETING_ESSENTIAL_TAP = "sched_bxr_tap";
  public static String EVENT_MEETING_OPTIONAL_TAP = "sched_kxr_tap";
  public static String EVENT_MEETING_RECORDER_TAP = "sched_jyr_tap";
  //发送日程统计
  public static String EVENT_MEETING_CONFIRM = "cmeeting_confirm_tap";

  // 周期会议
  public static String EVENT_CYCLEMEETING_TAP = "sched_circle_tap";
  //左滑
  public static String EVENT_LEFTSLIDE_TAP = "meeting_Leftslide_tap";
  /**
   * The event just above keeps its capital L ("meeting_Leftslide_tap"); string comparison is
   * case-sensitive, so a lowercased copy would be a different event name.
   */
  public static String PHONE_LEFTSLIDE = "phone_leftslide";

  /**
   * "detail_menu_modify_view" is a different string from EVENT_MEETING_DETAIL_MENU
   * ("detail_menu_tap").
   */
  public static String EVENT_MENU_MODIFY = "detail_menu_modify_view";
  public static String EVENT_MODIFY_NAME = "menu_modifyname_tap";
  public static String EVENT_MODIFY_AVATAR = "avatar_tap";
  public static String EVENT_MODIFY_SIGN = "avatar_sgnt_tap";

  //修改会议
  public static String EVENT_MODIFY_STARTTIME = "modify_starttime_tap";
  /**
   * The modify_*_tap events have their own strings, separate from the sched_* events.
   */
  public static String EVENT_MODIFY_DURATION = "modify_duration_tap";
  public static String EVENT_MODIFY_LOCATION = "modify_location_tap";
  public static String EVENT_MODIFY_MEETING_MODE = "modify_mode_tap";
  public static String EVENT_MODIFY_NOTIFY = "modify_notify_tap";
  public static String EVENT_MODIFY_BXR = "modify_bxr_tap";
  public static String EVENT_MODIFY_KXR = "modify_kxr_tap";
  public static String EVENT_MODIFY_JYR = "modify_jyr_tap";

  public static String EVENT_INFO_MENU_DEL = "del_ctcts_tap";
  public static String EVENT_INFO_SEND_MSG = "infopage_sendmsg_tap";
  public static String EVENT_INFO_DIAL_TELPHONE = "infopage_tel_view";
  public static String EVENT_INFO_DIAL_MOBILE = "infopage_cellphone_view";
  /**
   * Contact info page events; the two dial events end in "_view" although they sit beside tap
   * events.
   */
  public static String EVENT_CONTACT_DETAIL = "info_page_view";

  public static String EVENT_MENU_CANEL = "menu_cancel_tap";

  public static String EVENT_CHECK_UPDATE = "updt_tap";

  public static String EVENT_CLEAR_CACHE = "cleaning_view";

  /**
   * 消息中心内容点击
   */
  public static String EVENT_MSG_CENTER_CONTENT = "msgctr_msg_tap";
  /**
   * Label "type" for EVENT_MSG_CENTER_CONTENT; the three VALUE_MSG_CENTER_CONTENT_ strings below
   * are its values.
   */
  public static String LABEL_MSG_CENTER_CONTENT = "type";
  public static String VALUE_MSG_CENTER_CONTENT_MEETING = "meeting_msg";
  public static String VALUE_MSG_CENTER_CONTENT_ECP = "ecp_msg";
  public static String VALUE_MSG_CENTER_CONTENT_GROUP = "grp_msg";

  // 电脑端
  public static String EVENT_EXIT_PC = "pc_tap";
  /**
   * Event strings for the PC entry heading; there is no label paired with them here.
   */
  public static String EVENT_OFF_PHONE_MSG = "pc_turnoffmsg_tap";
  //会议详情
  public static String EVENT_MEETING_DETAIL_VIEW = "meeting_detail_view";
  public static String EVENT_MEETING_DETAIL_MENU = "detail_menu_tap";
  public static String EVENT_ENTER_MEETING_ROOM = "detail_enterroom_tap";
  public static String EVENT_DETAIL_HYJY_MEMBER = "hyjy_member_tap";
  public static String EVENT_DETAIL_HYJY_FILE_OPEN = "hyjy_fileopen_tap";
  public static String EVENT_DETAIL_HYJY_CONFIRM = "hyjy_confirm_tap";
  /**
   * Accept, deny and pending are reported as three separate event names rather than one event with
   * a value.
   */
  public static String EVENT_MEETING_DETAIL_ACCEPT = "meeting_detail_accept";
  public static String EVENT_MEETING_DETAIL_DENY = "meeting_detail_deny";
  public static String EVENT_MEETING_DETAIL_PENDING = "meeting_detail_pending";
  public static String EVENT_MEETING_DETAIL_SUMMARY = "detail_hyjy_tap";
  public static String EVENT_MEETING_DETAIL_OPTIONAL = "kxr_tap";
  public static String EVENT_MEETING_DETAIL_ESSENTIAL = "bxr_tap";
  public static String EVENT_MEETING_DETAIL_MATERIAL = "hycl_tap";
  public static String EVENT_MEETING_DETAIL_RECORDER = "jyr_tap";
  /**
   * Label "src" for the meeting detail events; VALUE_MEETING_MSG_CENTER and
   * VALUE_MEETING_SCHEDULELIST are its values.
   */
  public static String LABEL_MEETING_DETAIL = "src";
  /**
   * Label key "typeid", shared with LABEL_SUBSCRIPTION_ID, LABEL_TYPE_ID and LABEL_ORGACCOUNT_ID.
   */
  public static String LABEL_ARTICLE_TYPE_ID = "typeid";
  public static String VALUE_MEETING_MSG_CENTER = "msg_detail";
  public static String VALUE_MEETING_SCHEDULELIST = "list_detail";
  //会议纪要分享
  public static String EVENT_SUMMARY_SHARED = "hyjy_share_tap";
  /**
   * "msg_jyshare_view" is a separate event from "hyjy_share_tap" on the line above.
   */
  public static String EVENT_ENTER_SUMMARY_SHARED = "msg_jyshare_view";

  //订阅号
  public static String LABEL_SUBSCRIPTION_NAME = "type";
  /**
   * Label key "typeid", the same text as LABEL_ARTICLE_TYPE_ID.
   */
  public static String LABEL_SUBSCRIPTION_ID = "typeid";
  /**
   * Despite its name, this field holds "src", the same key as LABEL_SRC.
   */
  public static String LABEL_SUBSCRIPTION_ISFOLLOW = "src";
  public static String EVENT_SUBSCRIPTION_HISTORY_TAP = "dyh_hst_tap";
  public static String EVENT_SUBSCRIPTION_SHARE = "dyh_share";
  public static String EVENT_SUBSCRIPTION_ARTICLE_SHARE = "article_share";
  /**
   * Event "dyhfollow_ly"; the VALUE_SUBSCRIPTION_ strings below hold values with the "ly_" prefix.
   */
  public static String EVENT_DYHFOLLOW_LY = "dyhfollow_ly";
  public static String VALUE_SUBSCRIPTION_FOLLOW = "ly_user_follow";
  public static String VALUE_SUBSCRIPTION_UNFOLLOW = "ly_user_unfollow";
  public static String VALUE_SUBSCRIPTION_SHARE_DETAIL = "ly_details_share";
  public static String VALUE_SECH_DYH_FOLLOW = "sech_dyh_follow";

  /**
   * No prefix, so the name does not say whether this is an event, label or value.
   */
  public static String PHONE_DETAIL = "phone_detail";
  public static String EVENT_USER_FEEDBACK = "fdbk_tap";

  //日程
  public static String EVENT_SCHEDULE_VIEW = "sched_view";
  /**
   * Each of these schedule events is a fixed string and needs no label.
   */
  public static String EVENT_SCHEDULE_MEETING_ADD = "meeting_new_add";
  public static String EVENT_SCHEDULE_NEW = "sched_reminder_new";
  public static String EVENT_SCHEDULE_MODE = "sched_mode_tap";
  public static String EVENT_SAVE_DRAFT = "sched_draft_tap";
  //提醒
  public static String EVENT_REMINDER_VIEW = "reminder_view";
  public static String EVENT_REMINDER_SAVE = "reminder_new_save";
  public static String EVENT_REMINDER_MODIFY_TAP = "reminder_modify_tap";
  public static String EVENT_REMINDER_MODIFY_SAVE = "reminder_modify_save";
  public static String EVENT_REMINDER_DEL_TAP = "reminder_del_tap";
  //设置页 问题
  public static String EVENT_SETTING_QUESTION = "prob_tap";
  public static String EVENT_SCHEDULE_CENTER_ADD = "meeting_center_add";
  //默认提醒设置
  public static String EVENT_SETTING_DEFAULTNOTIFY = "setting_defaultnotify_tap";
  /**
   * On and off values under the default-notify heading; no label constant is named for them in
   * this group.
   */
  public static String VALUE_ON_DEFAULTNOTIFY = "on_defaultnotify";
  public static String VALUE_OFF_DEFAULTNOTIFY = "off_defaultnotify";
  //帮助页入口
  public static String VALUE_MORE_HELP_VIEW = "+_help_view";
  /**
   * The more-menu value above starts with "+", so it is the one value in this class that does not
   * start with a letter.
   */
  public static String VALUE_SET_HELP_VIEW = "setting_help_view";
  //redbag_view的label
  public static String LABEL_TYPE = "type";
  /**
   * Holds "prsnl_redbag", the same text as VALUE_PERSONAL_REDBAG; VALUE_GRP_REDBAG matches
   * VALUE_GROUP_REDBAG the same way.
   */
  public static String VALUE_PRSNL_REDBAG = "prsnl_redbag";
  public static String VALUE_GRP_REDBAG = "grp_redbag";
  /**
   * Label keys "typeid" and "way", the same text as several earlier labels.
   */
  public static String LABEL_TYPE_ID = "typeid";
  public static String LABEL_WAY = "way";
  /**
   * Draft dialog confirm and cancel events, each with its own string.
   */
  public static String EVENT_DRAFT_CONFIRM_TAP = "draft_confirm_tap";
  public static String EVENT_DRAFT_CCL_TAP = "draft_ccl_tap";

  // 分享
  public static String LABEL_SUBSCRIPTION_SHARE_SOURCE = "src";
  /**
   * Holds "status", the same text as LABEL_STATUS.
   */
  public static String LABEL_SHARE_ISNOTE = "status";
  public static String LABEL_SHARE_TARGETS = "trgt";

  public static String EVENT_SETTING_MUTE = "set_rmd_disturb_tap";
  /**
   * Values for the share labels above: the first two name the share target, the last two say
   * whether a note was added.
   */
  public static String VALUE_SHARE_ARTICLE_GROUP = "share_goal_group";
  public static String VALUE_SHARE_ARTICLE_CONTACTS = "share_goal_contacts";
  public static String VALUE_SHARE_WITHNOTE = "comments_yes";
  public static String VALUE_SHARE_NONOTE = "comments_no";

  /**
   * 资讯中心
   */
  public static String EVENT_INFORMATION_CENTER = "zxzx_view";
  /**
   * Label "src" with VALUE_INFORMATION_CENTER_MSG as a value.
   */
  public static String LABEL_INFOMATION_CENTER = "src";
  public static String VALUE_INFORMATION_CENTER_MSG = "msg_zxzx";
  /**
   * "mesg_comment" starts with "mesg", not "msg" like the other message keys.
   */
  public static String EVENT_INFO_COMMENT_TAP = "mesg_comment";
  /**
   * 订阅号搜索
   */
  public static String EVENT_SEATCH_SUBSCRIPTION = "dyh_add_search";
  /**
   * Label key "type" for the subscription search event.
   */
  public static String LABEL_SARRCH_SUBSCRIPTION_NAME = "type";
  //入口
  public static String EVENT_MORE_SUBSCRIPTION = "dyh_add_view";
  /**
   * Holds "ly_sideslip_share", one more of the "ly_" values.
   */
  public static String VALUE_SUBSCRIPTION_SHARE_SLIDE = "ly_sideslip_share";
  //频道号
  public static String EVENT_MORE_CHANNEL_TAP = "pdh_more_tap";
  public static String EVENT_ADD_CHANNEL = "add_pdh";
  /**
   * Label key "name"; no other label in this class uses that key.
   */
  public static String LABEL_ADD_CHANNEL_NAME = "name";

  //新闻中心
  public static String EVENT_NEWS_CENTER = "xwzx_view";
  /**
   * Label "src" with VALUE_NEWS_CENTER_MSG as a value; the channel view event below pairs with the
   * "type" label at 298.
   */
  public static String LABEL_NEWS_CENTER = "src";
  public static String VALUE_NEWS_CENTER_MSG = "msg_xwzx";
  public static String EVENT_NEWSCENTER_CHANNEL_TAP = "xwzx_channel_view";
  public static String LABEL_NEWSCENTER_CHANNEL_NAME = "type";
  public static String EVENT_NEWSCENTER_HISTORY_TAP = "xwzx_hst_tap";

  //机构账号
  public static String EVENT_ORG_ACCOUNT = "zzh_view";
  /**
   * EVENT_ORG_ACCOUNT above holds "zzh_view", the same text as EVENT_ZZH_VIEW.
   */
  public static String LABEL_ORG_ACCOUNT = "src";
  /**
   * Holds "msg_zzh", the same text as VALUE_MSG_ZZH.
   */
  public static String VALUE_ORG_ACCOUNT_MSG = "msg_zzh";
  public static String LABEL_ORGACCOUNT_NAME = "type";
  public static String LABEL_ORGACCOUNT_ID = "typeid";
  public static String EVENT_ORGACCOUNT_HISTORY_TAB = "zzh_hst_tap";

  /**
   * Named as values, although their text has the same shape as event names.
   */
  public static String VALUE_XWZX_ARTICLE_CLICK = "xwzx_article_click";

  public static String VALUE_ZZH_ARTICLE_CLICK = "zzh_article_click";

  public static String VALUE_DYH_ARTICLE_CLICK = "dyh_article_click";

  public static String VALUE_XWZX_ARTICLE_SHARE = "xwzx_article_share";
  /**
   * Holds "zzh_article_share", the same text as EVENT_ZZHARTICLE_SHARE.
   */
  public static String VALUE_ZZH_ARTICLE_SHARE = "zzh_article_share";
  public static String VALUE_DYH_ARTICLE_SHARE = "dyh_article_share";

  public static String EVENT_ZXZX_SHARE_VIEW = "zxzx_share_view";

  /**
   * Article labels "type" and "src"; the three VALUE_ARTICLE_ strings below are values for the
   * article layout.
   */
  public static String LABEL_ARTICLE_TYPE = "type";
  public static String LABEL_ARTICLE_SRC = "src";
  //文章样式
  public static String VALUE_ARTICLE_BIG_PIC = "big_pic";
  public static String VALUE_ARTICLE_LEFT_PIC = "left_pic";
  public static String VALUE_ARTICLE_THREE_PIC = "three_pic";

  // 日程参会人
  public static String EVENT_ESSENTIAL_ADD_TAP = "schedbxr_add_tap";
  /**
   * The bxr add event on the line above is "schedbxr_add_tap" with no underscore after "sched",
   * unlike this one; each string is sent as written.
   */
  public static String EVENT_OPTIONAL_ADD_TAP = "sched_kxr_add_tap";
  public static String EVENT_ESSENTIAL_DELETE_TAP = "sched_bxr_del_tap";
  public static String EVENT_OPTIONAL_DELETE_TAP = "sched_kxr_del_tap";
  public static String EVENT_ESSENTIAL_EXTERNAL_TAP = "bxr_visitor_tap";
  public static String EVENT_OPTIONAL_EXTERNAL_TAP = "kxr_visitor_tap";
  public static String EVENT_SCHEDULE_BXR_ADD_DEPARTMENT = "bxr_department_tap";
  /**
   * "add_grp_tap" has no bxr part in its text, unlike its name and its kxr counterpart
   * "kxr_grp_tap".
   */
  public static String EVENT_SCHEDULE_BXR_ADD_GROUP = "add_grp_tap";
  public static String EVENT_SCHEDULE_BXR_ADD_SEARCH = "bxr_search_tap";
  public static String EVENT_SCHEDULE_KXR_ADD_DEPARTMENT = "kxr_department_tap";
  public static String EVENT_SCHEDULE_KXR_ADD_GROUP = "kxr_grp_tap";
  public static String EVENT_SCHEDULE_KXR_ADD_SEARCH = "kxr_search_tap";

  public static String EVENT_QRCODE_SCAN = "qrcode_scan";
  /**
   * These two fields repeat the text of VALUE_PRSNL_REDBAG and VALUE_GRP_REDBAG.
   */
  public static String VALUE_PERSONAL_REDBAG = "prsnl_redbag";
  public static String VALUE_GROUP_REDBAG = "grp_redbag";

  /**
   * Schedule share events; no label is paired with them here.
   */
  public static String EVENT_SCHSHARE_TAP = "schshare_tap";
  public static String EVENT_SCHSHARE_MODE_TAP = "schshare_mode_tap";
  public static String EVENT_SCHSHARE_FOLLOW_TAP = "schshare_follow_tap";

  // 会议室
  public static String EVENT_ROOM_TIME = "room_time_tap";
  /**
   * Meeting room events, one fixed string per room screen action.
   */
  public static String EVENT_ROOM_DATE = "room_date_tap";
  public static String EVENT_ROOM_SEND = "room_send_tap";
  public static String EVENT_ROOM_HEAD = "room_head_tap";
  public static String EVENT_ROOM_BACK = "room_back_tap";
  public static String EVENT_ROOM_SELECT = "room_slct_tap";
  public static String EVENT_ROOM_OCCUPIED = "room_occupied_tap";
  public static String EVENT_SCHEDULE_ROOM = "sched_room_tap";

  public static String EVENT_SUBSCRIPTION_FROM_ARTICLE = "article_pro_tap";

  /**
   * Entry and tab values for the news and org-account screens, paired with the zzh and dyh view
   * events that follow.
   */
  public static String VALUE_NEWS_CENTER_OFFICEACCOUNT = "zx_xwzx";
  public static String VALUE_ORG_ACCOUNT_SERVICENUM = "zx_zzh";
  public static String VALUE_ZXZX_TAB = "zxzx_tab";
  public static String VALUE_ZXZXTAB_DYH = "zxzxtab_dyh";
  public static String VALUE_ZXZXTAB_ZZH = "zxzxtab_zzh";
  public static String EVENT_ZZH_VIEW = "zzh_view";
  public static String EVENT_DYH_VIEW = "dyh_view";
  public static String EVENT_ARTICLE_VIEW = "article_view";

  /**
   * Events for article images; the VALUE_ARTICLEXQ_ and VALUE_TUPXQ_ strings below repeat the same
   * actions with different prefixes.
   */
  public static String EVENT_ARTICLE_CLT_VIEW = "article_clt_view";
  public static String EVENT_ARTICLE_PIC_CLT = "article_pic_clt";
  public static String EVENT_ARTICLE_PIC_SAVE = "article_pic_save";
  public static String EVENT_ARTICLE_SB_EWM = "article_sb_ewm";
  public static String EVENT_ARTICLE_SEND_PIC = "article_send_pic";
  //文章详情图片
  public static String VALUE_ARTICLEXQ_PIC_CLT = "articlexq_pic_clt";
  public static String VALUE_ARTICLEXQ_PIC_SAVE = "articlexq_pic_save";
  public static String VALUE_ARTICLEXQ_SB_EWM = "articlexq_sb_ewm";
  public static String VALUE_ARTICLEXQ_PIC_SED = "articlexq_pic_sed";

  public static String EVENT_MSG_MEETING_ADD = "msg_meeting_add";

  /**
   * "open_view" is the red packet open event; its name in code differs from its text.
   */
  public static String EVENT_REDBAG_OPEN_VIEW = "open_view";

  //经验社区
  public static String EVENT_BESTSFER = "bestsfer_tap";
  //文章分享
  public static String EVENT_PDHARTICLE_SHARE = "pdh_article_share";
  /**
   * Holds "zzh_article_share", the same text as VALUE_ZZH_ARTICLE_SHARE.
   */
  public static String EVENT_ZZHARTICLE_SHARE = "zzh_article_share";

  /**
   * 聊天窗口内分享卡片点击
   */
  public static String EVENT_SUBSCRIBE_SGARE_MSGCLK = "chatwind_share_dyhid";
  /**
   * Chat window card events: one for a shared subscription card, one for a shared article.
   */
  public static String EVENT_ARTICLE_SHARE_MSGCLK = "chatwind_article_click";

  //会议材料
  public static String EVENT_MEETING_MATERIAL_FILE = "hycl_file_tap";
  /**
   * Label "type" for file sending; the five values below name the kind of item sent.
   */
  public static String LABEL_FILE_TO_PC = "type";
  public static String VALUE_FILE_TO_PC_PHOTO = "photo";
  public static String VALUE_FILE_TO_PC_LOCATION = "location";
  public static String VALUE_FILE_TO_PC_CARD = "card";

  public static String VALUE_FILE_TO_PC_VIDEO = "video";
  public static String VALUE_FILE_TO_PC_PIC = "pic";

  //文件发送
  public static String EVENT_FILE_TO_PC = "file2pc_view";
  /**
   * Closing group of mixed fields: events for the subscription tab and file sending, and VALUE_
   * strings for scans, the message center and the saving and sending of articles and images.
   */
  public static String EVENT_DYHTAB_VIEW = "dyhtab_view";
  public static String VALUE_TYPE_SUBSCRIPTION = "scan_type_dyh";//订阅号类型
  public static String VALUE_MSG_CENTER_ME = "me_msgctr";
  public static String VALUE_DYH_ARTICLE_CLT = "dyh_article_clt";
  public static String VALUE_ZXZX_ARTICLE_CLT = "zxzx_article_clt";
  public static String VALUE_DYHZL_ARTICLE_CLT = "dyhzl_article_clt";
  public static String VALUE_TUPXQ_PIC_CLT = "tupxq_pic_clt";
  public static String VALUE_TUPXQ_PIC_SAVE = "tupxq_pic_save";
  public static String VALUE_TUPXQ_SB_EWM = "tupxq_sb_ewm";
  public static String VALUE_TUPXQ_PIC_SED = "tupxq_pic_sed";
  public static String EVENT_FILE_PC_TAP = "file2pc_tap";
  public static String VALUE_DYHZL_FOLLOW = "dyhzl_follow";

}
