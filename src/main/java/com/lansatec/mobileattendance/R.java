package com.lansatec.mobileattendance;

public final class R {

    public static final class anim {
        public static final int lansatec_cycle_anim = 2130968576;
        public static final int lansatec_down_anim = 2130968577;
        public static final int lansatec_eye_anim = 2130968578;
        public static final int lansatec_left_anim = 2130968579;
        public static final int lansatec_right_anim = 2130968580;
        public static final int lansatec_up_anim = 2130968581;
        public static final int loading = 2130968582;
        public static final int welcome_anim = 2130968583;
    }

    public static final class attr {
        public static final int border_inside_color = 2130771969;
        public static final int border_outside_color = 2130771970;
        public static final int border_thickness = 2130771968;
        public static final int tsquare_dayBackground = 2130771972;
        public static final int tsquare_dayTextColor = 2130771973;
        public static final int tsquare_displayHeader = 2130771975;
        public static final int tsquare_dividerColor = 2130771971;
        public static final int tsquare_headerTextColor = 2130771976;
        public static final int tsquare_state_current_month = 2130771978;
        public static final int tsquare_state_highlighted = 2130771983;
        public static final int tsquare_state_range_first = 2130771980;
        public static final int tsquare_state_range_last = 2130771982;
        public static final int tsquare_state_range_middle = 2130771981;
        public static final int tsquare_state_selectable = 2130771977;
        public static final int tsquare_state_today = 2130771979;
        public static final int tsquare_titleTextColor = 2130771974;
    }

    public static final class color {
        public static final int calendar_active_month_bg = 2131230723;
        public static final int calendar_bg = 2131230724;
        public static final int calendar_dialog = 2131230720;
        public static final int calendar_divider = 2131230725;
        public static final int calendar_highlighted_day_bg = 2131230728;
        public static final int calendar_inactive_month_bg = 2131230726;
        public static final int calendar_selected_day_bg = 2131230727;
        public static final int calendar_selected_range_bg = 2131230729;
        public static final int calendar_text_active = 2131230731;
        public static final int calendar_text_highlighted = 2131230734;
        public static final int calendar_text_inactive = 2131230730;
        public static final int calendar_text_selected = 2131230732;
        public static final int calendar_text_selector = 2131230736;
        public static final int calendar_text_unselectable = 2131230733;
        public static final int tb_munion_item_force = 2131230735;
        public static final int time_fail = 2131230722;
        public static final int time_suc = 2131230721;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int calendar_day_headers_paddingbottom = 2131296258;
        public static final int calendar_month_title_bottommargin = 2131296260;
        public static final int calendar_month_topmargin = 2131296259;
        public static final int calendar_text_medium = 2131296261;
        public static final int calendar_text_small = 2131296262;
    }

