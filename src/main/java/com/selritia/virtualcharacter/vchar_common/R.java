package com.selritia.virtualcharacter.vchar_common;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_in_down = 2130772098;
        public static int slide_in_right = 2130772099;
        public static int slide_in_up = 2130772100;
        public static int slide_out_down = 2130772101;
        public static int slide_out_right = 2130772102;
        public static int slide_out_up = 2130772103;

        private anim() {
        }
    }

    public static final class attr {
        public static int border_color = 2130968686;
        public static int border_width = 2130968687;
        public static int closeTextColor = 2130968795;
        public static int corner_bottomRadius = 2130968885;
        public static int corner_radius = 2130968886;
        public static int corner_topRadius = 2130968887;
        public static int gradientColors = 2130969081;
        public static int normalTextColor = 2130969439;
        public static int openTextColor = 2130969451;
        public static int textColor = 2130969760;
        public static int textSize = 2130969778;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int brandColor = 2131099683;
        public static int colorPrimary = 2131099702;
        public static int color_26a89cff = 2131099709;
        public static int color_2e2e2e = 2131099710;
        public static int color_33000000 = 2131099711;
        public static int color_7264d8 = 2131099724;
        public static int color_99D89616 = 2131099730;
        public static int color_a89cff = 2131099733;
        public static int color_accent = 2131099734;
        public static int color_f2f0ff = 2131099760;
        public static int color_ff6fc5 = 2131099771;
        public static int gray = 2131099873;
        public static int white = 2131100712;

        private color() {
        }
    }

    public static final class dimen {
        public static int date_unit_text_size = 2131165284;
        public static int dimen_05_dp = 2131165341;
        public static int dimen_100_dp = 2131165342;
        public static int dimen_103_dp = 2131165343;
        public static int dimen_104_dp = 2131165344;
        public static int dimen_10_dp = 2131165345;
        public static int dimen_110_dp = 2131165346;
        public static int dimen_114_dp = 2131165347;
        public static int dimen_115_dp = 2131165348;
        public static int dimen_118_dp = 2131165349;
        public static int dimen_120_dp = 2131165351;
        public static int dimen_12_dp = 2131165353;
        public static int dimen_13_dp = 2131165355;
        public static int dimen_140_dp = 2131165356;
        public static int dimen_144_dp = 2131165357;
        public static int dimen_14_dp = 2131165358;
        public static int dimen_150_dp = 2131165359;
        public static int dimen_16_dp = 2131165361;
        public static int dimen_188_dp = 2131165362;
        public static int dimen_18_dp = 2131165363;
        public static int dimen_191_dp = 2131165364;
        public static int dimen_19_dp = 2131165365;
        public static int dimen_1_dp = 2131165366;
        public static int dimen_20_dp = 2131165369;
        public static int dimen_21_dp = 2131165370;
        public static int dimen_22_dp = 2131165371;
        public static int dimen_23_dp = 2131165372;
        public static int dimen_24_dp = 2131165373;
        public static int dimen_250_dp = 2131165374;
        public static int dimen_25_dp = 2131165375;
        public static int dimen_26_dp = 2131165376;
        public static int dimen_28_dp = 2131165377;
        public static int dimen_2_dp = 2131165379;
        public static int dimen_30_dp = 2131165380;
        public static int dimen_32_dp = 2131165381;
        public static int dimen_34_dp = 2131165382;
        public static int dimen_35_dp = 2131165383;
        public static int dimen_36_dp = 2131165384;
        public static int dimen_38_dp = 2131165385;
        public static int dimen_39_dp = 2131165386;
        public static int dimen_3_dp = 2131165387;
        public static int dimen_40_dp = 2131165388;
        public static int dimen_42_dp = 2131165389;
        public static int dimen_43_dp = 2131165390;
        public static int dimen_44_dp = 2131165391;
        public static int dimen_45_dp = 2131165392;
        public static int dimen_46_dp = 2131165393;
        public static int dimen_48_dp = 2131165395;
        public static int dimen_4_dp = 2131165396;
        public static int dimen_50_dp = 2131165397;
        public static int dimen_52_dp = 2131165398;
        public static int dimen_54_dp = 2131165399;
        public static int dimen_55_dp = 2131165400;
        public static int dimen_56_dp = 2131165401;
        public static int dimen_58_dp = 2131165402;
        public static int dimen_5_dp = 2131165403;
        public static int dimen_60_dp = 2131165404;
        public static int dimen_61_dp = 2131165405;
        public static int dimen_62_dp = 2131165406;
        public static int dimen_68_dp = 2131165407;
        public static int dimen_6_dp = 2131165408;
        public static int dimen_70_dp = 2131165409;
        public static int dimen_74_dp = 2131165411;
        public static int dimen_75_dp = 2131165412;
        public static int dimen_78_dp = 2131165414;
        public static int dimen_7_dp = 2131165415;
        public static int dimen_80_dp = 2131165416;
        public static int dimen_86_dp = 2131165417;
        public static int dimen_87_dp = 2131165418;
        public static int dimen_88_dp = 2131165419;
        public static int dimen_89_dp = 2131165420;
        public static int dimen_8_dp = 2131165421;
        public static int dimen_92_dp = 2131165422;
        public static int dimen_96_dp = 2131165424;
        public static int dimen_97_dp = 2131165425;
        public static int dimen_98_dp = 2131165426;
        public static int dimen_9_dp = 2131165427;
        public static int picker_view_height = 2131165908;
        public static int text_size_10 = 2131165941;
        public static int text_size_11 = 2131165942;
        public static int text_size_12 = 2131165943;
        public static int text_size_13 = 2131165944;
        public static int text_size_14 = 2131165945;
        public static int text_size_15 = 2131165946;
        public static int text_size_16 = 2131165947;
        public static int text_size_17 = 2131165948;
        public static int text_size_18 = 2131165949;
        public static int text_size_20 = 2131165950;
        public static int text_size_24 = 2131165951;
        public static int text_size_26 = 2131165952;
        public static int text_size_6 = 2131165953;
        public static int text_size_8 = 2131165954;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_brand_color = 2131230828;
        public static int bg_choose_character = 2131230832;
        public static int bg_delete = 2131230839;
        public static int bg_delete_icon_selector = 2131230840;
        public static int bg_delete_selector = 2131230841;
        public static int bg_delete_unable = 2131230842;
        public static int bg_emoji_pop_menu = 2131230843;
        public static int bg_input_top_bg = 2131230845;
        public static int bg_send = 2131230852;
        public static int bg_send_selector = 2131230853;
        public static int bg_send_unable = 2131230854;
        public static int btn_bg = 2131230864;
        public static int common_input_emoji_selector = 2131230902;
        public static int common_input_icon_emoji = 2131230903;
        public static int common_input_keyboard = 2131230904;
        public static int common_input_pic = 2131230905;
        public static int custom_cursor = 2131230907;
        public static int dialog_base_bg = 2131230925;
        public static int emoji_tab_layout = 2131230937;
        public static int emoji_tab_layout_selected = 2131230938;
        public static int emoji_tab_selector = 2131230939;
        public static int fun_ic_chat_input_emoji_selector = 2131230997;
        public static int ic_input_send_selector = 2131231063;
        public static int icon_delete_small_normal = 2131231163;
        public static int icon_delete_unable_small_normal = 2131231164;
        public static int icon_input_expression_medium_normal = 2131231183;
        public static int icon_input_pic_medium_normal = 2131231186;
        public static int icon_touch = 2131231215;
        public static int text_input = 2131231377;

        private drawable() {
        }
    }

    public static final class id {
        public static int actionsPanelVp = 2131296341;
        public static int bottom_mask = 2131296415;
        public static int bottom_solid_mask = 2131296417;
        public static int btn_confirm = 2131296423;
        public static int cViewPage = 2131296432;
        public static int common_iv = 2131296723;
        public static int content_layout = 2131296743;
        public static int emojiCurrent = 2131296831;
        public static int emojiGrid = 2131296832;
        public static int emojiLayout = 2131296833;
        public static int emojiPickerView = 2131296835;
        public static int emojiView = 2131296836;
        public static int emoji_send_tv = 2131296837;
        public static int inputAtRb = 2131296957;
        public static int inputBarLayout = 2131296960;
        public static int inputEmojiRb = 2131296962;
        public static int inputEt = 2131296963;
        public static int inputImageRb = 2131296964;
        public static int inputLayout = 2131296965;
        public static int inputMoreLayout = 2131296966;
        public static int inputRightLayout = 2131296969;
        public static int inputSend = 2131296970;
        public static int input_ext_panel = 2131296972;
        public static int input_root = 2131296973;
        public static int ivEmoji = 2131296985;
        public static int iv_close = 2131296999;
        public static int iv_delete = 2131297000;
        public static int iv_icon = 2131297002;
        public static int iv_image = 2131297003;
        public static int iv_image_close = 2131297004;
        public static int ll_bg = 2131297070;
        public static int ll_content = 2131297072;
        public static int ll_emoji = 2131297073;
        public static int ll_heart = 2131297079;
        public static int ll_interaction = 2131297083;
        public static int ll_search_tips = 2131297092;
        public static int ll_touch = 2131297097;
        public static int replyLayout = 2131297374;
        public static int rl_bottom = 2131297393;
        public static int rl_mask = 2131297403;
        public static int rl_search = 2131297405;
        public static int rl_select_image = 2131297406;
        public static int root_layout = 2131297419;
        public static int rv_search_character = 2131297430;
        public static int tvEmoji = 2131302235;
        public static int tv_content = 2131302254;
        public static int tv_name = 2131302274;
        public static int tv_right = 2131302283;
        public static int tv_tips = 2131302291;
        public static int v_blank = 2131302341;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_input = 2131492895;
        public static int activity_rn_common = 2131492897;
        public static int adapter_character = 2131492905;
        public static int adapter_props = 2131492909;
        public static int common_input = 2131492945;
        public static int dialog_error_account = 2131492970;
        public static int emoji_interaction_panel = 2131492981;
        public static int emoji_item_layout = 2131492982;
        public static int emoji_layout = 2131492983;
        public static int emoji_pop_layout = 2131492984;
        public static int fragment_rn_dialog = 2131492992;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int chat_input_emoji = 2131623940;
        public static int emoji_pop_bg = 2131623941;
        public static int error_icon = 2131623942;
        public static int fun_ic_chat_input_emoji = 2131623943;
        public static int fun_ic_chat_input_text = 2131623944;
        public static int icon_beat = 2131623945;
        public static int icon_chat_fault_xsmall_normal = 2131623946;
        public static int icon_close_normal = 2131623947;
        public static int icon_emoji = 2131623949;
        public static int icon_energy_small_normal = 2131623950;
        public static int icon_input_send_medium_normal = 2131623952;
        public static int icon_input_send_medium_unable = 2131623953;
        public static int message_bg = 2131623956;
        public static int msg_sync = 2131623957;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int bottom_air_red = 2131755010;
        public static int bottom_air_yellow = 2131755011;
        public static int heart_beat = 2131755019;
        public static int loading = 2131755021;
        public static int touch_head = 2131755034;

        private raw() {
        }
    }

    public static final class string {
        public static int lofter_account_error_tips = 2131821041;
        public static int lofter_account_error_tips2 = 2131821042;
        public static int msg_type_audio = 2131821108;
        public static int msg_type_character_diary = 2131821109;
        public static int msg_type_character_gift = 2131821110;
        public static int msg_type_character_impression = 2131821111;
        public static int msg_type_character_info = 2131821112;
        public static int msg_type_character_secret = 2131821113;
        public static int msg_type_custom = 2131821114;
        public static int msg_type_event_check_tips = 2131821115;
        public static int msg_type_file = 2131821116;
        public static int msg_type_image = 2131821117;
        public static int msg_type_location = 2131821118;
        public static int msg_type_no_tips = 2131821120;
        public static int msg_type_notification = 2131821121;
        public static int msg_type_revoke_tips = 2131821122;
        public static int msg_type_rtc_audio = 2131821123;
        public static int msg_type_rtc_video = 2131821124;
        public static int msg_type_tip = 2131821125;
        public static int msg_type_video = 2131821126;

        private string() {
        }
    }

    public static final class style {
        public static int BottomDialogAnimation = 2131886353;
        public static int DrawerRightDialogAnimation = 2131886380;
        public static int RNFullScreenDialog = 2131886426;

        private style() {
        }
    }

    public static final class styleable {
        public static int CommonRoundFrameLayout_border_color = 0;
        public static int CommonRoundFrameLayout_border_width = 1;
        public static int CommonRoundFrameLayout_corner_bottomRadius = 2;
        public static int CommonRoundFrameLayout_corner_radius = 3;
        public static int CommonRoundFrameLayout_corner_topRadius = 4;
        public static int CommonRoundTextView_corner_bottomRadius = 0;
        public static int CommonRoundTextView_corner_radius = 1;
        public static int CommonRoundTextView_corner_topRadius = 2;
        public static int CountdownView_textColor = 0;
        public static int CountdownView_textSize = 1;
        public static int ExpandTextView_closeTextColor = 0;
        public static int ExpandTextView_normalTextColor = 1;
        public static int ExpandTextView_openTextColor = 2;
        public static int GradientTextView_gradientColors;
        public static int[] CommonRoundFrameLayout = {R.attr.border_color, R.attr.border_width, R.attr.corner_bottomRadius, R.attr.corner_radius, R.attr.corner_topRadius};
        public static int[] CommonRoundTextView = {R.attr.corner_bottomRadius, R.attr.corner_radius, R.attr.corner_topRadius};
        public static int[] CountdownView = {R.attr.textColor, R.attr.textSize};
        public static int[] ExpandTextView = {R.attr.closeTextColor, R.attr.normalTextColor, R.attr.openTextColor};
        public static int[] GradientTextView = {R.attr.gradientColors};

        private styleable() {
        }
    }

    public static final class xml {
        public static int chat_emoji = 2132017153;

        private xml() {
        }
    }
}
