package com.evtaren.app.commons;

public final class R {
    public static final class attr {
        public static final int adSize = 2130772001;
        public static final int adSizes = 2130772002;
        public static final int adUnitId = 2130772003;
        public static final int buttonSize = 2130772166;
        public static final int circleCrop = 2130772144;
        public static final int colorScheme = 2130772167;
        public static final int imageAspectRatio = 2130772143;
        public static final int imageAspectRatioAdjust = 2130772142;
        public static final int scopeUris = 2130772168;
        public static final int text = 2130772180;
        public static final int textColor = 2130772181;
        public static final int textSize = 2130772182;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131427420;
        public static final int common_google_signin_btn_text_dark_default = 2131427347;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427348;
        public static final int common_google_signin_btn_text_dark_focused = 2131427349;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427350;
        public static final int common_google_signin_btn_text_light = 2131427421;
        public static final int common_google_signin_btn_text_light_default = 2131427351;
        public static final int common_google_signin_btn_text_light_disabled = 2131427352;
        public static final int common_google_signin_btn_text_light_focused = 2131427353;
        public static final int common_google_signin_btn_text_light_pressed = 2131427354;
        public static final int default_bg = 2131427355;
    }

    public static final class dimen {
        public static final int action_button_min_width = 2131165261;
        public static final int edge_margin = 2131165200;
        public static final int indeterminate_progress_size = 2131165204;
        public static final int medium_label = 2131165202;
        public static final int one_dp = 2131165271;
        public static final int one_sp = 2131165272;
        public static final int vertical_spacing = 2131165275;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837587;
        public static final int common_ic_googleplayservices = 2130837608;
        public static final int common_google_signin_btn_icon_dark = 2130837588;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837589;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837590;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837591;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837592;
        public static final int common_google_signin_btn_icon_light = 2130837593;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837594;
        public static final int common_google_signin_btn_icon_light_focused = 2130837595;
        public static final int common_google_signin_btn_icon_light_normal = 2130837596;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837597;
        public static final int common_google_signin_btn_text_dark = 2130837598;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837599;
        public static final int common_google_signin_btn_text_dark_focused = 2130837600;
        public static final int common_google_signin_btn_text_dark_normal = 2130837601;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837602;
        public static final int common_google_signin_btn_text_light = 2130837603;
        public static final int common_google_signin_btn_text_light_disabled = 2130837604;
        public static final int common_google_signin_btn_text_light_focused = 2130837605;
        public static final int common_google_signin_btn_text_light_normal = 2130837606;
        public static final int common_google_signin_btn_text_light_pressed = 2130837607;
        public static final int ic_action_remove_light = 2130837618;
    }

    public static final class id {
        public static final int adjust_height = 2131492894;
        public static final int adjust_width = 2131492895;
        public static final int ads_container = 2131492962;
        public static final int auto = 2131492904;
        public static final int crash_reporting_present = 2131492868;
        public static final int dark = 2131492905;
        public static final int icon_only = 2131492901;
        public static final int light = 2131492906;
        public static final int none = 2131492879;
        public static final int progressBar = 2131492963;
        public static final int standard = 2131492902;
        public static final int title = 2131492918;
        public static final int wide = 2131492903;
        public static final int webview = 2131492989;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558403;
    }

    public static final class layout {
        public static final int actionbar_indeterminate_progress = 2130903066;
        public static final int exit_dialog_body = 2130903069;
        public static final int exit_dialog_title = 2130903070;
        public static final int interstitial_loading_dialog = 2130903071;
        public static final int webview_fragment_local = 2130903090;
    }


    public static final class string {
        public static final int accept = 2131099707;
        public static final int common_google_play_services_enable_button = 2131099667;
        public static final int common_google_play_services_enable_text = 2131099668;
        public static final int common_google_play_services_enable_title = 2131099669;
        public static final int common_google_play_services_install_button = 2131099670;
        public static final int common_google_play_services_install_text_phone = 2131099671;
        public static final int common_google_play_services_install_text_tablet = 2131099672;
        public static final int common_google_play_services_install_title = 2131099673;
        public static final int common_google_play_services_notification_ticker = 2131099674;
        public static final int common_google_play_services_unknown_issue = 2131099675;
        public static final int common_google_play_services_unsupported_text = 2131099676;
        public static final int common_google_play_services_unsupported_title = 2131099677;
        public static final int common_google_play_services_update_button = 2131099678;
        public static final int common_google_play_services_update_text = 2131099679;
        public static final int common_google_play_services_update_title = 2131099680;
        public static final int common_google_play_services_updating_text = 2131099681;
        public static final int common_google_play_services_updating_title = 2131099682;
        public static final int common_google_play_services_wear_update_text = 2131099683;
        public static final int common_open_on_phone = 2131099684;
        public static final int common_signin_button_text = 2131099685;
        public static final int common_signin_button_text_long = 2131099686;
        public static final int confirm_exit = 2131099689;
        public static final int create_calendar_message = 2131099710;
        public static final int create_calendar_title = 2131099711;
        public static final int debug_menu_ad_information = 2131099713;
        public static final int debug_menu_creative_preview = 2131099714;
        public static final int debug_menu_title = 2131099715;
        public static final int debug_menu_troubleshooting = 2131099716;
        public static final int decline = 2131099717;
        public static final int err_url = 2131099719;
        public static final int menu_off_vip_mode = 2131099730;
        public static final int menu_on_vip_mode = 2131099731;
        public static final int menu_other_apps = 2131099690;
        public static final int menu_subscribe = 2131099691;
        public static final int menu_upgrade = 2131099692;
        public static final int prompt_upgrade = 2131099693;
        public static final int store_picture_message = 2131099739;
        public static final int store_picture_title = 2131099740;
        public static final int thank_upgraded = 2131099694;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130772001, 2130772002, 2130772003};
        public static final int[] LoadingImageView = new int[]{2130772142, 2130772143, 2130772144};
        public static final int[] SignInButton = new int[]{2130772166, 2130772167, 2130772168};
        public static final int[] TextProgressBar = new int[]{2130772180, 2130772181, 2130772182};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int TextProgressBar_text = 0;
        public static final int TextProgressBar_textColor = 1;
        public static final int TextProgressBar_textSize = 2;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131230972;
    }
}
