package com.elravo.build;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int noah_sdk_hc_paths = 2132017165;
        public static final int pg_file_paths = 2132017166;
        public static final int pxpath = 2132017167;
    }

    public static final class style {
        private style() {
        }

        public static final int AdnNoTitleDialog = 2131886082;
        public static final int AdnNotificationButton = 2131886083;
        public static final int AdnNotificationLargeIcon = 2131886084;
        public static final int AdnNotificationText = 2131886085;
        public static final int AdnNotificationTitle = 2131886086;
        public static final int SdkAdDownloadActionTextStyle = 2131886386;
        public static final int SdkAdDownloadSourceTextStyle = 2131886387;
        public static final int SdkAdSubTextStyle = 2131886388;
        public static final int SdkAdTitleStyle = 2131886389;
    }

    public static final class string {
        private string() {
        }

        public static final int adn_btn_browser = 2131820576;
        public static final int adn_btn_download = 2131820577;
        public static final int adn_btn_rewardvideo_continue_play = 2131820578;
        public static final int adn_close_reward_txt = 2131820579;
        public static final int adn_close_splash_txt = 2131820580;
        public static final int adn_download_connecting_n_times = 2131820581;
        public static final int adn_download_fail = 2131820582;
        public static final int adn_download_fail_with_n_times_retry = 2131820583;
        public static final int adn_download_mgmt_dlg_msg_filesize_default = 2131820584;
        public static final int adn_download_more_n_days_left = 2131820585;
        public static final int adn_download_n_days_left = 2131820586;
        public static final int adn_download_n_hours_left = 2131820587;
        public static final int adn_download_n_minutes_left = 2131820588;
        public static final int adn_download_n_seconds_left = 2131820589;
        public static final int adn_download_paused = 2131820590;
        public static final int adn_download_paused_toast_not_space = 2131820591;
        public static final int adn_download_success = 2131820592;
        public static final int adn_downloaded_status_retrying = 2131820593;
        public static final int adn_downloaded_status_waiting_proxy = 2131820594;
        public static final int adn_downloading = 2131820595;
        public static final int adn_msg_rewardvideo_close = 2131820596;
        public static final int adn_no_connecting_trying = 2131820597;
        public static final int adn_resume_download = 2131820598;
        public static final int app_name = 2131820602;
        public static final int pg_detail = 2131820803;
        public static final int pg_play = 2131820804;
        public static final int px_detail = 2131820807;
        public static final int px_play = 2131820808;
        public static final int sdk_native_ad_download_now = 2131820813;
        public static final int sdk_native_ad_tab = 2131820814;
        public static final int sdk_native_default_source_name = 2131820815;
        public static final int tt_detail = 2131820885;
        public static final int tt_play = 2131820898;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_open_log_file = 2131492931;
        public static final int adn_browser_layout = 2131492985;
        public static final int adn_dialog_rewardvideo_close = 2131492986;
        public static final int adn_download_service_notification_bar = 2131492987;
        public static final int adn_ewardvideo_banner = 2131492988;
        public static final int adn_feed_video_layout = 2131492989;
        public static final int adn_loading_layout = 2131492990;
        public static final int adn_progress_layout = 2131492991;
        public static final int adn_rewardvideo_end_horizontal = 2131492992;
        public static final int adn_rewardvideo_end_portrait = 2131492993;
        public static final int adn_rewardvideo_layout = 2131492994;
        public static final int adn_rewardvideo_topbar = 2131492995;
        public static final int adn_splash_layout = 2131492996;
        public static final int adn_view_style_dialog = 2131492997;
        public static final int sdk_native_default_layout = 2131493363;
        public static final int sdk_native_download_creative_layout = 2131493364;
        public static final int sdk_native_footer_layout = 2131493365;
        public static final int sdk_native_integra_media_browser_layout = 2131493366;
        public static final int sdk_native_integra_media_download_layout = 2131493367;
        public static final int sdk_native_small_image_browser_layout = 2131493368;
        public static final int sdk_native_small_image_download_layout = 2131493369;
        public static final int view_splash_ad_view = 2131493431;
    }

    public static final class id {
        private id() {
        }

        public static final int adn_splash_uc_logo = 2131296393;
        public static final int back_icon = 2131296443;
        public static final int close_icon = 2131296562;
        public static final int cover = 2131296591;
        public static final int dialogBottomBtn = 2131296618;
        public static final int dialogBtnPadding = 2131296619;
        public static final int dialogLeftBtn = 2131296620;
        public static final int dialogRightBtn = 2131296621;
        public static final int dialog_bottom_content_container = 2131296623;
        public static final int dialog_btnLayout = 2131296624;
        public static final int dialog_close = 2131296626;
        public static final int dialog_content_root_view = 2131296627;
        public static final int dialog_left_btn = 2131296628;
        public static final int dialog_message = 2131296629;
        public static final int dialog_message_relativeLayout = 2131296630;
        public static final int dialog_message_view = 2131296631;
        public static final int dialog_rewardvideo_btn_close = 2131296632;
        public static final int dialog_rewardvideo_btn_continue = 2131296633;
        public static final int dialog_rewardvideo_close_main = 2131296634;
        public static final int dialog_title = 2131296635;
        public static final int dialog_title_view = 2131296636;
        public static final int download_control_btn = 2131296656;
        public static final int download_service_info = 2131296658;
        public static final int download_service_iv = 2131296659;
        public static final int download_service_pb = 2131296660;
        public static final int download_service_pb_paused_for_intl = 2131296661;
        public static final int download_service_pb_running_for_intl = 2131296662;
        public static final int download_service_speed = 2131296663;
        public static final int download_service_title = 2131296664;
        public static final int download_type_icon = 2131296665;
        public static final int end_ad_desc = 2131296692;
        public static final int end_ad_title = 2131296693;
        public static final int end_app_bk_image = 2131296694;
        public static final int end_app_logo = 2131296695;
        public static final int end_download_tips = 2131296696;
        public static final int end_hc_progressbar = 2131296697;
        public static final int fl_download_apk = 2131296721;
        public static final int fl_view_container = 2131296722;
        public static final int hc_ad_desc = 2131296762;
        public static final int hc_ad_title = 2131296763;
        public static final int hc_app_logo = 2131296764;
        public static final int hc_close_button = 2131296765;
        public static final int hc_content_iv = 2131296766;
        public static final int hc_countdown_split = 2131296767;
        public static final int hc_countdown_view = 2131296768;
        public static final int hc_download_tips = 2131296769;
        public static final int hc_progressbar = 2131296770;
        public static final int hc_rewardvideo_banner_view = 2131296771;
        public static final int hc_rewardvideo_end_main = 2131296772;
        public static final int hc_rewardvideo_img_first_frame = 2131296773;
        public static final int hc_rewardvideo_video_view = 2131296774;
        public static final int hc_skin_button = 2131296775;
        public static final int hc_sound_switch_button = 2131296776;
        public static final int line = 2131297417;
        public static final int ll_top_skin_tips = 2131297437;
        public static final int ll_topbar = 2131297438;
        public static final int loading = 2131297440;
        public static final int loading_progress = 2131297444;
        public static final int native_ad_call_to_action = 2131297548;
        public static final int native_ad_close = 2131297549;
        public static final int native_ad_content = 2131297551;
        public static final int native_ad_description = 2131297552;
        public static final int native_ad_download_source = 2131297553;
        public static final int native_ad_icon = 2131297554;
        public static final int native_ad_media_view = 2131297555;
        public static final int native_ad_source = 2131297556;
        public static final int native_ad_tab = 2131297557;
        public static final int native_ad_title = 2131297558;
        public static final int open_logfile_webview = 2131297596;
        public static final int progress = 2131297640;
        public static final int progressbar = 2131297652;
        public static final int start_btn = 2131297896;
        public static final int titleView = 2131297985;
        public static final int title_line = 2131297988;
        public static final int video_view = 2131298109;
        public static final int webview_container = 2131298137;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int adn_bg_rewardvideo_dialog_btn = 2131230811;
        public static final int adn_btn_close = 2131230812;
        public static final int adn_download_control_btn_downloading_bg = 2131230813;
        public static final int adn_download_control_btn_downloading_normal_bg = 2131230814;
        public static final int adn_download_control_btn_downloading_pressed_bg = 2131230815;
        public static final int adn_download_control_btn_paused_bg = 2131230816;
        public static final int adn_download_control_btn_paused_normal_bg = 2131230817;
        public static final int adn_download_control_btn_paused_pressed_bg = 2131230818;
        public static final int adn_download_dialog_bg = 2131230819;
        public static final int adn_download_notification_control_bg = 2131230820;
        public static final int adn_download_oprator_btn_normal = 2131230821;
        public static final int adn_download_oprator_btn_pressed = 2131230822;
        public static final int adn_hc_browser_back = 2131230823;
        public static final int adn_hc_browser_close = 2131230824;
        public static final int adn_hor_progressbar_bg = 2131230825;
        public static final int adn_hor_progressbar_bg_new = 2131230826;
        public static final int adn_icon_apk = 2131230827;
        public static final int adn_loading_progressbar_anim = 2131230828;
        public static final int adn_loading_progressbar_anim_shape = 2131230829;
        public static final int adn_notification_action_button_bg = 2131230830;
        public static final int adn_notification_action_button_pressed = 2131230831;
        public static final int adn_notification_action_button_selector = 2131230832;
        public static final int adn_notification_download_type_icon = 2131230833;
        public static final int adn_notification_interminate_progress = 2131230834;
        public static final int adn_notification_progress = 2131230835;
        public static final int adn_notification_progress_bg = 2131230836;
        public static final int adn_player_start = 2131230837;
        public static final int adn_progressbar_indeterminate_holo1 = 2131230838;
        public static final int adn_progressbar_indeterminate_holo2 = 2131230839;
        public static final int adn_progressbar_indeterminate_holo3 = 2131230840;
        public static final int adn_progressbar_indeterminate_holo4 = 2131230841;
        public static final int adn_progressbar_indeterminate_holo5 = 2131230842;
        public static final int adn_progressbar_indeterminate_holo6 = 2131230843;
        public static final int adn_progressbar_indeterminate_holo7 = 2131230844;
        public static final int adn_progressbar_indeterminate_holo8 = 2131230845;
        public static final int adn_shape_bg_hc_dialog_withcornor = 2131230846;
        public static final int adn_shape_bg_hc_tip = 2131230847;
        public static final int adn_sound_close = 2131230848;
        public static final int adn_sound_open = 2131230849;
        public static final int adn_splash_uc_logo = 2131230850;
        public static final int adn_warning = 2131230851;
        public static final int adn_xml_notification_progress = 2131230852;
        public static final int adn_xml_notification_progress_paused_for_intl = 2131230853;
        public static final int adn_xml_notification_progress_running_for_intl = 2131230854;
        public static final int noah_pangolin_logo = 2131231567;
        public static final int noah_sdk_px_ad_logo = 2131231568;
        public static final int sdk_default_bg_btn_normal = 2131231635;
        public static final int sdk_default_bg_btn_press = 2131231636;
        public static final int sdk_default_selector_btn_common = 2131231637;
        public static final int sdk_native_default_close = 2131231638;
        public static final int sdk_native_delete = 2131231639;
        public static final int sdk_native_download = 2131231640;
        public static final int tencent_ad_logo = 2131231681;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ad_close_height = 2131165279;
        public static final int ad_close_width = 2131165280;
        public static final int adn_notification_button_margin_left = 2131165281;
        public static final int adn_notification_content_padding_left = 2131165282;
        public static final int adn_notification_content_text_size = 2131165283;
        public static final int adn_notification_content_title_size = 2131165284;
        public static final int adn_notification_padding_right = 2131165285;
        public static final int adn_splash_close_corner = 2131165286;
        public static final int adn_splash_close_hor_pad = 2131165287;
        public static final int adn_splash_close_textsize = 2131165288;
        public static final int adn_splash_close_ver_pad = 2131165289;
        public static final int adn_splash_countdown_left_margin = 2131165290;
        public static final int adn_splash_skin_right_pad = 2131165291;
        public static final int adn_splash_skin_top_pad = 2131165292;
        public static final int adn_splash_uc_logo_height = 2131165293;
        public static final int adn_splash_uc_logo_width = 2131165294;
        public static final int download_creative_bottom_padding = 2131165376;
        public static final int download_creative_cta_textsize = 2131165377;
        public static final int download_creative_hor_padding = 2131165378;
        public static final int download_creative_image_size = 2131165379;
        public static final int download_creative_sourcetext_textsize = 2131165380;
        public static final int download_creative_top_padding = 2131165381;
        public static final int native_footer_ver_margin = 2131165779;
        public static final int small_mediaview_width = 2131165817;
        public static final int small_text_area_right_margin = 2131165818;
        public static final int subtext_common_horizontal_margin = 2131165819;
        public static final int subtext_textview_textsize = 2131165820;
        public static final int title_textview_textsize = 2131165828;
        public static final int title_vertical_margin = 2131165829;
    }

    public static final class color {
        private color() {
        }

        public static final int adn_download_notification_paused_progress_bg_color = 2131099677;
        public static final int adn_download_notification_paused_progress_color = 2131099678;
        public static final int adn_download_notification_paused_secondary_progress_color = 2131099679;
        public static final int adn_download_notification_running_progress_bg_color = 2131099680;
        public static final int adn_download_notification_running_progress_color = 2131099681;
        public static final int adn_download_notification_running_secondary_progress_color = 2131099682;
        public static final int adn_splash_skip_text_color = 2131099683;
    }
}
