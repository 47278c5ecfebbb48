package com.fenvinex.livewallpaper.cube_pendant;

public final class R {
	public static final class array {
		public static final int custom_entries = 0x7f040006;
		public static final int custom_values = 0x7f040007;
		public static final int theme_entries = 0x7f040000;
		public static final int theme_values = 0x7f040001;
		public static final int x_camera_motion_entries = 0x7f040002;
		public static final int x_camera_motion_values = 0x7f040003;
		public static final int y_camera_motion_entries = 0x7f040004;
		public static final int y_camera_motion_values = 0x7f040005;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int chain_1 = 0x7f020000;
		public static final int chain_2 = 0x7f020001;
		public static final int chain_3 = 0x7f020002;
		public static final int chain_4 = 0x7f020003;
		public static final int chain_5 = 0x7f020004;
		public static final int cube_1 = 0x7f020005;
		public static final int cube_2 = 0x7f020006;
		public static final int cube_3 = 0x7f020007;
		public static final int cube_4 = 0x7f020008;
		public static final int cube_5 = 0x7f020009;
		public static final int default_photo = 0x7f02000a;
		public static final int filling_time_icon = 0x7f02000b;
		public static final int icon = 0x7f02000c;
		public static final int n0_1 = 0x7f02000d;
		public static final int n0_2 = 0x7f02000e;
		public static final int n0_3 = 0x7f02000f;
		public static final int n0_4 = 0x7f020010;
		public static final int n0_5 = 0x7f020011;
		public static final int n1_1 = 0x7f020012;
		public static final int n1_2 = 0x7f020013;
		public static final int n1_3 = 0x7f020014;
		public static final int n1_4 = 0x7f020015;
		public static final int n1_5 = 0x7f020016;
		public static final int n2_1 = 0x7f020017;
		public static final int n2_2 = 0x7f020018;
		public static final int n2_3 = 0x7f020019;
		public static final int n2_4 = 0x7f02001a;
		public static final int n2_5 = 0x7f02001b;
		public static final int n3_1 = 0x7f02001c;
		public static final int n3_2 = 0x7f02001d;
		public static final int n3_3 = 0x7f02001e;
		public static final int n3_4 = 0x7f02001f;
		public static final int n3_5 = 0x7f020020;
		public static final int n4_1 = 0x7f020021;
		public static final int n4_2 = 0x7f020022;
		public static final int n4_3 = 0x7f020023;
		public static final int n4_4 = 0x7f020024;
		public static final int n4_5 = 0x7f020025;
		public static final int n5_1 = 0x7f020026;
		public static final int n5_2 = 0x7f020027;
		public static final int n5_3 = 0x7f020028;
		public static final int n5_4 = 0x7f020029;
		public static final int n5_5 = 0x7f02002a;
		public static final int n6_1 = 0x7f02002b;
		public static final int n6_2 = 0x7f02002c;
		public static final int n6_3 = 0x7f02002d;
		public static final int n6_4 = 0x7f02002e;
		public static final int n6_5 = 0x7f02002f;
		public static final int n7_1 = 0x7f020030;
		public static final int n7_2 = 0x7f020031;
		public static final int n7_3 = 0x7f020032;
		public static final int n7_4 = 0x7f020033;
		public static final int n7_5 = 0x7f020034;
		public static final int n8_1 = 0x7f020035;
		public static final int n8_2 = 0x7f020036;
		public static final int n8_3 = 0x7f020037;
		public static final int n8_4 = 0x7f020038;
		public static final int n8_5 = 0x7f020039;
		public static final int n9_1 = 0x7f02003a;
		public static final int n9_2 = 0x7f02003b;
		public static final int n9_3 = 0x7f02003c;
		public static final int n9_4 = 0x7f02003d;
		public static final int n9_5 = 0x7f02003e;
		public static final int photo_frame_1 = 0x7f02003f;
		public static final int photo_frame_2 = 0x7f020040;
		public static final int photo_frame_3 = 0x7f020041;
		public static final int photo_frame_4 = 0x7f020042;
		public static final int photo_frame_5 = 0x7f020043;
		public static final int wall_1 = 0x7f020044;
		public static final int wall_2 = 0x7f020045;
		public static final int wall_3 = 0x7f020046;
		public static final int wall_4 = 0x7f020047;
		public static final int wall_5 = 0x7f020048;
	}
	public static final class string {
		public static final int app_description = 0x7f050001;
		public static final int app_name = 0x7f050000;
		public static final int category_camera_motion_title = 0x7f050006;
		public static final int category_color_read = 0x7f050020;
		public static final int category_color_read_sub = 0x7f050021;
		public static final int category_color_save = 0x7f050022;
		public static final int category_color_save_sub = 0x7f050023;
		public static final int category_cube_color_hour = 0x7f050014;
		public static final int category_cube_color_hour_sub = 0x7f050015;
		public static final int category_cube_color_min = 0x7f050016;
		public static final int category_cube_color_min_sub = 0x7f050017;
		public static final int category_cube_color_sec = 0x7f050018;
		public static final int category_cube_color_sec_sub = 0x7f050019;
		public static final int category_cube_color_title = 0x7f050013;
		public static final int category_filling_time_sub = 0x7f050026;
		public static final int category_filling_time_title = 0x7f050025;
		public static final int category_filling_time_url = 0x7f050027;
		public static final int category_high_quality = 0x7f050011;
		public static final int category_high_quality_sub = 0x7f050012;
		public static final int category_high_quality_title = 0x7f050010;
		public static final int category_other_content_title = 0x7f050024;
		public static final int category_photo_frame = 0x7f05000c;
		public static final int category_photo_frame_sub = 0x7f05000d;
		public static final int category_photo_frame_title = 0x7f05000b;
		public static final int category_select_photo = 0x7f05000e;
		public static final int category_select_photo_sub = 0x7f05000f;
		public static final int category_theme = 0x7f050004;
		public static final int category_theme_sub = 0x7f050005;
		public static final int category_theme_title = 0x7f050003;
		public static final int category_time_color_hour = 0x7f05001a;
		public static final int category_time_color_hour_sub = 0x7f05001b;
		public static final int category_time_color_min = 0x7f05001c;
		public static final int category_time_color_min_sub = 0x7f05001d;
		public static final int category_time_color_sec = 0x7f05001e;
		public static final int category_time_color_sec_sub = 0x7f05001f;
		public static final int category_x_camera_motion = 0x7f050007;
		public static final int category_x_camera_motion_sub = 0x7f050008;
		public static final int category_y_camera_motion = 0x7f050009;
		public static final int category_y_camera_motion_sub = 0x7f05000a;
		public static final int setting_title = 0x7f050002;
	}
	public static final class xml {
		public static final int settings = 0x7f030000;
		public static final int wallpaper = 0x7f030001;
	}
}
