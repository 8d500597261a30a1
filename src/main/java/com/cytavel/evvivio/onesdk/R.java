package com.cytavel.evvivio.onesdk;

public final class R {

	public static final class color {
		public static final int tae_sdk_login_qr_colors_highlight = 0x7f090089;
	}

	public static final class drawable {
		public static final int com_taobao_tae_sdk_root_cer = 0x7f02009e;
		public static final int com_taobao_tae_sdk_simple_toast_bg = 0x7f02009f;
		public static final int com_taobao_tae_sdk_web_view_title_bar_back = 0x7f0200a0;
		public static final int tae_sdk_login_qr_title_corner = 0x7f020177;
		public static final int yw_1222 = 0x7f020183;
	}

	public static final class id {
		public static final int com_taobao_tae_sdk_progress_dialog_body = 0x7f0b0100;
		public static final int com_taobao_tae_sdk_progress_dialog_message = 0x7f0b0101;
		public static final int com_taobao_tae_sdk_web_view_title_bar = 0x7f0b0102;
		public static final int com_taobao_tae_sdk_web_view_title_bar_back_button = 0x7f0b0103;
		public static final int com_taobao_tae_sdk_web_view_title_bar_title = 0x7f0b0104;
		public static final int tae_sdk_login_qr_button_password = 0x7f0b01c2;
		public static final int tae_sdk_login_qr_button_scan = 0x7f0b01c1;
		public static final int tae_sdk_login_qr_side_bar = 0x7f0b01c0;
		public static final int tae_sdk_login_qr_text_taobao = 0x7f0b01be;
		public static final int tae_sdk_login_qr_title_bar = 0x7f0b01bd;
		public static final int tae_sdk_login_qr_web_view = 0x7f0b01c3;
		public static final int tae_sdk_qr_login_button_close = 0x7f0b01bf;
	}

	public static final class layout {
		public static final int com_taobao_tae_sdk_progress_dialog = 0x7f030040;
		public static final int com_taobao_tae_sdk_web_view_activity = 0x7f030041;
		public static final int com_taobao_tae_sdk_web_view_title_bar = 0x7f030042;
		public static final int tae_sdk_login_qr_activity_layout = 0x7f0300c5;
	}

	public static final class string {
		public static final int com_taobao_tae_sdk_alert_message = 0x7f060044;
		public static final int com_taobao_tae_sdk_authorize_title = 0x7f060045;
		public static final int com_taobao_tae_sdk_cart_title = 0x7f060046;
		public static final int com_taobao_tae_sdk_loading_progress_message = 0x7f060047;
		public static final int com_taobao_tae_sdk_login_progress_message = 0x7f060048;
		public static final int com_taobao_tae_sdk_logout_fail_message = 0x7f060049;
		public static final int com_taobao_tae_sdk_network_not_available_message = 0x7f06004a;
		public static final int com_taobao_tae_sdk_qr_login_title_bar_text = 0x7f06004b;
		public static final int com_taobao_tae_sdk_system_exception = 0x7f06004c;
		public static final int com_taobao_tae_sdk_trade_confirm_progress_message = 0x7f06004d;
		public static final int com_taobao_tae_sdk_trade_title = 0x7f06004e;
		public static final int tae_sdk_login_qr_icon_close = 0x7f0601c5;
		public static final int tae_sdk_login_qr_icon_taobao = 0x7f0601c6;
		public static final int tae_sdk_qr_login_icon_password = 0x7f0601c7;
		public static final int tae_sdk_qr_login_icon_scan = 0x7f0601c8;
	}

	public static final class style {
		public static final int tae_sdk_login_qr_activity_style = 0x7f0d00c4;
	}
}
