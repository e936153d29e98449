package com.peltavio;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int alpha = 0x7f01000c;
        public static final int success_bow_roate = 0x7f01003e;
        public static final int success_mask_layout = 0x7f01003f;
        public static final int translate = 0x7f010040;
        public static final int slide_in_up = 0x7f010038;
        public static final int slide_out_up = 0x7f01003b;
        public static final int error_frame_in = 0x7f010013;
        public static final int error_x_in = 0x7f010014;
        public static final int fab_slide_in_from_right = 0x7f010018;
        public static final int grow_from_bottom = 0x7f01001c;
        public static final int grow_from_top = 0x7f01001d;
        public static final int modal_in = 0x7f01002a;
        public static final int modal_out = 0x7f01002b;


        private anim() {
        }
    }

    public static final class animator {

        public static final int card_flip_left_in = 0x7f020000;

        public static final int card_flip_left_out = 0x7f020001;

        public static final int card_flip_right_in = 0x7f020002;

        public static final int card_flip_right_out = 0x7f020003;


        private animator() {
        }
    }

    public static final class array {

        public static final int select_bus = 0x7f030005;
        public static final int select_class = 0x7f030006;
        public static final int select_driver = 0x7f030007;
        public static final int select_group = 0x7f030008;
        public static final int select_section = 0x7f030009;
        public static final int select_subject = 0x7f03000a;
        public static final int select_test = 0x7f03000b;

        private array() {
        }
    }

    public static final class attr {

        public static final int auto_focus = 0x7f040052;

        public static final int borderColor = 0x7f040088;

        public static final int buttonColor = 0x7f0400a5;

        public static final int dividerWidth = 0x7f0401f9;

        public static final int drawableLeftCompat = 0x7f040200;

        public static final int drawableStartCompat = 0x7f040202;

        public static final int drawableTopCompat = 0x7f040203;

        public static final int fontPath = 0x7f040288;

        public static final int fromDeg = 0x7f040299;

        public static final int gif = 0x7f04029c;

        public static final int gifViewStyle = 0x7f04029d;

        public static final int line_color = 0x7f040373;

        public static final int line_speed = 0x7f040374;

        public static final int line_width = 0x7f040375;


        public static final int loading_width = 0x7f040385;

        public static final int mbtv_border_alpha = 0x7f0403dc;

        public static final int mbtv_border_color = 0x7f0403dd;

        public static final int mbtv_border_width = 0x7f0403de;

        public static final int mbtv_type = 0x7f0403df;

        public static final int paused = 0x7f0404ad;

        public static final int pivotX = 0x7f0404bf;

        public static final int pivotY = 0x7f0404c0;

        public static final int rollType = 0x7f04050f;

        public static final int shimmer_angle = 0x7f040548;

        public static final int shimmer_animation_duration = 0x7f040549;

        public static final int shimmer_auto_start = 0x7f04054a;

        public static final int shimmer_color = 0x7f04054b;

        public static final int square_height = 0x7f04057c;

        public static final int square_width = 0x7f04057d;

        public static final int toDeg = 0x7f040640;

        public static final int use_flash = 0x7f040694;

        private attr() {
        }
    }

    public static final class color {

        public static final int accent_amber = 0x7f060018;
        public static final int accent_amber_light = 0x7f060019;
        public static final int app_gray = 0x7f06001e;
        public static final int app_gray2 = 0x7f06001f;
        public static final int app_gray3 = 0x7f060020;
        public static final int app_gray8 = 0x7f060021;
        public static final int app_gray_background_selected = 0x7f060022;
        public static final int app_gray_circle_selected = 0x7f060023;
        public static final int app_gray_divider = 0x7f060024;
        public static final int bg_gray = 0x7f06002a;
        public static final int black = 0x7f06002b;
        public static final int black1 = 0x7f06002c;
        public static final int blue_btn_bg_color = 0x7f06002d;
        public static final int blue_btn_bg_pressed_color = 0x7f06002e;
        public static final int button_text_color = 0x7f060041;

        public static final int colorAccent = 0x7f060077;

        public static final int colorPrimary = 0x7f060079;

        public static final int colorPrimaryDark = 0x7f06007b;

        public static final int deep_green = 0x7f06008f;

        public static final int divider = 0x7f0600bc;

        public static final int error_stroke_color = 0x7f0600bf;

        public static final int float_transparent = 0x7f0600c8;

        public static final int gray_1 = 0x7f0600cb;

        public static final int gray_btn_bg_color = 0x7f0600cc;

        public static final int gray_btn_bg_pressed_color = 0x7f0600cd;

        public static final int green = 0x7f0600ce;

        public static final int light_blue = 0x7f0600d2;

        public static final int light_transparent = 0x7f0600d3;

        public static final int materialGreen = 0x7f060287;

        public static final int materialGreenPressed = 0x7f060288;

        public static final int md_blue_50 = 0x7f060342;
        public static final int md_blue_500 = 0x7f060343;
        public static final int md_blue_900 = 0x7f060347;
        public static final int md_deep_orange_600 = 0x7f060374;
        public static final int md_grey_500 = 0x7f06039d;
        public static final int md_orange_500 = 0x7f0603df;

        public static final int red = 0x7f060547;

        public static final int red_btn_bg_color = 0x7f060548;

        public static final int red_btn_bg_pressed_color = 0x7f060549;
        public static final int scanner_line = 0x7f060550;

        public static final int silver = 0x7f06055a;

        public static final int success_stroke_color = 0x7f06055d;

        public static final int sweet_dialog_bg_color = 0x7f06055e;

        public static final int trans_success_stroke_color = 0x7f060567;

        public static final int transparent = 0x7f060568;

        public static final int transparent1 = 0x7f060569;

        public static final int transparent_black = 0x7f06056a;

        public static final int warning_stroke_color = 0x7f060578;

        public static final int white = 0x7f060579;

        public static final int yellow = 0x7f06057a;

        private color() {
        }
    }

    public static final class dimen {

        public static final int alert_width = 0x7f07004d;

        public static final int common_circle_width = 0x7f070077;

        public static final int dp40 = 0x7f0700be;
        public static final int list_item_height = 0x7f0700fa;

        public static final int margin_default_block = 0x7f07027f;

        public static final int progress_circle_radius = 0x7f070419;

        public static final int reducedStudentNameSize = 0x7f07041a;


        public static final int tap_target_menu_max_width = 0x7f07041d;
        public static final int text_margin = 0x7f07041e;


        private dimen() {
        }
    }
}