    public static final class drawable {
        public static final int calendar_bg_selector = 2130837522;
        public static final int lansatec_btn_mall_blue = 2130837516;
        public static final int lansatec_btn_mall_grey = 2130837517;
        public static final int lansatec_face_eye = 2130837504;
        public static final int lansatec_face_head = 2130837505;
        public static final int lansatec_face_head_down = 2130837506;
        public static final int lansatec_face_head_left = 2130837507;
        public static final int lansatec_face_head_right = 2130837508;
        public static final int lansatec_face_head_up = 2130837509;
        public static final int lansatec_face_main_camera_mask = 2130837510;
        public static final int lansatec_face_main_camera_mask2 = 2130837521;
        public static final int lansatec_face_main_camera_mask_bottom = 2130837511;
        public static final int lansatec_face_main_circle = 2130837512;
        public static final int lansatec_face_main_head = 2130837513;
        public static final int lansatec_face_main_start = 2130837514;
        public static final int lansatec_face_main_start_timeout = 2130837520;
        public static final int lansatec_face_mouth = 2130837515;
        public static final int lansatec_face_result_failded = 2130837518;
        public static final int lansatec_face_result_success = 2130837519;
        public static final int lansatec_step1_anim = 2130837523;
        public static final int lansatec_step1_tip_bg = 2130837524;
        public static final int lansatec_step1_tip_bg1 = 2130837525;
        public static final int default_btn = 2130837526;
        public static final int gray_oval_shape = 2130837527;
        public static final int home_calendar = 2130837528;
        public static final int home_card = 2130837529;
        public static final int home_card_addr = 2130837530;
        public static final int home_card_addr_fail = 2130837531;
        public static final int home_card_process = 2130837532;
        public static final int home_close = 2130837533;
        public static final int home_dak_bt = 2130837534;
        public static final int home_distinguish = 2130837535;
        public static final int home_failure = 2130837536;
        public static final int home_head = 2130837537;
        public static final int home_item = 2130837538;
        public static final int home_item_cardfail = 2130837539;
        public static final int home_item_cardsuc = 2130837540;
        public static final int home_left = 2130837541;
        public static final int home_loading_bt = 2130837542;
        public static final int home_location = 2130837543;
        public static final int home_next = 2130837544;
        public static final int home_right = 2130837545;
        public static final int home_sex1 = 2130837546;
        public static final int home_sex2 = 2130837547;
        public static final int home_success = 2130837548;
        public static final int home_title_bg = 2130837549;
        public static final int home_top = 2130837550;
        public static final int login_bg = 2130837551;
        public static final int login_btn = 2130837552;
        public static final int login_check = 2130837553;
        public static final int login_input_bg = 2130837554;
        public static final int login_logo = 2130837555;
        public static final int login_logo_title = 2130837556;
        public static final int login_put = 2130837557;
        public static final int login_reg_bt = 2130837558;
        public static final int login_yzm = 2130837559;
        public static final int login_yzm_bg = 2130837560;
        public static final int loginphone = 2130837561;
        public static final int progress_icon_1 = 2130837562;
        public static final int progress_icon_2 = 2130837563;
        public static final int tb_munion_icon = 2130837564;
        public static final int tb_munion_item_selector = 2130837565;
        public static final int toast_bg = 2130837566;
        public static final int umeng_common_gradient_green = 2130837567;
        public static final int umeng_common_gradient_orange = 2130837568;
        public static final int umeng_common_gradient_red = 2130837569;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837570;
        public static final int umeng_update_btn_check_off_holo_light = 2130837571;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837572;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837573;
        public static final int umeng_update_btn_check_on_holo_light = 2130837574;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837575;
        public static final int umeng_update_button_cancel_bg_focused = 2130837576;
        public static final int umeng_update_button_cancel_bg_normal = 2130837577;
        public static final int umeng_update_button_cancel_bg_selector = 2130837578;
        public static final int umeng_update_button_cancel_bg_tap = 2130837579;
        public static final int umeng_update_button_check_selector = 2130837580;
        public static final int umeng_update_button_close_bg_selector = 2130837581;
        public static final int umeng_update_button_ok_bg_focused = 2130837582;
        public static final int umeng_update_button_ok_bg_normal = 2130837583;
        public static final int umeng_update_button_ok_bg_selector = 2130837584;
        public static final int umeng_update_button_ok_bg_tap = 2130837585;
        public static final int umeng_update_close_bg_normal = 2130837586;
        public static final int umeng_update_close_bg_tap = 2130837587;
        public static final int umeng_update_dialog_bg = 2130837588;
        public static final int umeng_update_title_bg = 2130837589;
        public static final int umeng_update_wifi_disable = 2130837590;
        public static final int wel1 = 2130837591;
        public static final int wel2 = 2130837592;
        public static final int wel3 = 2130837593;
        public static final int wel_start_bg = 2130837594;
        public static final int yc_114 = 2130837595;
    }

