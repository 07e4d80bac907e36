package com.torsalio.haak;

public final class R {

    public static final class xml {
        public static final int yh_file_paths = 0x7f070000;
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7f060000;
        public static final int UnityThemeSelector = 0x7f060001;
        public static final int UnityThemeSelector_Translucent = 0x7f060002;
        public static final int iyh_activity_container = 0x7f060003;

        public static final int iyh_dialog_buy_quit = 0x7f060004;

        public static final int iyh_dialog_buy_quit_btn = 0x7f060005;
        public static final int iyh_dialog_buy_quit_btn_close = 0x7f060006;
        public static final int iyh_dialog_buy_quit_btn_continue = 0x7f060007;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int game_view_content_description = 0x7f050001;
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f040000;
        public static final int app_icon_round = 0x7f040001;
    }

    public static final class layout {
        public static final int iyh_activity_buy = 0x7f030000;

        public static final int iyh_cgame_fragment_view = 0x7f030001;

        public static final int iyh_dialog_buy_quit = 0x7f030002;

        public static final int iyh_error_fragment_dialog = 0x7f030003;

        public static final int iyh_fragment_activate_code = 0x7f030004;

        public static final int iyh_fragment_container = 0x7f030005;

        public static final int iyh_fragment_user_policy_prompt = 0x7f030006;
        public static final int iyh_fragment_user_policy_prompt_4 = 0x7f030007;

        public static final int iyh_fx_real_name = 0x7f030008;
        public static final int iyh_fx_real_name_4 = 0x7f030009;

        public static final int iyh_nav_bar_view = 0x7f03000a;
    }

    public static final class id {
        public static final int iyh_ali_view = 0x7f020000;
        public static final int iyh_btn_close = 0x7f020001;
        public static final int iyh_btn_ok = 0x7f020002;
        public static final int iyh_buy_head_view = 0x7f020003;
        public static final int iyh_buy_info_view = 0x7f020004;

        public static final int iyh_dialog_buy_quit_btn_close = 0x7f020005;
        public static final int iyh_dialog_buy_quit_btn_continue = 0x7f020006;
        public static final int iyh_frameLayout = 0x7f020007;
        public static final int iyh_iv_ali_buyment_select = 0x7f020008;
        public static final int iyh_iv_ali_icon = 0x7f020009;
        public static final int iyh_iv_wx_buyment_select = 0x7f02000a;
        public static final int iyh_iv_wx_icon = 0x7f02000b;
        public static final int iyh_layout_fragment = 0x7f02000c;
        public static final int iyh_real_btn_close = 0x7f02000d;
        public static final int iyh_real_btn_ok = 0x7f02000e;
        public static final int iyh_real_etx_idc = 0x7f02000f;
        public static final int iyh_real_etx_name = 0x7f020010;
        public static final int iyh_real_layout_01 = 0x7f020011;
        public static final int iyh_real_t_idc = 0x7f020012;
        public static final int iyh_real_t_name = 0x7f020013;
        public static final int iyh_real_t_title = 0x7f020014;
        public static final int iyh_real_v_1 = 0x7f020015;
        public static final int iyh_tv_ali_text = 0x7f020016;
        public static final int iyh_tv_amount_unit = 0x7f020017;
        public static final int iyh_tv_buy_head_title = 0x7f020018;
        public static final int iyh_tv_fail_prompt = 0x7f020019;
        public static final int iyh_tv_product_amount = 0x7f02001a;
        public static final int iyh_tv_product_name = 0x7f02001b;
        public static final int iyh_tv_real_name_prompt = 0x7f02001c;
        public static final int iyh_tv_wx_text = 0x7f02001d;
        public static final int iyh_view_01 = 0x7f02001e;
        public static final int iyh_view_02 = 0x7f02001f;
        public static final int iyh_wx_view = 0x7f020020;

        public static final int unitySurfaceView = 0x7f020021;

        public static final int yh_btn_back = 0x7f020022;
        public static final int yh_btn_cancel = 0x7f020023;
        public static final int yh_btn_close = 0x7f020024;
        public static final int yh_btn_finish = 0x7f020025;
        public static final int yh_btn_left = 0x7f020026;
        public static final int yh_btn_refresh = 0x7f020027;
        public static final int yh_btn_refresh2 = 0x7f020028;
        public static final int yh_btn_right = 0x7f020029;
        public static final int yh_btn_set = 0x7f02002a;
        public static final int yh_btn_sure = 0x7f02002b;
        public static final int yh_content_view = 0x7f02002c;
        public static final int yh_edt_code = 0x7f02002d;
        public static final int yh_gamepad = 0x7f02002e;
        public static final int yh_iv_clear = 0x7f02002f;
        public static final int yh_ll_content = 0x7f020030;
        public static final int yh_ll_load_content = 0x7f020031;
        public static final int yh_rl_activate_code = 0x7f020032;
        public static final int yh_rl_content = 0x7f020033;
        public static final int yh_tv_content = 0x7f020034;
        public static final int yh_tv_hint = 0x7f020035;
        public static final int yh_tv_title = 0x7f020036;
        public static final int yh_tv_web_title = 0x7f020037;
    }

    public static final class drawable {
        public static final int iyh_account_button = 0x7f010000;

        public static final int iyh_activity_buy_layout = 0x7f010001;

        public static final int iyh_background = 0x7f010002;

        public static final int iyh_background_2 = 0x7f010003;

        public static final int iyh_button_blue = 0x7f010004;
        public static final int iyh_button_blue_default = 0x7f010005;
        public static final int iyh_button_blue_press = 0x7f010006;
        public static final int iyh_button_gray = 0x7f010007;
        public static final int iyh_button_gray_default = 0x7f010008;
        public static final int iyh_button_gray_press = 0x7f010009;

        public static final int iyh_buy_layout = 0x7f01000a;

        public static final int iyh_dialog_buy_quit = 0x7f01000b;
        public static final int iyh_dialog_buy_quit_btn = 0x7f01000c;
        public static final int iyh_dialog_buy_quit_btn_default = 0x7f01000d;
        public static final int iyh_dialog_buy_quit_btn_press = 0x7f01000e;

        public static final int iyh_label_edit_row_bg = 0x7f01000f;

        public static final int yh_activity_container = 0x7f010010;
        public static final int yh_black_selete_4 = 0x7f010011;
        public static final int yh_gray_background_4 = 0x7f010012;
        public static final int yh_gray_selete_4 = 0x7f010013;
        public static final int yh_round_black_button_4 = 0x7f010014;
        public static final int yh_round_black_button_click_4 = 0x7f010015;
        public static final int yh_round_gray_button_4 = 0x7f010016;
        public static final int yh_round_gray_button_click_4 = 0x7f010017;
    }
}
