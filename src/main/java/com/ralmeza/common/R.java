package com.ralmeza.common;

public final class R {
    public static final class anim {
        public static final int alpha_scale_in = 2131034122;
        public static final int alpha_scale_in_new = 2131034123;
        public static final int alpha_scale_out = 2131034124;
        public static final int alpha_scale_out_new = 2131034125;
        public static final int anim_null = 2131034126;
        public static final int error_frame_in = 2131034131;
        public static final int error_x_in = 2131034132;
        public static final int modal_in = 2131034133;
        public static final int modal_out = 2131034134;
        public static final int success_bow_roate = 2131034135;
        public static final int success_mask_layout = 2131034136;
        public static final int zoomout = 2131034137;
    }

    public static final class attr {
        public static final int layoutManager = 2130772071;
        public static final int reverseLayout = 2130772073;
        public static final int spanCount = 2130772072;
        public static final int stackFromEnd = 2130772074;

        public static final int fromDeg = 2130772076;
        public static final int matProg_barColor = 2130772062;
        public static final int matProg_barSpinCycleTime = 2130772066;
        public static final int matProg_barWidth = 2130772069;
        public static final int matProg_circleRadius = 2130772067;
        public static final int matProg_fillRadius = 2130772068;
        public static final int matProg_linearProgress = 2130772070;
        public static final int matProg_progressIndeterminate = 2130772061;
        public static final int matProg_rimColor = 2130772063;
        public static final int matProg_rimWidth = 2130772064;
        public static final int matProg_spinSpeed = 2130772065;

        public static final int pivotX = 2130772078;
        public static final int pivotY = 2130772079;
        public static final int rollType = 2130772075;
        public static final int toDeg = 2130772077;
    }

