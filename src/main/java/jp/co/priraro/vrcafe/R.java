package jp.co.priraro.vrcafe;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010006;
        public static final int adSizes = 0x7f010007;
        public static final int adUnitId = 0x7f010008;
        public static final int buttonSize = 0x7f010003;
        public static final int circleCrop = 0x7f010002;
        public static final int colorScheme = 0x7f010004;
        public static final int imageAspectRatio = 0x7f010001;
        public static final int imageAspectRatioAdjust = 0x7f010000;
        public static final int scopeUris = 0x7f010005;
    }

    public static final class color {
        public static final int alignment_marker_color = 0x7f060008;
        public static final int common_google_signin_btn_text_dark = 0x7f06000a;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060003;
        public static final int common_google_signin_btn_text_light = 0x7f06000b;
        public static final int common_google_signin_btn_text_light_default = 0x7f060004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f060005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f060007;
        public static final int white_transparent = 0x7f060009;
    }

    public static final class dimen {
        public static final int alignment_marker_height = 0x7f080000;
        public static final int alignment_marker_thickness = 0x7f080001;
        public static final int transition_bottom_bar_height = 0x7f080002;
    }

    public static final class drawable {
        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int common_full_open_on_phone = 0x7f020002;
        public static final int common_google_signin_btn_icon_dark = 0x7f020003;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020004;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020005;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020006;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020007;
        public static final int common_google_signin_btn_icon_light = 0x7f020008;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020009;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02000a;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02000b;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02000c;
        public static final int common_google_signin_btn_text_dark = 0x7f02000d;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02000e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02000f;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020010;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020011;
        public static final int common_google_signin_btn_text_light = 0x7f020012;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020013;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020014;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020015;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020016;
        public static final int quantum_ic_close_white_24 = 0x7f020017;
        public static final int quantum_ic_settings_white_24 = 0x7f020018;
        public static final int rippleable = 0x7f020019;
        public static final int transition = 0x7f02001a;
    }

    public static final class id {
        public static final int adjust_height = 0x7f090000;
        public static final int adjust_width = 0x7f090001;
        public static final int auto = 0x7f090006;
        public static final int back_button = 0x7f09000a;
        public static final int dark = 0x7f090007;
        public static final int divider = 0x7f090010;
        public static final int icon_only = 0x7f090003;
        public static final int light = 0x7f090008;
        public static final int none = 0x7f090002;
        public static final int standard = 0x7f090004;
        public static final int transition_bottom_frame = 0x7f09000e;
        public static final int transition_frame = 0x7f090009;
        public static final int transition_icon = 0x7f09000c;
        public static final int transition_question_text = 0x7f09000f;
        public static final int transition_switch_action = 0x7f090011;
        public static final int transition_text = 0x7f09000d;
        public static final int transition_top_frame = 0x7f09000b;
        public static final int ui_alignment_marker = 0x7f090013;
        public static final int ui_back_button = 0x7f090012;
        public static final int ui_settings_button = 0x7f090014;
        public static final int wide = 0x7f090005;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f040000;
    }

    public static final class layout {
        public static final int back_button = 0x7f030000;
        public static final int settings_button = 0x7f030001;
        public static final int transition_view = 0x7f030002;
        public static final int ui_layer = 0x7f030003;
        public static final int ui_layer_with_portrait_support = 0x7f030004;
    }

    public static final class string {
        public static final int accept = 0x7f050011;
        public static final int app_name = 0x7f05001b;
        public static final int back_button_content_description = 0x7f05001c;
        public static final int cancel_button = 0x7f05001d;
        public static final int common_google_play_services_enable_button = 0x7f050001;
        public static final int common_google_play_services_enable_text = 0x7f050002;
        public static final int common_google_play_services_enable_title = 0x7f050003;
        public static final int common_google_play_services_install_button = 0x7f050004;
        public static final int common_google_play_services_install_text = 0x7f050005;
        public static final int common_google_play_services_install_title = 0x7f050006;
        public static final int common_google_play_services_notification_ticker = 0x7f050007;
        public static final int common_google_play_services_unknown_issue = 0x7f050000;
        public static final int common_google_play_services_unsupported_text = 0x7f050008;
        public static final int common_google_play_services_update_button = 0x7f050009;
        public static final int common_google_play_services_update_text = 0x7f05000a;
        public static final int common_google_play_services_update_title = 0x7f05000b;
        public static final int common_google_play_services_updating_text = 0x7f05000c;
        public static final int common_google_play_services_wear_update_text = 0x7f05000d;
        public static final int common_open_on_phone = 0x7f05000e;
        public static final int common_signin_button_text = 0x7f05000f;
        public static final int common_signin_button_text_long = 0x7f050010;
        public static final int create_calendar_message = 0x7f050012;
        public static final int create_calendar_title = 0x7f050013;
        public static final int debug_menu_ad_information = 0x7f050014;
        public static final int debug_menu_creative_preview = 0x7f050015;
        public static final int debug_menu_title = 0x7f050016;
        public static final int debug_menu_troubleshooting = 0x7f050017;
        public static final int decline = 0x7f050018;
        public static final int default_web_client_id = 0x7f05003a;
        public static final int dialog_button_got_it = 0x7f05001e;
        public static final int dialog_button_open_help_center = 0x7f05001f;
        public static final int dialog_message_incompatible_phone = 0x7f050020;
        public static final int dialog_message_no_cardboard = 0x7f050021;
        public static final int dialog_message_setup = 0x7f050022;
        public static final int dialog_title = 0x7f050023;
        public static final int dialog_title_incompatible_phone = 0x7f050024;
        public static final int dialog_title_vr_core_not_enabled = 0x7f050025;
        public static final int dialog_title_vr_core_not_installed = 0x7f050026;
        public static final int dialog_title_warning = 0x7f050027;
        public static final int dialog_vr_core_not_enabled = 0x7f050028;
        public static final int dialog_vr_core_not_installed = 0x7f050029;
        public static final int firebase_database_url = 0x7f050034;
        public static final int gcm_defaultSenderId = 0x7f050035;
        public static final int go_to_playstore_button = 0x7f05002a;
        public static final int go_to_vr_listeners_settings_button = 0x7f05002b;
        public static final int google_api_key = 0x7f050037;
        public static final int google_app_id = 0x7f050039;
        public static final int google_crash_reporting_api_key = 0x7f050038;
        public static final int google_storage_bucket = 0x7f050036;
        public static final int gvr_vr_mode_component = 0x7f05002c;
        public static final int no_browser_text = 0x7f05002d;
        public static final int place_your_phone_into_cardboard = 0x7f05002e;
        public static final int place_your_viewer_into_viewer_format = 0x7f05002f;
        public static final int settings_button_content_description = 0x7f050030;
        public static final int setup_button = 0x7f050031;
        public static final int store_picture_message = 0x7f050019;
        public static final int store_picture_title = 0x7f05001a;
        public static final int switch_viewer_action = 0x7f050032;
        public static final int switch_viewer_prompt = 0x7f050033;
    }

    public static final class style {
        public static final int GvrDialogTheme = 0x7f070001;
        public static final int NoSystemUI = 0x7f070002;
        public static final int Theme_IAPTheme = 0x7f070000;
        public static final int UiButton = 0x7f070003;
        public static final int UnityThemeSelector = 0x7f070005;
        public static final int VrActivityTheme = 0x7f070004;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f010006, 0x7f010007, 0x7f010008 };
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int[] LoadingImageView = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int LoadingImageView_circleCrop = 0x00000002;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
        public static final int[] SignInButton = { 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
    }
}
