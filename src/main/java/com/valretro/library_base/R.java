package com.valretro.library_base;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int Background = 2130968576;
        public static int hint = 2130969152;
        public static int image_ratio = 2130969181;
        public static int leftDownCorner = 2130969316;
        public static int leftUpCorner = 2130969317;
        public static int left_tag = 2130969318;
        public static int left_tag_color = 2130969319;
        public static int left_tag_size = 2130969320;
        public static int maxLine = 2130969394;
        public static int oneImageHeight = 2130969478;
        public static int oneImageWidth = 2130969479;
        public static int ratio = 2130969548;
        public static int rightDownCorner = 2130969566;
        public static int rightImage = 2130969567;
        public static int rightUpCorner = 2130969568;
        public static int right_value_color = 2130969569;
        public static int right_value_size = 2130969570;
        public static int roundHeight = 2130969574;
        public static int roundWidth = 2130969576;
        public static int sapcing = 2130969577;
        public static int starCount = 2130969712;
        public static int starDistance = 2130969713;
        public static int starEmpty = 2130969714;
        public static int starFill = 2130969715;
        public static int starSize = 2130969716;
        public static int titleBar_background = 2130969876;
        public static int titleBar_color = 2130969877;
        public static int titleBar_leftImage = 2130969878;
        public static int titleBar_rightImage = 2130969879;
        public static int titleBar_rightText = 2130969880;
        public static int titleBar_size = 2130969881;
        public static int titleBar_title = 2130969882;

        private attr() {
        }
    }

    public static final class color {
        public static int app_color_theme_1 = 2131099685;
        public static int app_color_theme_2 = 2131099686;
        public static int app_color_theme_3 = 2131099687;
        public static int app_color_theme_4 = 2131099688;
        public static int app_color_theme_5 = 2131099689;
        public static int app_color_theme_6 = 2131099690;
        public static int app_color_theme_7 = 2131099691;
        public static int app_color_theme_8 = 2131099692;
        public static int app_color_theme_9 = 2131099693;
        public static int background = 2131099695;
        public static int backgrounddark = 2131099700;
        public static int bg_base = 2131099701;
        public static int black = 2131099702;
        public static int black1 = 2131099703;
        public static int black2 = 2131099704;
        public static int clerk_but_bg_color = 2131099743;
        public static int clerk_check_order_color = 2131099744;
        public static int clerk_flash_sale_color = 2131099745;
        public static int clerk_title_color = 2131099746;
        public static int colorAccent = 2131099747;
        public static int colorPrimary = 2131099748;
        public static int colorPrimaryDark = 2131099749;
        public static int color_2FC479 = 2131099750;
        public static int color_3 = 2131099751;
        public static int color_32A26A = 2131099752;
        public static int color_DFEEFF = 2131099753;
        public static int color_E0E0E0 = 2131099754;
        public static int color_E0E0E01 = 2131099755;
        public static int color_E34B4B = 2131099756;
        public static int color_EBF6FF = 2131099758;
        public static int color_ECFAF3 = 2131099759;
        public static int color_background = 2131099761;
        public static int color_black = 2131099762;
        public static int color_black1 = 2131099763;
        public static int color_blue = 2131099764;
        public static int color_blue1 = 2131099765;
        public static int color_blue2 = 2131099766;
        public static int color_close = 2131099767;
        public static int color_d6d6d6 = 2131099768;
        public static int color_dc = 2131099769;
        public static int color_ff4AD395 = 2131099770;
        public static int color_ffF5F7FA = 2131099771;
        public static int color_ffebebeb = 2131099772;
        public static int color_fffdf7 = 2131099773;
        public static int color_fffe3b30 = 2131099774;
        public static int color_ffffB800 = 2131099775;
        public static int color_get_order = 2131099776;
        public static int color_green = 2131099777;
        public static int color_grey = 2131099778;
        public static int color_grey_dark = 2131099779;
        public static int color_grey_light = 2131099780;
        public static int color_money = 2131099781;
        public static int color_normal = 2131099782;
        public static int color_red = 2131099783;
        public static int color_second = 2131099784;
        public static int color_start = 2131099785;
        public static int color_title = 2131099786;
        public static int color_transparent = 2131099787;
        public static int color_transparent_bg = 2131099788;
        public static int color_white = 2131099789;
        public static int comment_bg = 2131099790;
        public static int cost1 = 2131099802;
        public static int cost2 = 2131099803;
        public static int cost3 = 2131099804;
        public static int cost4 = 2131099805;
        public static int cost5 = 2131099806;
        public static int cost6 = 2131099807;
        public static int cost7 = 2131099808;
        public static int edit_background = 2131099852;
        public static int gray_400 = 2131099867;
        public static int gray_700 = 2131099868;
        public static int halfalpha = 2131099869;
        public static int hint_tv = 2131099872;
        public static int his_skin = 2131099873;
        public static int his_skin1 = 2131099874;
        public static int his_skin_click = 2131099875;
        public static int his_skin_secondary_menu = 2131099877;
        public static int hui_se = 2131099880;
        public static int leftitem = 2131099881;
        public static int leftitemclick = 2131099882;
        public static int linearlayout_grey = 2131099883;
        public static int logintext = 2131099884;
        public static int loginwxtext = 2131099885;
        public static int logoin_edit = 2131099886;
        public static int look_order = 2131099887;
        public static int pet_btn_bg = 2131100382;
        public static int phone_blue = 2131100383;
        public static int phone_tv = 2131100384;
        public static int purple_200 = 2131100446;
        public static int purple_500 = 2131100447;
        public static int purple_700 = 2131100448;
        public static int results_data_bg = 2131100450;
        public static int secondary_menu = 2131100453;
        public static int secondary_menu_checked = 2131100454;
        public static int shop_base = 2131100459;
        public static int split_line = 2131100461;
        public static int sunflower_500 = 2131100463;
        public static int teal_200 = 2131100470;
        public static int teal_700 = 2131100471;
        public static int textColor = 2131100475;
        public static int textColorWhite = 2131100476;
        public static int text_black_01 = 2131100477;
        public static int text_black_12 = 2131100478;
        public static int text_black_13 = 2131100479;
        public static int text_black_26 = 2131100480;
        public static int text_black_27 = 2131100481;
        public static int text_black_32 = 2131100482;
        public static int text_black_54 = 2131100483;
        public static int text_black_87 = 2131100484;
        public static int text_grey_01 = 2131100485;
        public static int textnoclick = 2131100486;
        public static int title_line_color = 2131100487;
        public static int title_tv = 2131100488;
        public static int trans = 2131100491;
        public static int trans_black_50 = 2131100492;
        public static int user_agreement = 2131100527;
        public static int white = 2131100534;
        public static int xieyi_tv = 2131100535;

        private color() {
        }
    }

    public static final class dimen {
        public static int customactivityoncrash_activity_horizontal_margin = 2131165319;
        public static int customactivityoncrash_activity_vertical_margin = 2131165320;
        public static int customactivityoncrash_error_activity_error_details_text_size = 2131165321;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_update_bg = 2131230805;
        public static int base_linearlayout_5_white = 2131230813;
        public static int bcs_cat = 2131230814;
        public static int bcs_dog = 2131230815;
        public static int bg_circle = 2131230820;
        public static int bg_circle_blue = 2131230821;
        public static int bg_view_frame = 2131230843;
        public static int clinic_circle_5dp = 2131230925;
        public static int dbg = 2131230948;
        public static int dialog_bg = 2131230955;
        public static int dropdown = 2131230956;
        public static int dropup = 2131230957;
        public static int ic_baseline_arrow_drop_down_24_black = 2131231099;
        public static int ic_drop_down = 2131231107;
        public static int ic_palyer = 2131231295;
        public static int ico_pre_cream = 2131231331;
        public static int ico_pre_mkf = 2131231332;
        public static int ico_pre_readorwrite = 2131231333;
        public static int icon_scan = 2131231343;
        public static int login_icon = 2131231355;
        public static int logo = 2131231361;
        public static int logo_icon = 2131231363;
        public static int notnet = 2131231530;
        public static int picture_error = 2131231531;
        public static int picture_nodata = 2131231536;
        public static int ps_image_placeholder = 2131231583;
        public static int push = 2131231601;
        public static int push_1 = 2131231602;
        public static int push_small = 2131231603;
        public static int push_small_1 = 2131231604;
        public static int qrcode = 2131231605;
        public static int search_ico = 2131231651;
        public static int shape_base100 = 2131231654;
        public static int shape_base5 = 2131231655;
        public static int shape_base5_dark = 2131231656;
        public static int shape_base5_skin = 2131231657;
        public static int shape_base5_white = 2131231658;
        public static int shape_radius20 = 2131231659;
        public static int shape_radius_text = 2131231660;
        public static int shape_radius_textok = 2131231661;
        public static int shape_round = 2131231662;
        public static int shape_round_blue = 2131231663;
        public static int shape_round_blue1 = 2131231664;
        public static int shape_round_blue2 = 2131231665;
        public static int shape_round_blue3 = 2131231666;
        public static int shape_round_blue4 = 2131231667;
        public static int shape_round_blue_15 = 2131231668;
        public static int shape_round_green1 = 2131231669;
        public static int shape_round_red = 2131231672;
        public static int shape_select1 = 2131231675;
        public static int shape_white10 = 2131231676;
        public static int week_tag_select_no = 2131231765;

        private drawable() {
        }
    }

    public static final class id {
        public static int Tv1 = 2131361815;
        public static int Tv2 = 2131361816;
        public static int Tv3 = 2131361817;
        public static int Tv4 = 2131361818;
        public static int Tv5 = 2131361819;
        public static int Tv6 = 2131361820;
        public static int Tv7 = 2131361821;
        public static int calendarGv = 2131361959;
        public static int customactivityoncrash_error_activity_image = 2131362066;
        public static int customactivityoncrash_error_activity_more_info_button = 2131362067;
        public static int customactivityoncrash_error_activity_restart_button = 2131362068;
        public static int dateTv = 2131362073;
        public static int dialog_bluetooth_cancel = 2131362090;
        public static int dialog_bluetooth_pair_new = 2131362091;
        public static int dialog_bluetooth_pair_true = 2131362092;
        public static int dialog_bluetooth_start_tv = 2131362093;
        public static int ed_Money = 2131362125;
        public static int edit_sipnner_edit = 2131362136;
        public static int edit_spinner_expand = 2131362137;
        public static int edit_spinner_expand_above = 2131362138;
        public static int error_finish = 2131362151;
        public static int error_restart = 2131362152;
        public static int img_item = 2131362313;
        public static int img_pre = 2131362323;
        public static int itemTv = 2131362346;
        public static int item_bluetooth_name = 2131362347;
        public static int item_print = 2131362348;
        public static int iv_empty = 2131362365;
        public static int iv_loading = 2131362367;
        public static int lastTv = 2131362378;
        public static int last_click_time = 2131362379;
        public static int lay = 2131362381;
        public static int lay1 = 2131362382;
        public static int ll_images = 2131362425;
        public static int ll_pay_wechat0 = 2131362449;
        public static int ll_pay_wechat1 = 2131362450;
        public static int nextTv = 2131362616;
        public static int notification_large_icon = 2131362623;
        public static int notification_small_icon = 2131362626;
        public static int notification_text = 2131362627;
        public static int notification_title = 2131362628;
        public static int rl_all = 2131362702;
        public static int rl_empty_root = 2131362705;
        public static int rv_text_dropdown = 2131362733;
        public static int sreen_img = 2131362797;
        public static int text = 2131362850;
        public static int titleRl = 2131362881;
        public static int tv = 2131362905;
        public static int tv_cancel = 2131362913;
        public static int tv_delete_cancel = 2131362921;
        public static int tv_delete_sure = 2131362922;
        public static int tv_detail = 2131362923;
        public static int tv_dialog_message = 2131362924;
        public static int tv_dialog_title = 2131362925;
        public static int tv_empty_refresh = 2131362927;
        public static int tv_message_subtitle = 2131362932;
        public static int tv_message_title = 2131362933;
        public static int tv_ok = 2131362935;
        public static int tv_sure_message = 2131362944;
        public static int tv_title = 2131362946;
        public static int tv_zan = 2131362948;
        public static int txt_num = 2131362999;
        public static int txt_title = 2131363012;
        public static int txt_title_pre = 2131363022;
        public static int txt_titlemessage = 2131363024;
        public static int txt_titlemessage_pre = 2131363025;
        public static int upush_notification1 = 2131363044;
        public static int upush_notification2 = 2131363045;
        public static int video_view = 2131363067;
        public static int weekLl = 2131363094;
        public static int zmimage = 2131363116;
        public static int zoomView = 2131363118;

        private id() {
        }
    }

    public static final class layout {
        public static int calendar_layout = 2131558486;
        public static int com_img_lists = 2131558501;
        public static int com_spinner = 2131558505;
        public static int custom_attach_popup = 2131558507;
        public static int custom_bubble_attach_popup = 2131558508;
        public static int customactivityoncrash_default_error_activity = 2131558510;
        public static int default_networkerror_activity = 2131558511;
        public static int dialog_bluetooth = 2131558528;
        public static int dialog_delete_message = 2131558529;
        public static int dialog_loading = 2131558530;
        public static int dialog_message = 2131558533;
        public static int dialog_pay = 2131558535;
        public static int dialog_update_version = 2131558539;
        public static int display_presentation = 2131558541;
        public static int edit_spinner = 2131558542;
        public static int image_look_dialog = 2131558578;
        public static int item_bluetooth = 2131558581;
        public static int item_layout = 2131558583;
        public static int layout_empty_pet_view = 2131558605;
        public static int layout_empty_view = 2131558606;
        public static int notification_view = 2131558695;
        public static int permission_tip_layout = 2131558696;
        public static int textview_dropdown = 2131558750;
        public static int zoom_activity = 2131558772;
        public static int zoom_dialog_images = 2131558773;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int blue_message = 2131689472;
        public static int ic_expand_more_black = 2131689473;
        public static int icon_back_b = 2131689474;
        public static int icon_back_r = 2131689475;
        public static int icon_back_right = 2131689476;
        public static int icon_back_w = 2131689477;
        public static int icon_calendar = 2131689478;
        public static int icon_right_add = 2131689479;
        public static int icon_select1_no = 2131689480;
        public static int icon_select1_yes = 2131689481;
        public static int loading2 = 2131689482;
        public static int no_data = 2131689483;
        public static int no_data2 = 2131689484;
        public static int no_pet = 2131689485;
        public static int red_message = 2131689486;
        public static int search_white = 2131689487;
        public static int video_loading = 2131689488;

        private mipmap() {
        }
    }

    public static final class string {
        public static int InvalidPermissionText = 2131886080;
        public static int accessibility_service_description = 2131886108;
        public static int apiurl146 = 2131886110;
        public static int apiurl147 = 2131886111;
        public static int apiurl360 = 2131886112;
        public static int apiurl369 = 2131886113;
        public static int backSettingsDeniedPermissions = 2131886122;
        public static int cancel = 2131886142;
        public static int customactivityoncrash_error_activity_close_app = 2131886218;
        public static int customactivityoncrash_error_activity_error_details = 2131886219;
        public static int customactivityoncrash_error_activity_error_details_clipboard_label = 2131886220;
        public static int customactivityoncrash_error_activity_error_details_close = 2131886221;
        public static int customactivityoncrash_error_activity_error_details_copied = 2131886222;
        public static int customactivityoncrash_error_activity_error_details_copy = 2131886223;
        public static int customactivityoncrash_error_activity_error_details_title = 2131886224;
        public static int customactivityoncrash_error_activity_error_occurred_explanation = 2131886225;
        public static int customactivityoncrash_error_activity_restart_app = 2131886226;
        public static int deniedPermissions = 2131886228;
        public static int permission_data_main = 2131886536;
        public static int permission_data_main2 = 2131886537;
        public static int permission_data_main3 = 2131886538;
        public static int permission_data_main4 = 2131886539;
        public static int somePermissionsPromptAgain = 2131886631;
        public static int to_open = 2131886658;
        public static int userDeniedSomePermission = 2131886692;
        public static int userGrantedAllPermission = 2131886693;

        private string() {
        }
    }

    public static final class style {
        public static int AppUpdateDialogTheme = 2131951625;
        public static int BYDatePickerDialogTheme = 2131951626;
        public static int CustomDialog = 2131951901;
        public static int MyDialog = 2131951954;
        public static int custom_dialog = 2131952755;
        public static int dialog = 2131952757;
        public static int edit_main_bg = 2131952759;
        public static int interactiveDialog = 2131952760;
        public static int windowAnimation = 2131952773;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] EditSpinner = new int[]{2130968576, 2130969152, 2130969394, 2130969567};
        public static int EditSpinner_Background = 0;
        public static int EditSpinner_hint = 1;
        public static int EditSpinner_maxLine = 2;
        public static int EditSpinner_rightImage = 3;
        public static int[] NineGridLayout = new int[]{2130969181, 2130969478, 2130969479, 2130969577};
        public static int NineGridLayout_image_ratio = 0;
        public static int NineGridLayout_oneImageHeight = 1;
        public static int NineGridLayout_oneImageWidth = 2;
        public static int NineGridLayout_sapcing = 3;
        public static int[] RatingBar = new int[]{2130969712, 2130969713, 2130969714, 2130969715, 2130969716};
        public static int RatingBar_starCount = 0;
        public static int RatingBar_starDistance = 1;
        public static int RatingBar_starEmpty = 2;
        public static int RatingBar_starFill = 3;
        public static int RatingBar_starSize = 4;
        public static int[] RatioImageView = new int[]{2130969548};
        public static int RatioImageView_ratio = 0;
        public static int[] RoundAngleImageView = new int[]{2130969316, 2130969317, 2130969566, 2130969568, 2130969574,
                2130969576};
        public static int RoundAngleImageView_leftDownCorner = 0;
        public static int RoundAngleImageView_leftUpCorner = 1;
        public static int RoundAngleImageView_rightDownCorner = 2;
        public static int RoundAngleImageView_rightUpCorner = 3;
        public static int RoundAngleImageView_roundHeight = 4;
        public static int RoundAngleImageView_roundWidth = 5;
        public static int[] ShowView = new int[]{2130969318, 2130969319, 2130969320, 2130969569, 2130969570};
        public static int ShowView_left_tag = 0;
        public static int ShowView_left_tag_color = 1;
        public static int ShowView_left_tag_size = 2;
        public static int ShowView_right_value_color = 3;
        public static int ShowView_right_value_size = 4;
        public static int[] TitleBar = new int[]{2130969876, 2130969877, 2130969878, 2130969879, 2130969880,
                2130969881, 2130969882};
        public static int TitleBar_titleBar_background = 0;
        public static int TitleBar_titleBar_color = 1;
        public static int TitleBar_titleBar_leftImage = 2;
        public static int TitleBar_titleBar_rightImage = 3;
        public static int TitleBar_titleBar_rightText = 4;
        public static int TitleBar_titleBar_size = 5;
        public static int TitleBar_titleBar_title = 6;

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132082690;
        public static int file_provider_paths = 2132082691;
        public static int network_security_config = 2132082692;

        private xml() {
        }
    }
}
