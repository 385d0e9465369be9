package com.qualemex.wuzetian;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131296256;

        public static final int AppTheme = 2131296259;

        public static final int QSMY_Theme_NoBackGround_NoAnimation = 2131296303;

        public static final int UpadateDialog = 2131296300;

        public static final int com_sina_weibo_sdk_loginview_default_style = 2131296298;

        public static final int com_sina_weibo_sdk_loginview_silver_style = 2131296299;

        public static final int qsmy_dcn_Activity_Transparent = 2131296304;

        public static final int v2_popup_button_text = 2131296302;

        public static final int v2_shadow_down_67 = 2131296301;


        public style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230724;

        public static final int com_sina_weibo_sdk_login = 2131230973;

        public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131230972;

        public static final int com_sina_weibo_sdk_logout = 2131230974;

        public static final int downloadConnecting = 2131230995;

        public static final int downloadFailRetry = 2131230992;

        public static final int downloadedNotification = 2131230990;

        public static final int downloadingException = 2131231007;

        public static final int downloadingNetWorlException = 2131230993;

        public static final int downloadingNotEnoughStorage = 2131230994;

        public static final int exitGameDialogCancel = 2131230984;

        public static final int exitGameDialogComfir = 2131230985;

        public static final int exitGameDialogMessage = 2131230983;

        public static final int installNow = 2131230991;

        public static final int mUpadatingDeleteRetry = 2131231008;

        public static final int mUpadatingFileExist = 2131231005;

        public static final int mUpadatingFileNoExist = 2131231006;

        public static final int mUpadatingMsgDesComplete = 2131231001;

        public static final int mUpadatingMsgDesDefault = 2131231003;

        public static final int mUpadatingMsgDesPaused = 2131231002;

        public static final int mUpadatingMsgDesProcess = 2131231000;

        public static final int mUpadatingMsgDesWait = 2131231004;

        public static final int mVideoDialogContent = 2131231010;

        public static final int mVideoDialogDowloadFinishContent = 2131231011;

        public static final int mVideoDialogTitle = 2131231009;

        public static final int notificationApp = 2131230986;

        public static final int notificationDowloadedTicker = 2131230989;

        public static final int notificationTicker = 2131230988;

        public static final int notificationTitle = 2131230987;

        public static final int progressDialogMessage = 2131230982;

        public static final int upadategame_cancel_btn = 2131230998;

        public static final int upadategame_comfirm_btn = 2131230997;

        public static final int upadategame_title_text = 2131230996;

        public static final int upadategame_upadating_btn = 2131230999;

        public static final int weibosdk_demo_toast_auth_canceled = 2131230977;

        public static final int weibosdk_demo_toast_auth_failed = 2131230976;

        public static final int weibosdk_demo_toast_auth_success = 2131230975;

        public static final int weibosdk_demo_toast_obtain_code_failed = 2131230979;

        public static final int weibosdk_demo_toast_obtain_code_success = 2131230978;

        public static final int weibosdk_demo_toast_obtain_token_failed = 2131230981;

        public static final int weibosdk_demo_toast_obtain_token_success = 2131230980;


        public string() {
        }
    }

    public static final class layout {
        public static final int common_dialog = 2130903051;

        public static final int download_notify_view = 2130903057;

        public static final int notification = 2130903067;

        public static final int qsmyeditbox = 2130903069;


        public layout() {
        }
    }

    public static final class id {
        public static final int layout_root = 2131361821;

        public static final int notificationContent = 2131361903;

        public static final int notificationIcon = 2131361898;

        public static final int notificationImageIcon = 2131361899;

        public static final int notificationTime = 2131361902;

        public static final int notificationTitle = 2131361901;

        public static final int notificationTitleTime = 2131361900;

        public static final int notify_icon = 2131361847;

        public static final int pb = 2131361849;

        public static final int qsmyEditTextAidTextView = 2131361909;

        public static final int qsmyEditTextInputEditText = 2131361908;

        public static final int qsmyEditTextLayoutRoot = 2131361907;

        public static final int tv = 2131361848;

        public static final int upadategame_cancel_btn = 2131361826;

        public static final int upadategame_comfirm_btn = 2131361825;

        public static final int upadategame_content_area = 2131361823;

        public static final int upadategame_content_text = 2131361824;

        public static final int upadategame_installfailretry_btn = 2131361828;

        public static final int upadategame_title_text = 2131361822;

        public static final int upadategame_upadating_btn = 2131361827;


        public id() {
        }
    }

    public static final class drawable {
        public static final int button_bg = 2130837513;

        public static final int com_sina_weibo_sdk_button_blue = 2130837523;

        public static final int com_sina_weibo_sdk_button_grey = 2130837524;

        public static final int com_sina_weibo_sdk_login_button_with_account_text = 2130837525;

        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2130837526;

        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2130837527;

        public static final int common_dialog_bg = 2130837528;

        public static final int corners_bg = 2130837531;

        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2130837564;

        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2130837565;

        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2130837566;

        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2130837567;

        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2130837568;

        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2130837569;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2130837570;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2130837571;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2130837572;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 2130837573;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 2130837574;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 2130837575;

        public static final int ic_com_sina_weibo_sdk_login_with_text = 2130837576;

        public static final int ic_com_sina_weibo_sdk_logo = 2130837577;

        public static final int icon = 2130837581;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099720;

        public static final int activity_vertical_margin = 2131099721;

        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131099766;

        public static final int com_sina_weibo_sdk_loginview_padding = 2131099761;

        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131099765;

        public static final int com_sina_weibo_sdk_loginview_padding_left = 2131099762;

        public static final int com_sina_weibo_sdk_loginview_padding_right = 2131099763;

        public static final int com_sina_weibo_sdk_loginview_padding_top = 2131099764;

        public static final int com_sina_weibo_sdk_loginview_text_size = 2131099760;

        /**  popup button width. 
             */
        public static final int v1_popup_button_width = 2131099769;

        public static final int v2_popup_button_width = 2131099768;

        /**  Preferred width of the popup window. 
             */
        public static final int v2_popup_width = 2131099767;


        public dimen() {
        }
    }

    public static final class color {
        public static final int com_sina_weibo_sdk_blue = 2131034158;

        public static final int com_sina_weibo_sdk_loginview_text_color = 2131034159;

        public static final int qsmy_common_dialog_btn = 2131034163;

        public static final int qsmy_common_dialog_btn_normal = 2131034161;

        public static final int qsmy_common_dialog_btn_pressed = 2131034162;

        public static final int qsmy_transparent = 2131034160;


        public color() {
        }
    }

}
