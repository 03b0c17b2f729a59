package cn.lansatec;

public final class R
{

	public static final class anim
	{
		public static final int lansatec_cycle_anim = 0x7f040000;
		public static final int lansatec_down_anim = 0x7f040001;
		public static final int lansatec_eye_anim = 0x7f040002;
		public static final int lansatec_left_anim = 0x7f040003;
		public static final int lansatec_right_anim = 0x7f040004;
		public static final int lansatec_up_anim = 0x7f040005;
	}

	public static final class drawable
	{
		public static final int lansatec_btn_mall_blue = 0x7f02000c;
		public static final int lansatec_btn_mall_grey = 0x7f02000d;
		public static final int lansatec_face_eye = 0x7f020000;
		public static final int lansatec_face_head = 0x7f020001;
		public static final int lansatec_face_head_down = 0x7f020002;
		public static final int lansatec_face_head_left = 0x7f020003;
		public static final int lansatec_face_head_right = 0x7f020004;
		public static final int lansatec_face_head_up = 0x7f020005;
		public static final int lansatec_face_main_camera_mask = 0x7f020006;
		public static final int lansatec_face_main_camera_mask2 = 0x7f020011;
		public static final int lansatec_face_main_camera_mask_bottom = 0x7f020007;
		public static final int lansatec_face_main_circle = 0x7f020008;
		public static final int lansatec_face_main_head = 0x7f020009;
		public static final int lansatec_face_main_start = 0x7f02000a;
		public static final int lansatec_face_main_start_timeout = 0x7f020010;
		public static final int lansatec_face_mouth = 0x7f02000b;
		public static final int lansatec_face_result_failded = 0x7f02000e;
		public static final int lansatec_face_result_success = 0x7f02000f;
		public static final int lansatec_step1_anim = 0x7f020013;
		public static final int lansatec_step1_tip_bg = 0x7f020014;
		public static final int lansatec_step1_tip_bg1 = 0x7f020015;
	}

	public static final class id
	{
		public static final int bt_sound = 0x7f06000e;
		public static final int lansatec_face_step_img = 0x7f060005;
		public static final int lansatec_face_step_procress = 0x7f060007;
		public static final int lansatec_face_step_tv = 0x7f060006;
		public static final int lansatec_step1_start_img = 0x7f060004;
		public static final int copyright_iv = 0x7f06000c;
		public static final int face_result_cancel = 0x7f06000b;
		public static final int face_result_des = 0x7f060009;
		public static final int face_result_ok = 0x7f06000a;
		public static final int face_result_tv = 0x7f060008;
		public static final int face_timer_cycle_img = 0x7f060002;
		public static final int face_timer_tv = 0x7f060001;
		public static final int facerectview = 0x7f06000d;
		public static final int textureview = 0x7f060000;
		public static final int viewpager = 0x7f060003;
	}

	public static final class layout
	{
		public static final int activity_face_dect = 0x7f030000;
		public static final int activity_face_dect1 = 0x7f030004;
		public static final int activity_face_dect_fail = 0x7f030003;
		public static final int layout_face_dect_step1 = 0x7f030001;
		public static final int layout_face_dect_step2 = 0x7f03000e;
		public static final int layout_face_dect_step3 = 0x7f030002;
	}

	public static final class raw
	{
		public static final int lansatec_detection_eye_blink = 0x7f050000;
		public static final int lansatec_detection_mouth_close = 0x7f050001;
		public static final int lansatec_detection_mouth_open = 0x7f050002;
		public static final int lansatec_detection_pitch_down = 0x7f050003;
		public static final int lansatec_detection_pitch_up = 0x7f050004;
		public static final int lansatec_detection_yaw_left = 0x7f050005;
		public static final int lansatec_detection_yaw_right = 0x7f050006;
		public static final int lansatec_failed = 0x7f050009;
		public static final int lansatec_failed_actionblend = 0x7f05000a;
		public static final int lansatec_failed_noface = 0x7f050011;
		public static final int lansatec_failed_timeout = 0x7f05000b;
		public static final int lansatec_main = 0x7f050007;
		public static final int lansatec_net_fail = 0x7f05000c;
		public static final int lansatec_next_step = 0x7f050008;
		public static final int lansatec_nextok_step = 0x7f050010;
		public static final int lansatec_success = 0x7f05000d;
		public static final int lansatec_verfy_fail = 0x7f05000e;
		public static final int lansatec_verfy_suc = 0x7f05000f;
	}
}