    public static final class id {
        public static final int action_settings = 2131099720;
        public static final int ad_image = 2131099703;
        public static final int attendance = 2131099687;
        public static final int attendance_style = 2131099688;
        public static final int bt_sound = 2131099662;
        public static final int button1 = 2131099701;
        public static final int calendar_grid = 2131099702;
        public static final int calendar_view = 2131099669;
        public static final int lansatec_face_step_img = 2131099653;
        public static final int lansatec_face_step_procress = 2131099655;
        public static final int lansatec_face_step_tv = 2131099654;
        public static final int lansatec_step1_start_img = 2131099652;
        public static final int copyright_iv = 2131099660;
        public static final int face_result_cancel = 2131099659;
        public static final int face_result_des = 2131099657;
        public static final int face_result_ok = 2131099658;
        public static final int face_result_tv = 2131099656;
        public static final int face_timer_cycle_img = 2131099650;
        public static final int face_timer_tv = 2131099649;
        public static final int facerectview = 2131099661;
        public static final int head_content_rl = 2131099692;
        public static final int home_calendar_bt = 2131099663;
        public static final int home_calendar_iv = 2131099670;
        public static final int home_card_bt = 2131099676;
        public static final int home_com_tv = 2131099674;
        public static final int home_content_ll = 2131099675;
        public static final int home_dep_tv = 2131099673;
        public static final int home_head_iv = 2131099672;
        public static final int home_item_addr = 2131099697;
        public static final int home_item_day = 2131099699;
        public static final int home_item_icon = 2131099696;
        public static final int home_item_time = 2131099698;
        public static final int home_name_tv = 2131099664;
        public static final int home_out_bt = 2131099665;
        public static final int home_out_iv = 2131099671;
        public static final int home_time_tv = 2131099666;
        public static final int ll = 2131099689;
        public static final int load = 2131099694;
        public static final int load_icon = 2131099693;
        public static final int location = 2131099686;
        public static final int login_bt = 2131099683;
        public static final int login_phone_et = 2131099680;
        public static final int login_reg_bt = 2131099684;
        public static final int login_tip = 2131099679;
        public static final int login_yzm_et = 2131099681;
        public static final int login_yzm_iv = 2131099682;
        public static final int map = 2131099685;
        public static final int next_img = 2131099668;
        public static final int org = 2131099690;
        public static final int prev_img = 2131099667;
        public static final int screen = 2131099677;
        public static final int textView1 = 2131099678;
        public static final int textureview = 2131099648;
        public static final int title = 2131099695;
        public static final int umeng_common_icon_view = 2131099704;
        public static final int umeng_common_notification = 2131099708;
        public static final int umeng_common_notification_controller = 2131099705;
        public static final int umeng_common_progress_bar = 2131099711;
        public static final int umeng_common_progress_text = 2131099710;
        public static final int umeng_common_rich_notification_cancel = 2131099707;
        public static final int umeng_common_rich_notification_continue = 2131099706;
        public static final int umeng_common_title = 2131099709;
        public static final int umeng_update_content = 2131099715;
        public static final int umeng_update_frame = 2131099712;
        public static final int umeng_update_id_cancel = 2131099718;
        public static final int umeng_update_id_check = 2131099716;
        public static final int umeng_update_id_close = 2131099714;
        public static final int umeng_update_id_ignore = 2131099719;
        public static final int umeng_update_id_ok = 2131099717;
        public static final int umeng_update_wifi_indicator = 2131099713;
        public static final int version = 2131099691;
        public static final int viewpager = 2131099651;
        public static final int wel_start_bt = 2131099700;
    }

    public static final class layout {
        public static final int activity_calendar = 2130903045;
        public static final int activity_face_dect = 2130903040;
        public static final int activity_face_dect1 = 2130903044;
        public static final int activity_face_dect_fail = 2130903043;
        public static final int activity_home = 2130903046;
        public static final int activity_login = 2130903047;
        public static final int activity_main = 2130903048;
        public static final int activity_map = 2130903049;
        public static final int activity_welcome = 2130903050;
        public static final int dialog_alert = 2130903051;
        public static final int item_home = 2130903052;
        public static final int item_home2 = 2130903053;
        public static final int layout_face_dect_step1 = 2130903041;
        public static final int layout_face_dect_step2 = 2130903054;
        public static final int layout_face_dect_step3 = 2130903042;
        public static final int layout_welcome1 = 2130903055;
        public static final int layout_welcome2 = 2130903056;
        public static final int layout_welcome3 = 2130903057;
        public static final int main = 2130903058;
        public static final int month = 2130903059;
        public static final int tb_munion_aditem = 2130903060;
        public static final int umeng_common_download_notification = 2130903061;
        public static final int umeng_update_dialog = 2130903062;
        public static final int week = 2130903063;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class raw {
        public static final int lansatec_detection_eye_blink = 2131034112;
        public static final int lansatec_detection_mouth_close = 2131034113;
        public static final int lansatec_detection_mouth_open = 2131034114;
        public static final int lansatec_detection_pitch_down = 2131034115;
        public static final int lansatec_detection_pitch_up = 2131034116;
        public static final int lansatec_detection_yaw_left = 2131034117;
        public static final int lansatec_detection_yaw_right = 2131034118;
        public static final int lansatec_failed = 2131034121;
        public static final int lansatec_failed_actionblend = 2131034122;
        public static final int lansatec_failed_noface = 2131034129;
        public static final int lansatec_failed_timeout = 2131034123;
        public static final int lansatec_main = 2131034119;
        public static final int lansatec_net_fail = 2131034124;
        public static final int lansatec_next_step = 2131034120;
        public static final int lansatec_nextok_step = 2131034128;
        public static final int lansatec_success = 2131034125;
        public static final int lansatec_verfy_fail = 2131034126;
        public static final int lansatec_verfy_suc = 2131034127;
        public static final int ver_fail = 2131034130;
        public static final int ver_suc = 2131034131;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131361825;
        public static final int UMBreak_Network = 2131361817;
        public static final int UMDialog_InstallAPK = 2131361829;
        public static final int UMGprsCondition = 2131361823;
        public static final int UMIgnore = 2131361827;
        public static final int UMNewVersion = 2131361819;
        public static final int UMNotNow = 2131361826;
        public static final int UMTargetSize = 2131361822;
        public static final int UMToast_IsUpdating = 2131361828;
        public static final int UMUpdateCheck = 2131361830;
        public static final int UMUpdateContent = 2131361820;
        public static final int UMUpdateNow = 2131361824;
        public static final int UMUpdateSize = 2131361821;
        public static final int UMUpdateTitle = 2131361818;
        public static final int action_settings = 2131361793;
        public static final int app_name = 2131361792;
        public static final int app_title = 2131361795;
        public static final int copyright = 2131361797;
        public static final int day_name_format = 2131361798;
        public static final int enter = 2131361796;
        public static final int hello_world = 2131361794;
        public static final int invalid_date = 2131361799;
        public static final int month_name_format = 2131361800;
        public static final int tb_munion_tip_download_prefix = 2131361801;
        public static final int umeng_common_action_cancel = 2131361806;
        public static final int umeng_common_action_continue = 2131361805;
        public static final int umeng_common_action_info_exist = 2131361802;
        public static final int umeng_common_action_pause = 2131361804;
        public static final int umeng_common_download_failed = 2131361812;
        public static final int umeng_common_download_finish = 2131361813;
        public static final int umeng_common_download_notification_prefix = 2131361807;
        public static final int umeng_common_icon = 2131361816;
        public static final int umeng_common_info_interrupt = 2131361803;
        public static final int umeng_common_network_break_alert = 2131361811;
        public static final int umeng_common_patch_finish = 2131361814;
        public static final int umeng_common_pause_notification_prefix = 2131361808;
        public static final int umeng_common_silent_download_finish = 2131361815;
        public static final int umeng_common_start_download_notification = 2131361809;
        public static final int umeng_common_start_patch_notification = 2131361810;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427334;
        public static final int CalendarCell = 2131427331;
        public static final int CalendarCell_CalendarDate = 2131427333;
        public static final int CalendarCell_DayHeader = 2131427332;
        public static final int CalendarTitle = 2131427330;
        public static final int Theme_FloatActivity = 2131427329;
        public static final int dialog_style = 2131427328;
    }

