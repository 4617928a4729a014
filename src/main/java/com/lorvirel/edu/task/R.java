package com.lorvirel.edu.task;

public final class R {
    public static final class anim {
        public static final int animation_addone = 2130968576;
    }
    public static final class color {
        public static final int black = 2131099652;
        public static final int black_overlay = 2131099651;
        public static final int font_item_selected = 2131099660;
        public static final int gray = 2131099655;
        public static final int gray_bright = 2131099656;
        public static final int red = 2131099657;
        public static final int semitransparent = 2131099658;
        public static final int task_font_focus = 2131099659;
        public static final int transparent = 2131099648;
        public static final int white = 2131099653;
        public static final int yellow = 2131099654;
    }
    public static final class dimen {
        /**  dp 
         */
        public static final int dip_size_negative_10 = 2131296283;
        public static final int dip_size_negative_15 = 2131296284;
        public static final int dip_size_negative_20 = 2131296285;
        public static final int dip_size_negative_25 = 2131296286;
        public static final int dip_size_negative_30 = 2131296287;
        public static final int dip_size_negative_35 = 2131296288;
        public static final int dip_size_negative_5 = 2131296282;
        public static final int dip_size_positive_10 = 2131296294;
        public static final int dip_size_positive_100 = 2131296339;
        public static final int dip_size_positive_12 = 2131296295;
        public static final int dip_size_positive_14 = 2131296296;
        public static final int dip_size_positive_16 = 2131296297;
        public static final int dip_size_positive_18 = 2131296298;
        public static final int dip_size_positive_2 = 2131296289;
        public static final int dip_size_positive_20 = 2131296299;
        public static final int dip_size_positive_22 = 2131296300;
        public static final int dip_size_positive_24 = 2131296301;
        public static final int dip_size_positive_26 = 2131296302;
        public static final int dip_size_positive_28 = 2131296303;
        public static final int dip_size_positive_30 = 2131296304;
        public static final int dip_size_positive_32 = 2131296305;
        public static final int dip_size_positive_34 = 2131296306;
        public static final int dip_size_positive_36 = 2131296307;
        public static final int dip_size_positive_38 = 2131296308;
        public static final int dip_size_positive_4 = 2131296290;
        public static final int dip_size_positive_40 = 2131296309;
        public static final int dip_size_positive_42 = 2131296310;
        public static final int dip_size_positive_44 = 2131296311;
        public static final int dip_size_positive_46 = 2131296312;
        public static final int dip_size_positive_48 = 2131296313;
        public static final int dip_size_positive_5 = 2131296291;
        public static final int dip_size_positive_50 = 2131296314;
        public static final int dip_size_positive_52 = 2131296315;
        public static final int dip_size_positive_54 = 2131296316;
        public static final int dip_size_positive_56 = 2131296317;
        public static final int dip_size_positive_58 = 2131296318;
        public static final int dip_size_positive_6 = 2131296292;
        public static final int dip_size_positive_60 = 2131296319;
        public static final int dip_size_positive_62 = 2131296320;
        public static final int dip_size_positive_64 = 2131296321;
        public static final int dip_size_positive_66 = 2131296322;
        public static final int dip_size_positive_68 = 2131296323;
        public static final int dip_size_positive_70 = 2131296324;
        public static final int dip_size_positive_72 = 2131296325;
        public static final int dip_size_positive_74 = 2131296326;
        public static final int dip_size_positive_76 = 2131296327;
        public static final int dip_size_positive_78 = 2131296328;
        public static final int dip_size_positive_8 = 2131296293;
        public static final int dip_size_positive_80 = 2131296329;
        public static final int dip_size_positive_82 = 2131296330;
        public static final int dip_size_positive_84 = 2131296331;
        public static final int dip_size_positive_86 = 2131296332;
        public static final int dip_size_positive_88 = 2131296333;
        public static final int dip_size_positive_90 = 2131296334;
        public static final int dip_size_positive_92 = 2131296335;
        public static final int dip_size_positive_94 = 2131296336;
        public static final int dip_size_positive_96 = 2131296337;
        public static final int dip_size_positive_98 = 2131296338;
        /** 自定义定义的尺寸 
         */
        public static final int fragment_ranking_width = 2131296280;
        public static final int fragment_task_width = 2131296281;
        /**  sp 
         */
        public static final int sp_font_size_100 = 2131296385;
        public static final int sp_font_size_12 = 2131296340;
        public static final int sp_font_size_14 = 2131296341;
        public static final int sp_font_size_15 = 2131296342;
        public static final int sp_font_size_16 = 2131296343;
        public static final int sp_font_size_18 = 2131296344;
        public static final int sp_font_size_20 = 2131296345;
        public static final int sp_font_size_22 = 2131296346;
        public static final int sp_font_size_24 = 2131296347;
        public static final int sp_font_size_26 = 2131296348;
        public static final int sp_font_size_28 = 2131296349;
        public static final int sp_font_size_30 = 2131296350;
        public static final int sp_font_size_32 = 2131296351;
        public static final int sp_font_size_34 = 2131296352;
        public static final int sp_font_size_36 = 2131296353;
        public static final int sp_font_size_38 = 2131296354;
        public static final int sp_font_size_40 = 2131296355;
        public static final int sp_font_size_42 = 2131296356;
        public static final int sp_font_size_44 = 2131296357;
        public static final int sp_font_size_46 = 2131296358;
        public static final int sp_font_size_48 = 2131296359;
        public static final int sp_font_size_50 = 2131296360;
        public static final int sp_font_size_52 = 2131296361;
        public static final int sp_font_size_54 = 2131296362;
        public static final int sp_font_size_56 = 2131296363;
        public static final int sp_font_size_58 = 2131296364;
        public static final int sp_font_size_60 = 2131296365;
        public static final int sp_font_size_62 = 2131296366;
        public static final int sp_font_size_64 = 2131296367;
        public static final int sp_font_size_66 = 2131296368;
        public static final int sp_font_size_68 = 2131296369;
        public static final int sp_font_size_70 = 2131296370;
        public static final int sp_font_size_72 = 2131296371;
        public static final int sp_font_size_74 = 2131296372;
        public static final int sp_font_size_76 = 2131296373;
        public static final int sp_font_size_78 = 2131296374;
        public static final int sp_font_size_80 = 2131296375;
        public static final int sp_font_size_82 = 2131296376;
        public static final int sp_font_size_84 = 2131296377;
        public static final int sp_font_size_86 = 2131296378;
        public static final int sp_font_size_88 = 2131296379;
        public static final int sp_font_size_90 = 2131296380;
        public static final int sp_font_size_92 = 2131296381;
        public static final int sp_font_size_94 = 2131296382;
        public static final int sp_font_size_96 = 2131296383;
        public static final int sp_font_size_98 = 2131296384;
    }
    public static final class drawable {
        public static final int beike = 2130837515;
        public static final int bg_all = 2130837516;
        public static final int bg_btn_page = 2130837517;
        public static final int bg_fragment = 2130837518;
        public static final int bg_task = 2130837519;
        public static final int btn01 = 2130837521;
        public static final int btn02 = 2130837522;
        public static final int h01 = 2130837656;
        public static final int h02 = 2130837657;
        public static final int h03 = 2130837658;
        public static final int h04 = 2130837659;
        public static final int mytask = 2130837703;
        public static final int mytask2 = 2130837704;
        public static final int no = 2130837706;
        public static final int ok_btn_bg_selector = 2130837708;
        public static final int page01 = 2130837709;
        public static final int page02 = 2130837710;
        public static final int page03 = 2130837711;
        public static final int yes = 2130837872;
        public static final int you = 2130837873;
    }
    public static final class id {
        public static final int LinearLayout1 = 2131361942;
        public static final int LinearLayout2 = 2131361981;
        public static final int RelativeLayout1 = 2131361948;
        public static final int bt_back = 2131361862;
        public static final int bt_look = 2131361960;
        public static final int bt_ok = 2131361959;
        public static final int fl_all = 2131361858;
        public static final int imageView1 = 2131361861;
        public static final int iv_beike = 2131361953;
        public static final int iv_introduce = 2131361859;
        public static final int iv_item_taskranking_ranking = 2131361983;
        public static final int iv_status = 2131361962;
        public static final int iv_task = 2131361989;
        public static final int ll_container = 2131361941;
        public static final int ll_info = 2131361950;
        public static final int ll_list = 2131361943;
        public static final int lv_ranking = 2131361946;
        public static final int pager = 2131361991;
        public static final int pgb_loading = 2131361947;
        public static final int rbtn_page1 = 2131361993;
        public static final int rbtn_page2 = 2131361994;
        public static final int rbtn_page3 = 2131361995;
        public static final int rbtn_page4 = 2131361996;
        public static final int rbtn_page5 = 2131361997;
        public static final int rg_nav_content = 2131361992;
        public static final int rll_all = 2131361949;
        public static final int rll_title = 2131361860;
        public static final int textView1 = 2131361951;
        public static final int tv_addone = 2131361961;
        public static final int tv_finishedtimes = 2131361957;
        public static final int tv_finishstatus = 2131361956;
        public static final int tv_fragment_ranking_myRank = 2131361945;
        public static final int tv_id = 2131361985;
        public static final int tv_item_taskranking_id = 2131361986;
        public static final int tv_item_taskranking_ranking = 2131361984;
        public static final int tv_item_taskranking_shellcount = 2131361988;
        public static final int tv_main_myShellCount = 2131361990;
        public static final int tv_nature = 2131361952;
        public static final int tv_ranking = 2131361982;
        public static final int tv_rewardcount = 2131361955;
        public static final int tv_shellcount = 2131361987;
        public static final int tv_summary = 2131361958;
        public static final int tv_title = 2131361944;
        public static final int tv_x = 2131361954;
    }
    public static final class layout {
        public static final int activity_taskintroduce = 2130903047;
        public static final int fragment_container = 2130903068;
        public static final int fragment_ranking = 2130903069;
        public static final int fragment_task = 2130903070;
        public static final int fragment_taskintroduce = 2130903071;
        public static final int item_taskranking = 2130903074;
        public static final int main = 2130903075;
    }
    public static final class string {
        /**  Application名称通用 
         */
        public static final int app_name = 2131165213;
        public static final int loadFail = 2131165216;
        public static final int network_not_available = 2131165217;
        public static final int singin_fail = 2131165218;
    }
    public static final class style {
        public static final int nav_RadioButton_style = 2131230731;
        public static final int ranking_detail = 2131230729;
        public static final int ranking_title = 2131230728;
        public static final int task_title = 2131230730;
    }
}
