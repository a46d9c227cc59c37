package com.selritia.virtualcharacter.vchar_widget;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int jt_widget_dialog_enter=2130772089;
        public static int jt_widget_dialog_exit=2130772090;
        public static int jt_widget_list_dialog_fade_in=2130772091;
        public static int jt_widget_list_dialog_fade_out=2130772092;
        private anim() {
        }
    }


    public static final class attr {
        public static int Widget_HSWheelStyle=2130968578;
        public static int widget_hsWheel_atmosphericEnabled=2130969889;
        public static int widget_hsWheel_curtainColor=2130969890;
        public static int widget_hsWheel_curtainCorner=2130969891;
        public static int widget_hsWheel_curtainEnabled=2130969892;
        public static int widget_hsWheel_curtainRadius=2130969893;
        public static int widget_hsWheel_curvedEnabled=2130969894;
        public static int widget_hsWheel_curvedIndicatorSpace=2130969895;
        public static int widget_hsWheel_curvedMaxAngle=2130969896;
        public static int widget_hsWheel_cyclicEnabled=2130969897;
        public static int widget_hsWheel_dateMode=2130969898;
        public static int widget_hsWheel_dayLabel=2130969899;
        public static int widget_hsWheel_firstLabel=2130969900;
        public static int widget_hsWheel_firstVisible=2130969901;
        public static int widget_hsWheel_hourLabel=2130969902;
        public static int widget_hsWheel_indicatorColor=2130969903;
        public static int widget_hsWheel_indicatorEnabled=2130969904;
        public static int widget_hsWheel_indicatorSize=2130969905;
        public static int widget_hsWheel_isDecimal=2130969906;
        public static int widget_hsWheel_itemSpace=2130969907;
        public static int widget_hsWheel_itemTextAlign=2130969908;
        public static int widget_hsWheel_itemTextBoldSelected=2130969909;
        public static int widget_hsWheel_itemTextColor=2130969910;
        public static int widget_hsWheel_itemTextColorSelected=2130969911;
        public static int widget_hsWheel_itemTextSize=2130969912;
        public static int widget_hsWheel_itemTextSizeSelected=2130969913;
        public static int widget_hsWheel_label=2130969914;
        public static int widget_hsWheel_maxNumber=2130969915;
        public static int widget_hsWheel_maxWidthText=2130969916;
        public static int widget_hsWheel_minNumber=2130969917;
        public static int widget_hsWheel_minuteLabel=2130969918;
        public static int widget_hsWheel_monthLabel=2130969919;
        public static int widget_hsWheel_sameWidthEnabled=2130969920;
        public static int widget_hsWheel_secondLabel=2130969921;
        public static int widget_hsWheel_skinEnabled=2130969922;
        public static int widget_hsWheel_stepNumber=2130969923;
        public static int widget_hsWheel_thirdLabel=2130969924;
        public static int widget_hsWheel_thirdVisible=2130969925;
        public static int widget_hsWheel_timeMode=2130969926;
        public static int widget_hsWheel_visibleItemCount=2130969927;
        public static int widget_hsWheel_yearLabel=2130969928;
        private attr() {
        }
    }


    public static final class color {
        public static int jt_widget_hspopup_content_color=2131100097;
        public static int jt_widget_hspopup_dark_color=2131100098;
        public static int jt_widget_hspopup_light_color=2131100099;
        public static int jt_widget_hspopup_list_dark_divider=2131100100;
        public static int jt_widget_hspopup_list_divider=2131100101;
        public static int jt_widget_hspopup_title_color=2131100102;
        public static int jt_widget_hspopup_white_color=2131100103;
        public static int jt_widget_selector_senior_header_tab_text_color=2131100104;
        private color() {}
    }


    public static final class dimen {
        public static int text_size_12=2131165943;
        public static int text_size_13=2131165944;
        public static int text_size_14=2131165945;
        public static int text_size_15=2131165946;
        public static int text_size_16=2131165947;
        public static int text_size_17=2131165948;
        public static int text_size_18=2131165949;
        public static int text_size_20=2131165950;
        public static int text_size_24=2131165951;
        public static int text_size_26=2131165952;
        public static int text_size_6=2131165953;
        public static int text_size_8=2131165954;
        private dimen() {
        }
    }


    public static final class drawable {
        public static int corner_bottom_dialog_bg=2131230906;
        public static int dialog_permission_bg=2131230932;
        public static int jt_icon_24_nav_close=2131231223;
        public static int jt_icon_resources_exclamation_point_in_circle=2131231224;
        public static int jt_senior_bottom_shadow=2131231225;
        public static int jt_widget_header_tab_layout_indicator_day=2131231230;
        public static int jt_widget_skin_top_tab_layout_shadow_day=2131231231;
        public static int jt_widget_tab_layout_indicator=2131231232;
        public static int jt_widget_tab_layout_indicator_senior=2131231233;
        private drawable() {
        }
    }


    public static final class id {
        public static int _ll_temp=2131296273;
        public static int all=2131296360;
        public static int attachPopupContainer=2131296378;
        public static int bottom=2131296410;
        public static int bottomPopupContainer=2131296412;
        public static int btn_cancel=2131296422;
        public static int btn_confirm=2131296423;
        public static int bubbleContainer=2131296427;
        public static int center=2131296446;
        public static int centerPopupContainer=2131296451;
        public static int check_view=2131296485;
        public static int cl_widget_bottom_config_main=2131296496;
        public static int cl_widget_bottom_select=2131296497;
        public static int cl_widget_center_result_main=2131296498;
        public static int cl_widget_custom_dialog_main=2131296499;
        public static int cl_widget_date_picker_main=2131296500;
        public static int cl_widget_item_bottom_select=2131296501;
        public static int cl_widget_item_pair_main=2131296502;
        public static int cl_widget_option_picker_main=2131296503;
        public static int container=2131296733;
        public static int drawerContentContainer=2131296812;
        public static int drawerLayout=2131296813;
        public static int et_input=2131296853;
        public static int et_widget_custom_dialog=2131296855;
        public static int fl_widget_bottom_config_bg_tips=2131296891;
        public static int fl_widget_bottom_config_custom=2131296892;
        public static int fl_widget_center_result_message=2131296893;
        public static int fl_widget_custom_dialog_custom=2131296894;
        public static int fullPopupContainer=2131296906;
        public static int hour_12_has_second=2131296933;
        public static int hour_12_no_second=2131296934;
        public static int hour_24_has_second=2131296935;
        public static int hour_24_no_second=2131296936;
        public static int hspopup_divider=2131296937;
        public static int hspopup_divider1=2131296938;
        public static int hspopup_divider2=2131296939;
        public static int iv_image=2131297003;
        public static int iv_widget_bottom_config=2131297019;
        public static int iv_widget_bottom_config_left_icon_tips=2131297020;
        public static int iv_widget_bottom_select_close=2131297021;
        public static int iv_widget_center_result=2131297022;
        public static int iv_widget_center_result_title=2131297023;
        public static int iv_widget_custom_dialog=2131297024;
        public static int left=2131297043;
        public static int ll_content=2131297072;
        public static int ll_widget_bottom_config_bg_tips=2131297100;
        public static int loadProgress=2131297102;
        public static int loadview=2131297105;
        public static int month_day=2131297187;
        public static int none=2131297256;
        public static int pager=2131297282;
        public static int photoViewContainer=2131297299;
        public static int placeholderView=2131297310;
        public static int positionPopupContainer=2131297319;
        public static int recyclerView=2131297371;
        public static int right=2131297378;
        public static int rv_widget_bottom_config_pair=2131297431;
        public static int rv_widget_bottom_select=2131297432;
        public static int rv_widget_custom_dialog_list=2131297433;
        public static int top=2131302216;
        public static int tv_cancel=2131302250;
        public static int tv_confirm=2131302253;
        public static int tv_content=2131302254;
        public static int tv_pager_indicator=2131302278;
        public static int tv_save=2131302284;
        public static int tv_text=2131302289;
        public static int tv_title=2131302292;
        public static int tv_top=2131302293;
        public static int tv_widget_bottom_config_bg_tips=2131302294;
        public static int tv_widget_bottom_config_cancel=2131302295;
        public static int tv_widget_bottom_config_center_title=2131302296;
        public static int tv_widget_bottom_config_confirm=2131302297;
        public static int tv_widget_bottom_config_left_icon_tips=2131302298;
        public static int tv_widget_bottom_config_subtitle=2131302299;
        public static int tv_widget_bottom_config_title=2131302300;
        public static int tv_widget_bottom_select_cancel=2131302301;
        public static int tv_widget_bottom_select_title=2131302302;
        public static int tv_widget_center_result_message=2131302303;
        public static int tv_widget_custom_dialog_cancel=2131302304;
        public static int tv_widget_custom_dialog_confirm=2131302305;
        public static int tv_widget_custom_dialog_et_count=2131302306;
        public static int tv_widget_custom_dialog_et_padding=2131302307;
        public static int tv_widget_custom_dialog_hint=2131302308;
        public static int tv_widget_custom_dialog_subtitle=2131302309;
        public static int tv_widget_custom_dialog_title=2131302310;
        public static int tv_widget_date_picker_cancel=2131302311;
        public static int tv_widget_date_picker_confirm=2131302312;
        public static int tv_widget_date_picker_title=2131302313;
        public static int tv_widget_item_bottom_select=2131302314;
        public static int tv_widget_option_picker_cancel=2131302315;
        public static int tv_widget_option_picker_confirm=2131302316;
        public static int tv_widget_option_picker_title=2131302317;
        public static int tv_widget_pair_first=2131302318;
        public static int tv_widget_pair_second=2131302319;
        public static int view_bottom_config_bg_tips_padding=2131302359;
        public static int view_bottom_config_top=2131302360;
        public static int view_bottom_select_top=2131302361;
        public static int view_custom_dialog_top=2131302362;
        public static int view_line1=2131302363;
        public static int view_line2=2131302364;
        public static int view_widget_bottom_config_btn_line=2131302373;
        public static int view_widget_bottom_config_btn_line2=2131302374;
        public static int view_widget_bottom_select=2131302375;
        public static int view_widget_bottom_select_padding_bottom=2131302376;
        public static int view_widget_custom_dialog_btn_line=2131302377;
        public static int view_widget_custom_dialog_btn_line2=2131302378;
        public static int view_widget_custom_dialog_iv_padding=2131302379;
        public static int view_widget_item_bottom_select=2131302380;
        public static int vv_divider=2131302384;
        public static int year_month=2131302412;
        public static int year_month_day=2131302413;
        private id() {
        }
    }


    public static final class layout {
        public static int dialog_permission_check=2131492975;
        public static int dialog_select=2131492980;
        public static int jt_widget_hspopup_adapter_text=2131493053;
        public static int jt_widget_hspopup_adapter_text_match=2131493054;
        public static int jt_widget_hspopup_attach_impl_list=2131493055;
        public static int jt_widget_hspopup_attach_popup_view=2131493056;
        public static int jt_widget_hspopup_bottom_impl_list=2131493057;
        public static int jt_widget_hspopup_bottom_popup_view=2131493058;
        public static int jt_widget_hspopup_bubble_attach_popup_view=2131493059;
        public static int jt_widget_hspopup_center_impl_confirm=2131493060;
        public static int jt_widget_hspopup_center_impl_list=2131493061;
        public static int jt_widget_hspopup_center_impl_loading=2131493062;
        public static int jt_widget_hspopup_center_popup_view=2131493063;
        public static int jt_widget_hspopup_divider=2131493064;
        public static int jt_widget_hspopup_drawer_popup_view=2131493065;
        public static int jt_widget_hspopup_ext_item_bottom_list_pair_info=2131493066;
        public static int jt_widget_hspopup_ext_item_bottom_list_select=2131493067;
        public static int jt_widget_hspopup_ext_item_custom_list_pair_info=2131493068;
        public static int jt_widget_hspopup_ext_item_custom_list_pair_info_senior=2131493069;
        public static int jt_widget_hspopup_ext_layout_bottom_config_confirm=2131493070;
        public static int jt_widget_hspopup_ext_layout_bottom_date_picker=2131493071;
        public static int jt_widget_hspopup_ext_layout_bottom_list_select=2131493072;
        public static int jt_widget_hspopup_ext_layout_bottom_option_picker=2131493073;
        public static int jt_widget_hspopup_ext_layout_center_type_result=2131493074;
        public static int jt_widget_hspopup_ext_layout_center_type_result_senior=2131493075;
        public static int jt_widget_hspopup_ext_layout_custom_config=2131493076;
        public static int jt_widget_hspopup_ext_layout_custom_config_senior=2131493077;
        public static int jt_widget_hspopup_fullscreen_popup_view=2131493078;
        public static int jt_widget_hspopup_image_viewer_popup_view=2131493079;
        public static int jt_widget_hspopup_partshadow_popup_view=2131493080;
        public static int jt_widget_hspopup_position_popup_view=2131493081;
        private layout() {
        }
    }


    public static final class string {
        public static int jt_widget_hspopup_cancel=2131821032;
        public static int jt_widget_hspopup_image_not_exist=2131821033;
        public static int jt_widget_hspopup_ok=2131821034;
        public static int jt_widget_hspopup_save=2131821035;
        public static int jt_widget_hspopup_saved_fail=2131821036;
        public static int jt_widget_hspopup_saved_to_gallery=2131821037;
        private string() {
        }
    }


    public static final class style {
        public static int Widget_HSWheelDefault=2131887233;
        public static int Widget_HsPopup_TransparentDialog=2131887234;
        private style() {
        }
    }


    public static final class styleable {
        public static int WidgetBaseWheelLayout_widget_hsWheel_atmosphericEnabled=0;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curtainColor=1;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curtainCorner=2;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curtainEnabled=3;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curtainRadius=4;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curvedEnabled=5;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curvedIndicatorSpace=6;
        public static int WidgetBaseWheelLayout_widget_hsWheel_curvedMaxAngle=7;
        public static int WidgetBaseWheelLayout_widget_hsWheel_cyclicEnabled=8;
        public static int WidgetBaseWheelLayout_widget_hsWheel_indicatorColor=9;
        public static int WidgetBaseWheelLayout_widget_hsWheel_indicatorEnabled=10;
        public static int WidgetBaseWheelLayout_widget_hsWheel_indicatorSize=11;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemSpace=12;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextAlign=13;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextBoldSelected=14;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextColor=15;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextColorSelected=16;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextSize=17;
        public static int WidgetBaseWheelLayout_widget_hsWheel_itemTextSizeSelected=18;
        public static int WidgetBaseWheelLayout_widget_hsWheel_maxWidthText=19;
        public static int WidgetBaseWheelLayout_widget_hsWheel_sameWidthEnabled=20;
        public static int WidgetBaseWheelLayout_widget_hsWheel_skinEnabled=21;
        public static int WidgetBaseWheelLayout_widget_hsWheel_visibleItemCount=22;
        public static int WidgetDateWheelLayout_widget_hsWheel_dateMode=0;
        public static int WidgetDateWheelLayout_widget_hsWheel_dayLabel=1;
        public static int WidgetDateWheelLayout_widget_hsWheel_monthLabel=2;
        public static int WidgetDateWheelLayout_widget_hsWheel_yearLabel=3;
        public static int WidgetOptionWheelLayout_widget_hsWheel_label=0;
        public static int Widget_HSWheelView_widget_hsWheel_atmosphericEnabled=0;
        public static int Widget_HSWheelView_widget_hsWheel_curtainColor=1;
        public static int Widget_HSWheelView_widget_hsWheel_curtainCorner=2;
        public static int Widget_HSWheelView_widget_hsWheel_curtainEnabled=3;
        public static int Widget_HSWheelView_widget_hsWheel_curtainRadius=4;
        public static int Widget_HSWheelView_widget_hsWheel_curvedEnabled=5;
        public static int Widget_HSWheelView_widget_hsWheel_curvedIndicatorSpace=6;
        public static int Widget_HSWheelView_widget_hsWheel_curvedMaxAngle=7;
        public static int Widget_HSWheelView_widget_hsWheel_cyclicEnabled=8;
        public static int Widget_HSWheelView_widget_hsWheel_indicatorColor=9;
        public static int Widget_HSWheelView_widget_hsWheel_indicatorEnabled=10;
        public static int Widget_HSWheelView_widget_hsWheel_indicatorSize=11;
        public static int Widget_HSWheelView_widget_hsWheel_itemSpace=12;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextAlign=13;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextBoldSelected=14;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextColor=15;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextColorSelected=16;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextSize=17;
        public static int Widget_HSWheelView_widget_hsWheel_itemTextSizeSelected=18;
        public static int Widget_HSWheelView_widget_hsWheel_maxWidthText=19;
        public static int Widget_HSWheelView_widget_hsWheel_sameWidthEnabled=20;
        public static int Widget_HSWheelView_widget_hsWheel_visibleItemCount=21;
        public static int[] WidgetBaseWheelLayout={
                2130969889, 2130969890, 2130969891, 2130969892,
                2130969893, 2130969894, 2130969895, 2130969896,
                2130969897, 2130969903, 2130969904, 2130969905,
                2130969907, 2130969908, 2130969909, 2130969910,
                2130969911, 2130969912, 2130969913, 2130969916,
                2130969920, 2130969922, 2130969927
        };
        public static int[] WidgetDateWheelLayout={
                2130969898, 2130969899, 2130969919, 2130969928
        };
        public static int[] WidgetOptionWheelLayout={
                2130969914
        };
        public static int[] Widget_HSWheelView={
                2130969889, 2130969890, 2130969891, 2130969892,
                2130969893, 2130969894, 2130969895, 2130969896,
                2130969897, 2130969903, 2130969904, 2130969905,
                2130969907, 2130969908, 2130969909, 2130969910,
                2130969911, 2130969912, 2130969913, 2130969916,
                2130969920, 2130969927
        };
        private styleable() {
        }
    }


}
