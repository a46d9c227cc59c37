package com.selritia.virtualcharacter;

public final class R {
    private R() {
    }

    public static final class color {
        public static int color_ff6cb0 = 2131099770;

        private color() {
        }
    }

    public static final class dimen {
        public static int dimen_48_dp = 2131165395;
        public static int dimen_8_dp = 2131165421;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_logo = 2131230824;
        public static int btn_error_bg = 2131230871;
        public static int btn_privacy_cancel_bg = 2131230872;
        public static int btn_privacy_confirm_bg = 2131230873;
        public static int dialog_privacy_bg = 2131230933;
        public static int ic_launcher_background = 2131231065;
        public static int ic_launcher_foreground = 2131231066;
        public static int ic_navbar_icon_back = 2131231110;
        public static int ic_navbar_icon_back_dark = 2131231111;
        public static int icon_loading_debug = 2131231188;
        public static int illustration_empty_build = 2131231219;
        public static int mdk_circle_white = 2131231274;
        public static int navbar_icon_close = 2131231285;
        public static int navbar_icon_close_dark = 2131231286;
        public static int splash_bg = 2131231369;
        public static int splash_img = 2131231370;
        public static int tab_notice_bg = 2131231374;
        public static int widget_snapshot_4028286094 = 2131231461;

        private drawable() {
        }
    }

    public static final class id {
        public static int avatarView = 2131296387;
        public static int back_close_icon = 2131296389;
        public static int back_icon = 2131296390;
        public static int back_nav_title = 2131296391;
        public static int bg_mask = 2131296401;
        public static int bg_video = 2131296402;
        public static int bg_view = 2131296403;
        public static int btn_cancel = 2131296422;
        public static int btn_confirm = 2131296423;
        public static int cl_guide = 2131296495;
        public static int errorTv = 2131296852;
        public static int fl_rn = 2131296889;
        public static int group = 2131296917;
        public static int iv_close = 2131296999;
        public static int iv_packet = 2131297009;
        public static int iv_page_bg = 2131297010;
        public static int iv_start = 2131297013;
        public static int iv_tip_bottom = 2131297014;
        public static int iv_top = 2131297016;
        public static int ll_content = 2131297072;
        public static int ll_left = 2131297084;
        public static int ll_page = 2131297089;
        public static int myWebView = 2131297224;
        public static int nav_bar = 2131297228;
        public static int navigation_bar = 2131297229;
        public static int rl_error = 2131297396;
        public static int rl_fetter = 2131297398;
        public static int rootView = 2131297418;
        public static int root_layout = 2131297419;
        public static int star_view = 2131297498;
        public static int tabLayout = 2131302148;
        public static int tab_lottie = 2131302151;
        public static int tab_notice = 2131302152;
        public static int tab_notice_dot = 2131302153;
        public static int tab_text = 2131302154;
        public static int tv_center_tip = 2131302251;
        public static int tv_content = 2131302254;
        public static int tv_message = 2131302271;
        public static int tv_tips = 2131302291;
        public static int v_dialog = 2131302342;
        public static int viewPager = 2131302358;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_app_entry = 2131492892;
        public static int activity_main = 2131492896;
        public static int activity_splash = 2131492898;
        public static int activity_vchar_webview = 2131492901;
        public static int dialog_privacy = 2131492977;
        public static int float_circle_window = 2131492989;
        public static int fragment_rn_common = 2131492991;
        public static int linearlayout_tab_home = 2131493085;
        public static int popup_window_fetter_layout = 2131493201;
        public static int webview_browse_nav_bar = 2131493261;
        public static int widget_snapshot_4028286094 = 2131493271;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int alert_top = 2131623936;
        public static int app_icon_vcharacter = 2131623937;
        public static int app_icon_vcharacter_round = 2131623938;
        public static int bg_fetter_popup_window = 2131623939;
        public static int icon_defaul_avatar = 2131623948;
        public static int icon_fetter_popup_window_packet = 2131623951;
        public static int icon_new_fetter_hey = 2131623954;
        public static int icon_red_point = 2131623955;
        public static int splash_bottom_tip = 2131623958;
        public static int splash_center_tip = 2131623959;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int main_tab_chat = 2131755023;
        public static int main_tab_contact = 2131755024;
        public static int main_tab_home = 2131755025;
        public static int main_tab_personal = 2131755026;
        public static int splash = 2131755029;
        public static int splash_bg = 2131755030;
        public static int splash_button = 2131755031;
        public static int splash_mask = 2131755032;
        public static int splash_star = 2131755033;

        private raw() {
        }
    }

    public static final class string {
        public static int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131820573;
        public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131820574;
        public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131820575;
        public static int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131820576;
        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131820577;
        public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131820578;
        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131820579;
        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131820580;
        public static int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131820581;
        public static int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131820582;
        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131820583;
        public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131820584;
        public static int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131820585;
        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131820586;
        public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131820587;
        public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131820588;
        public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131820589;
        public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131820590;
        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131820591;
        public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131820592;
        public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131820593;
        public static int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131820594;
        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131820595;
        public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131820596;
        public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131820597;
        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131820598;
        public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131820599;
        public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131820600;
        public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131820601;
        public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131820602;
        public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131820603;
        public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131820604;
        public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131820605;
        public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131820606;
        public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131820607;
        public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131820608;
        public static int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131820609;
        public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131820610;
        public static int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131820611;
        public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131820612;
        public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131820613;
        public static int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131820614;
        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131820615;
        public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131820616;
        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131820617;
        public static int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131820618;
        public static int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131820619;
        public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131820620;
        public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131820621;
        public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131820622;
        public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131820623;
        public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131820624;
        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131820625;
        public static int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131820626;
        public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131820627;
        public static int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131820628;
        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131820629;
        public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131820630;
        public static int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131820631;
        public static int app_name = 2131820634;
        public static int children_policy = 2131820924;
        public static int hello_blank_fragment = 2131821013;
        public static int new_fetter_tip = 2131821172;
        public static int privacy_policy = 2131821200;
        public static int privacy_text = 2131821201;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_VirtualCharacterApp = 2131886192;
        public static int DialogTheme = 2131886365;
        public static int OverlayTheme = 2131886410;
        public static int SplashTheme = 2131886499;
        public static int Theme_HasStatusBarAndNavigation = 2131886672;
        public static int Theme_NoNavigation = 2131886746;
        public static int Theme_NoStatusBar = 2131886747;
        public static int Theme_NoStatusBarAndNavigation = 2131886748;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017154;
        public static int file_paths = 2132017155;
        public static int network_security_config = 2132017158;
        public static int widget_4028286094 = 2132017166;

        private xml() {
        }
    }
}