    public static final class styleable {
        public static final int[] ProgressWheel = {R.attr.matProg_progressIndeterminate, R.attr.matProg_barColor, R.attr.matProg_rimColor, R.attr.matProg_rimWidth, R.attr.matProg_spinSpeed, R.attr.matProg_barSpinCycleTime, R.attr.matProg_circleRadius, R.attr.matProg_fillRadius, R.attr.matProg_barWidth, R.attr.matProg_linearProgress};
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] RecyclerView = {android.R.attr.orientation, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] Rotate3dAnimation = {R.attr.rollType, R.attr.fromDeg, R.attr.toDeg, R.attr.pivotX, R.attr.pivotY};
        public static final int Rotate3dAnimation_fromDeg = 1;
        public static final int Rotate3dAnimation_pivotX = 3;
        public static final int Rotate3dAnimation_pivotY = 4;
        public static final int Rotate3dAnimation_rollType = 0;
        public static final int Rotate3dAnimation_toDeg = 2;
    }

    public static final class color {
        public static final int blue_btn_bg_color = 2131427342;
        public static final int blue_btn_bg_pressed_color = 2131427343;
        public static final int button_text_color = 2131427352;
        public static final int error_stroke_color = 2131427369;
        public static final int float_transparent = 2131427370;
        public static final int gray_btn_bg_color = 2131427373;
        public static final int gray_btn_bg_pressed_color = 2131427374;
        public static final int material_blue_grey_80 = 2131427379;
        public static final int material_blue_grey_90 = 2131427381;
        public static final int material_blue_grey_95 = 2131427383;
        public static final int material_deep_teal_20 = 2131427385;
        public static final int material_deep_teal_50 = 2131427387;
        public static final int red_btn_bg_color = 2131427404;
        public static final int red_btn_bg_pressed_color = 2131427405;
        public static final int success_stroke_color = 2131427415;
        public static final int sweet_dialog_bg_color = 2131427416;
        public static final int text_color = 2131427421;
        public static final int trans_success_stroke_color = 2131427422;
        public static final int warning_stroke_color = 2131427424;
    }

    public static final class dimen {
        public static final int alert_width = 2131230797;
        public static final int common_circle_width = 2131230798;//circle width
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230825;
        public static final int progress_circle_radius = 2131230829;
    }

    public static final class drawable {

        public static final int dialog_background = 2130837576;//dialog background
        public static final int progress_dialog_background = 2130837583;//dialog background

        public static final int blue_button_background = 2130837573;
        public static final int error_center_x = 2130837577;
        public static final int error_circle = 2130837578;
        public static final int gray_button_background = 2130837579;
        public static final int red_button_background = 2130837585;
        public static final int success_bow = 2130837596;
        public static final int success_circle = 2130837597;
        public static final int warning_circle = 2130837600;
        public static final int warning_sigh = 2130837601;
    }

    public static final class id {
        public static final int cancel_button = 2131493022;
        public static final int content_text = 2131493021;
        public static final int loading = 2131493009;
        public static final int msg_tv = 2131493121;
        public static final int pop_layout_background = 2131493122;

        public static final int confirm_button = 2131493023;

        public static final int custom_image = 2131493010;
        public static final int error_frame = 2131493011;
        public static final int error_x = 2131493012;
        public static final int item_touch_helper_previous_elevation = 2131492869;
        public static final int mask_left = 2131493015;
        public static final int mask_right = 2131493014;
        public static final int pb = 2131493120;
        public static final int pop_layout = 2131493123;
        public static final int progress_dialog = 2131493018;
        public static final int progressWheel = 2131493019;
        public static final int qq_iv = 2131493134;
        public static final int qq_layout = 2131493133;
        public static final int qq_tv = 2131493135;
        public static final int qq_zone_iv = 2131493137;
        public static final int qq_zone_layout = 2131493136;
        public static final int qq_zone_tv = 2131493138;
        public static final int close_share_rl = 2131493124;//close the share PopupWindow
        public static final int close_share_btn = 2131493125;
        public static final int share_title = 2131493126;
        public static final int success_frame = 2131493013;
        public static final int success_tick = 2131493016;
        public static final int title_text = 2131493020;
        public static final int warning_frame = 2131493017;
        public static final int weibo_iv = 2131493140;
        public static final int weibo_layout = 2131493139;
        public static final int weibo_tv = 2131493141;
        public static final int weixin_iv = 2131493128;
        public static final int weixin_layout = 2131493127;
        public static final int weixin_tv = 2131493129;
        public static final int wx_circle_iv = 2131493131;
        public static final int wx_circle_layout = 2131493130;
        public static final int wx_circle_tv = 2131493132;
        public static final int x = 2131492919;
        public static final int y = 2131492920;
        public static final int z = 2131492921;
    }

    public static final class layout {

        public static final int share_popwindow_layout = 2130968651;

        //progresss dialog
        public static final int progresss_dialog_layout = 2130968647;
        public static final int alert_dialog = 2130968608;
    }

    public static final class mipmap {
        public static final int close_share = 2130903045;
        public static final int default_share_icon = 2130903049;
        public static final int default_share_icon2 = 2130903050;
        public static final int logo_qq = 2130903061;
        public static final int logo_qzone = 2130903062;
        public static final int logo_wechat = 2130903063;
        public static final int logo_wechat_moments = 2130903064;
        public static final int logo_weibo = 2130903065;
        public static final int nice_comment = 2130903066;
        public static final int nice_comment2 = 2130903067;
    }

    public static final class string {
        public static final int app_name = 2131099670;
        public static final int build_default_share_thumb = 2131099672;
        public static final int build_down_package_path_name = 2131099673;
        public static final int build_share_source = 2131099674;
        public static final int build_share_title = 2131099675;
        public static final int build_update_url = 2131099676;
        public static final int click_to_view_wuliao = 2131099679;
        public static final int dialog_cancel = 2131099682;
        public static final int dialog_ok = 2131099684;
        public static final int head_portrait = 2131099688;
        public static final int qq_tv_text = 2131099692;
        public static final int qq_zone_tv_text = 2131099693;
        public static final int set_QQ_Avatar = 2131099695;
        public static final int share_title_text = 2131099696;
        public static final int weibo_tv_text = 2131099699;
        public static final int weixin_tv_text = 2131099700;
        public static final int wuliao = 2131099701;
        public static final int wx_circle_tv_text = 2131099702;

        //progres dialog string
        public static final int LOADING = 2131099668;
        public static final int app_is_interesting = 2131099669;
        public static final int default_progressbar = 2131099681;
        //dialog
        public static final int dialog_default_title = 2131099683;
    }

    public static final class style {
        public static final int alert_dialog = 2131296585;
        public static final int dialog_blue_button = 2131296586;

        public static final int Dialog = 2131296435;
        public static final int popwin_anim_style = 2131296587;
    }

}