    public static final class styleable {
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_tsquare_dayBackground = 2;
        public static final int CalendarPickerView_tsquare_dayTextColor = 3;
        public static final int CalendarPickerView_tsquare_displayHeader = 5;
        public static final int CalendarPickerView_tsquare_dividerColor = 1;
        public static final int CalendarPickerView_tsquare_headerTextColor = 6;
        public static final int CalendarPickerView_tsquare_titleTextColor = 4;
        public static final int calendar_cell_tsquare_state_current_month = 1;
        public static final int calendar_cell_tsquare_state_highlighted = 6;
        public static final int calendar_cell_tsquare_state_range_first = 3;
        public static final int calendar_cell_tsquare_state_range_last = 5;
        public static final int calendar_cell_tsquare_state_range_middle = 4;
        public static final int calendar_cell_tsquare_state_selectable = 0;
        public static final int calendar_cell_tsquare_state_today = 2;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
        public static final int[] CalendarPickerView = {android.R.attr.background, com.lansatec.mobileattendance.R.attr.tsquare_dividerColor, com.lansatec.mobileattendance.R.attr.tsquare_dayBackground, com.lansatec.mobileattendance.R.attr.tsquare_dayTextColor, com.lansatec.mobileattendance.R.attr.tsquare_titleTextColor, com.lansatec.mobileattendance.R.attr.tsquare_displayHeader, com.lansatec.mobileattendance.R.attr.tsquare_headerTextColor};
        public static final int[] calendar_cell = {com.lansatec.mobileattendance.R.attr.tsquare_state_selectable, com.lansatec.mobileattendance.R.attr.tsquare_state_current_month, com.lansatec.mobileattendance.R.attr.tsquare_state_today, com.lansatec.mobileattendance.R.attr.tsquare_state_range_first, com.lansatec.mobileattendance.R.attr.tsquare_state_range_middle, com.lansatec.mobileattendance.R.attr.tsquare_state_range_last, com.lansatec.mobileattendance.R.attr.tsquare_state_highlighted};
        public static final int[] roundedimageview = {com.lansatec.mobileattendance.R.attr.border_thickness, com.lansatec.mobileattendance.R.attr.border_inside_color, com.lansatec.mobileattendance.R.attr.border_outside_color};
    }

    public static final class xml {
        public static final int config = 2131165184;
    }
}
