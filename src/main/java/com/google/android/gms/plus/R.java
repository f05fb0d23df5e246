package com.google.android.gms.plus;

public final class R
{

    public R()
    {
    }

    public static final class style
    {

        public static final int Theme_IAPTheme = 2131230943;

        public style()
        {
        }
    }

    public static final class styleable
    {

        public static final int[] AdsAttrs = { 0x7f01001f, 0x7f010020, 0x7f010021 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f010033, 0x7f010034, 0x7f010035 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public styleable()
        {
        }
    }

    public static final class raw
    {

        public static final int gtm_analytics = 2131034112;

        public raw()
        {
        }
    }

    public static final class string
    {

        public static final int accept = 2131099839;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099873;
        public static final int auth_google_play_services_client_google_display_name = 2131099874;
        public static final int common_android_wear_notification_needs_update_text = 2131099662;
        public static final int common_android_wear_update_text = 2131099663;
        public static final int common_android_wear_update_title = 2131099664;
        public static final int common_google_play_services_api_unavailable_text = 2131099665;
        public static final int common_google_play_services_enable_button = 2131099666;
        public static final int common_google_play_services_enable_text = 2131099667;
        public static final int common_google_play_services_enable_title = 2131099668;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131099669;
        public static final int common_google_play_services_install_button = 2131099670;
        public static final int common_google_play_services_install_text_phone = 2131099671;
        public static final int common_google_play_services_install_text_tablet = 2131099672;
        public static final int common_google_play_services_install_title = 2131099673;
        public static final int common_google_play_services_invalid_account_text = 2131099674;
        public static final int common_google_play_services_invalid_account_title = 2131099675;
        public static final int common_google_play_services_needs_enabling_title = 2131099676;
        public static final int common_google_play_services_network_error_text = 2131099677;
        public static final int common_google_play_services_network_error_title = 2131099678;
        public static final int common_google_play_services_notification_needs_update_title = 2131099679;
        public static final int common_google_play_services_notification_ticker = 2131099680;
        public static final int common_google_play_services_sign_in_failed_text = 2131099681;
        public static final int common_google_play_services_sign_in_failed_title = 2131099682;
        public static final int common_google_play_services_unknown_issue = 2131099683;
        public static final int common_google_play_services_unsupported_text = 2131099684;
        public static final int common_google_play_services_unsupported_title = 2131099685;
        public static final int common_google_play_services_update_button = 2131099686;
        public static final int common_google_play_services_update_text = 2131099687;
        public static final int common_google_play_services_update_title = 2131099688;
        public static final int common_google_play_services_updating_text = 2131099689;
        public static final int common_google_play_services_updating_title = 2131099690;
        public static final int common_open_on_phone = 2131099691;
        public static final int common_signin_button_text = 2131099692;
        public static final int common_signin_button_text_long = 2131099693;
        public static final int create_calendar_message = 2131099875;
        public static final int create_calendar_title = 2131099876;
        public static final int decline = 2131099877;
        public static final int store_picture_message = 2131099906;
        public static final int store_picture_title = 2131099907;

        public string()
        {
        }
    }

    public static final class integer
    {

        public static final int google_play_services_version = 2131361796;

        public integer()
        {
        }
    }

    public static final class id
    {

        public static final int adjust_height = 2131492886;
        public static final int adjust_width = 2131492887;
        public static final int none = 2131492878;
        public static final int normal = 2131492874;
        public static final int wrap_content = 2131492895;

        public id()
        {
        }
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 2130837563;
        public static final int common_ic_googleplayservices = 2130837564;
        public static final int common_signin_btn_icon_dark = 2130837565;
        public static final int common_signin_btn_icon_disabled_dark = 2130837566;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837567;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837568;
        public static final int common_signin_btn_icon_disabled_light = 2130837569;
        public static final int common_signin_btn_icon_focus_dark = 2130837570;
        public static final int common_signin_btn_icon_focus_light = 2130837571;
        public static final int common_signin_btn_icon_light = 2130837572;
        public static final int common_signin_btn_icon_normal_dark = 2130837573;
        public static final int common_signin_btn_icon_normal_light = 2130837574;
        public static final int common_signin_btn_icon_pressed_dark = 2130837575;
        public static final int common_signin_btn_icon_pressed_light = 2130837576;
        public static final int common_signin_btn_text_dark = 2130837577;
        public static final int common_signin_btn_text_disabled_dark = 2130837578;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837579;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837580;
        public static final int common_signin_btn_text_disabled_light = 2130837581;
        public static final int common_signin_btn_text_focus_dark = 2130837582;
        public static final int common_signin_btn_text_focus_light = 2130837583;
        public static final int common_signin_btn_text_light = 2130837584;
        public static final int common_signin_btn_text_normal_dark = 2130837585;
        public static final int common_signin_btn_text_normal_light = 2130837586;
        public static final int common_signin_btn_text_pressed_dark = 2130837587;
        public static final int common_signin_btn_text_pressed_light = 2130837588;
        public static final int ic_plusone_medium_off_client = 2130837590;
        public static final int ic_plusone_small_off_client = 2130837591;
        public static final int ic_plusone_standard_off_client = 2130837592;
        public static final int ic_plusone_tall_off_client = 2130837593;

        public drawable()
        {
        }
    }

    public static final class color
    {

        public static final int common_action_bar_splitter = 2131427346;
        public static final int common_signin_btn_dark_text_default = 2131427347;
        public static final int common_signin_btn_dark_text_disabled = 2131427348;
        public static final int common_signin_btn_dark_text_focused = 2131427349;
        public static final int common_signin_btn_dark_text_pressed = 2131427350;
        public static final int common_signin_btn_default_background = 2131427351;
        public static final int common_signin_btn_light_text_default = 2131427352;
        public static final int common_signin_btn_light_text_disabled = 2131427353;
        public static final int common_signin_btn_light_text_focused = 2131427354;
        public static final int common_signin_btn_light_text_pressed = 2131427355;
        public static final int common_signin_btn_text_dark = 2131427398;
        public static final int common_signin_btn_text_light = 2131427399;

        public color()
        {
        }
    }

    public static final class attr
    {

        public static final int adSize = 0x7f01001f;
        public static final int adSizes = 0x7f010020;
        public static final int adUnitId = 0x7f010021;
        public static final int circleCrop = 0x7f010035;
        public static final int imageAspectRatio = 0x7f010034;
        public static final int imageAspectRatioAdjust = 0x7f010033;

        public attr()
        {
        }
    }

}
