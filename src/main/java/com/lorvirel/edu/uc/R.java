package com.lorvirel.edu.uc;

public final class R {
    public static final class dimen {
        public static final int huan_edu_uc_QRInfo_layout_marginLeft = 0x7f090089;
        public static final int huan_edu_uc_QRInfo_tv_font_size = 0x7f09008b;
        public static final int huan_edu_uc_QRInfo_tv_marginBottom = 0x7f09008a;
        public static final int huan_edu_uc_QR_iv_size = 0x7f09008c;
        public static final int huan_edu_uc_button_font_size = 0x7f090088;
        public static final int huan_edu_uc_info_tel_paddingRight = 0x7f09008d;
        public static final int huan_edu_uc_parent_layout_height = 0x7f090084;
        public static final int huan_edu_uc_parent_layout_paddingBottom = 0x7f090083;
        public static final int huan_edu_uc_parent_layout_paddingTop = 0x7f090082;
        public static final int huan_edu_uc_parent_layout_width = 0x7f090085;
        public static final int huan_edu_uc_text_size = 0x7f090087;
        public static final int huan_edu_uc_title_size = 0x7f090086;
    }
    public static final class drawable {
        public static final int dl_beijing = 0x7f02002f;
        public static final int dl_down_kuang_1 = 0x7f020030;
        public static final int dl_down_kuang_1_jd = 0x7f020031;
        public static final int dl_down_kuang_1_on = 0x7f020032;
        public static final int dl_down_kuang_2 = 0x7f020033;
        public static final int dl_down_kuang_2_jd = 0x7f020034;
        public static final int dl_down_kuang_2_on = 0x7f020035;
        public static final int dl_down_kuang_3 = 0x7f020036;
        public static final int dl_down_kuang_3_jd = 0x7f020037;
        public static final int dl_down_kuang_3_on = 0x7f020038;
        public static final int dl_down_kuang_4 = 0x7f020039;
        public static final int dl_down_kuang_4_jd = 0x7f02003a;
        public static final int dl_down_kuang_4_on = 0x7f02003b;
        public static final int dl_line = 0x7f02003c;
        public static final int dl_qrmm_ = 0x7f02003d;
        public static final int dl_sjhm_ = 0x7f02003e;
        public static final int dl_srkuang_1 = 0x7f02003f;
        public static final int dl_srkuang_jd_1 = 0x7f020040;
        public static final int dl_srmm_ = 0x7f020041;
        public static final int dl_szmm_ = 0x7f020042;
        public static final int dl_transparent = 0x7f020043;
        public static final int dl_wrong = 0x7f020044;
        public static final int dl_wrong_on = 0x7f020045;
        public static final int dl_wrong_tanhao = 0x7f020046;
        public static final int dl_yhdl_top = 0x7f020047;
        public static final int dl_yhzc_top = 0x7f020048;
        public static final int huan_edu_uc_btn_selector2 = 0x7f02009f;
        public static final int huan_edu_uc_btn_selector2_1 = 0x7f0200a0;
        public static final int huan_edu_uc_btn_selector2_2 = 0x7f0200a1;
        public static final int huan_edu_uc_btn_selector2_3 = 0x7f0200a2;
        public static final int huan_edu_uc_btn_selector2_4 = 0x7f0200a3;
        public static final int huan_edu_uc_edittext_selector2 = 0x7f0200a4;
        public static final int ic_launcher = 0x7f0200a5;
    }
    public static final class id {
        public static final int huan_edu_uc_QRInfo_tv = 0x7f0a00bb;
        public static final int huan_edu_uc_QR_iv = 0x7f0a00bc;
        public static final int huan_edu_uc_info_confirm_btn = 0x7f0a00ad;
        public static final int huan_edu_uc_info_response_info = 0x7f0a00af;
        public static final int huan_edu_uc_info_response_title = 0x7f0a00ae;
        public static final int huan_edu_uc_info_tel = 0x7f0a00ac;
        public static final int huan_edu_uc_info_title = 0x7f0a00ab;
        public static final int huan_edu_uc_login_btn_layout = 0x7f0a00b2;
        public static final int huan_edu_uc_login_cancel_btn = 0x7f0a00b4;
        public static final int huan_edu_uc_login_confirm_btn = 0x7f0a00b3;
        public static final int huan_edu_uc_login_go_btn = 0x7f0a00b5;
        public static final int huan_edu_uc_login_ll_layout = 0x7f0a00b1;
        public static final int huan_edu_uc_login_title = 0x7f0a00b0;
        public static final int huan_edu_uc_password_confirm_edit = 0x7f0a00ba;
        public static final int huan_edu_uc_password_edit = 0x7f0a00b8;
        public static final int huan_edu_uc_scanned_btn = 0x7f0a00b6;
        public static final int huan_edu_uc_user_edit = 0x7f0a00b7;
        public static final int huanuc_register_confirm_row = 0x7f0a00b9;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030003;
        public static final int huan_edu_uc_info = 0x7f030020;
        public static final int huan_edu_uc_login = 0x7f030021;
    }
    public static final class string {
        public static final int action_settings = 0x7f07001e;
        public static final int app_name = 0x7f07001d;
        public static final int huan_edu_uc = 0x7f07003d;
        public static final int huan_edu_uc_cancel_btn = 0x7f070027;
        public static final int huan_edu_uc_confim_btn = 0x7f07003a;
        public static final int huan_edu_uc_error_2qr_info1 = 0x7f07002e;
        public static final int huan_edu_uc_error_2qr_info2 = 0x7f07002f;
        public static final int huan_edu_uc_error_info = 0x7f07002b;
        public static final int huan_edu_uc_error_login_response_info1 = 0x7f070031;
        public static final int huan_edu_uc_error_login_response_info2 = 0x7f070032;
        public static final int huan_edu_uc_error_login_response_title = 0x7f070030;
        public static final int huan_edu_uc_error_password_info = 0x7f07002d;
        public static final int huan_edu_uc_error_phone_info = 0x7f07002c;
        public static final int huan_edu_uc_error_pwd_confirm_info = 0x7f07003c;
        public static final int huan_edu_uc_error_register_response_info1 = 0x7f070034;
        public static final int huan_edu_uc_error_register_response_info2 = 0x7f070035;
        public static final int huan_edu_uc_error_register_response_title = 0x7f070033;
        public static final int huan_edu_uc_goto_login_btn = 0x7f070029;
        public static final int huan_edu_uc_goto_register_btn = 0x7f07002a;
        public static final int huan_edu_uc_login_btn = 0x7f070025;
        public static final int huan_edu_uc_login_qrinfo = 0x7f070023;
        public static final int huan_edu_uc_register_btn = 0x7f070026;
        public static final int huan_edu_uc_register_qrinfo = 0x7f070024;
        public static final int huan_edu_uc_scanned_btn = 0x7f070028;
        public static final int huan_edu_uc_success_login_response_info = 0x7f070039;
        public static final int huan_edu_uc_success_login_response_title = 0x7f070038;
        public static final int huan_edu_uc_success_register_response_info = 0x7f070037;
        public static final int huan_edu_uc_success_register_response_title = 0x7f070036;
        public static final int huan_edu_uc_tel = 0x7f07003b;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f08000e;
        public static final int AppTheme = 0x7f08000f;
        public static final int huan_edu_uc_dialog = 0x7f08000d;
        public static final int huan_edu_uc_tx_style = 0x7f08000c;
    }
}
