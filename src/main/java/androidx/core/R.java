package androidx.core;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130837548;
        public static final int font = 2130837633;
        public static final int fontProviderAuthority = 2130837635;
        public static final int fontProviderCerts = 2130837636;
        public static final int fontProviderFetchStrategy = 2130837637;
        public static final int fontProviderFetchTimeout = 2130837638;
        public static final int fontProviderPackage = 2130837639;
        public static final int fontProviderQuery = 2130837640;
        public static final int fontStyle = 2130837641;
        public static final int fontVariationSettings = 2130837642;
        public static final int fontWeight = 2130837643;
        public static final int nestedScrollViewStyle = 2130772023;
        public static final int ttcIndex = 2130837811;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968663;
        public static final int notification_icon_bg_color = 2130968664;
        public static final int ripple_material_light = 2130968675;
        public static final int secondary_text_default_material_light = 2130968677;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034196;
        public static final int compat_button_inset_vertical_material = 2131034197;
        public static final int compat_button_padding_horizontal_material = 2131034198;
        public static final int compat_button_padding_vertical_material = 2131034199;
        public static final int compat_control_corner_material = 2131034200;
        public static final int compat_notification_large_icon_max_height = 2131034201;
        public static final int compat_notification_large_icon_max_width = 2131034202;
        public static final int notification_action_icon_size = 2131034238;
        public static final int notification_action_text_size = 2131034239;
        public static final int notification_big_circle_margin = 2131034240;
        public static final int notification_content_margin_start = 2131034241;
        public static final int notification_large_icon_height = 2131034242;
        public static final int notification_large_icon_width = 2131034243;
        public static final int notification_main_column_padding_top = 2131034244;
        public static final int notification_media_narrow_margin = 2131034245;
        public static final int notification_right_icon_size = 2131034246;
        public static final int notification_right_side_padding_top = 2131034247;
        public static final int notification_small_icon_background_padding = 2131034248;
        public static final int notification_small_icon_size_as_large = 2131034249;
        public static final int notification_subtext_size = 2131034250;
        public static final int notification_top_pad = 2131034251;
        public static final int notification_top_pad_large_text = 2131034252;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099833;
        public static final int notification_bg = 2131099834;
        public static final int notification_bg_low = 2131099835;
        public static final int notification_bg_low_normal = 2131099836;
        public static final int notification_bg_low_pressed = 2131099837;
        public static final int notification_bg_normal = 2131099838;
        public static final int notification_bg_normal_pressed = 2131099839;
        public static final int notification_icon_background = 2131099840;
        public static final int notification_template_icon_bg = 2131099841;
        public static final int notification_template_icon_low_bg = 2131099842;
        public static final int notification_tile_bg = 2131099843;
        public static final int notify_panel_notification_icon_bg = 2131099844;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131230772;
        public static final int accessibility_custom_action_0 = 2131230773;
        public static final int accessibility_custom_action_1 = 2131230774;
        public static final int accessibility_custom_action_10 = 2131230775;
        public static final int accessibility_custom_action_11 = 2131230776;
        public static final int accessibility_custom_action_12 = 2131230777;
        public static final int accessibility_custom_action_13 = 2131230778;
        public static final int accessibility_custom_action_14 = 2131230779;
        public static final int accessibility_custom_action_15 = 2131230780;
        public static final int accessibility_custom_action_16 = 2131230781;
        public static final int accessibility_custom_action_17 = 2131230782;
        public static final int accessibility_custom_action_18 = 2131230783;
        public static final int accessibility_custom_action_19 = 2131230784;
        public static final int accessibility_custom_action_2 = 2131230785;
        public static final int accessibility_custom_action_20 = 2131230786;
        public static final int accessibility_custom_action_21 = 2131230787;
        public static final int accessibility_custom_action_22 = 2131230788;
        public static final int accessibility_custom_action_23 = 2131230789;
        public static final int accessibility_custom_action_24 = 2131230790;
        public static final int accessibility_custom_action_25 = 2131230791;
        public static final int accessibility_custom_action_26 = 2131230792;
        public static final int accessibility_custom_action_27 = 2131230793;
        public static final int accessibility_custom_action_28 = 2131230794;
        public static final int accessibility_custom_action_29 = 2131230795;
        public static final int accessibility_custom_action_3 = 2131230796;
        public static final int accessibility_custom_action_30 = 2131230797;
        public static final int accessibility_custom_action_31 = 2131230798;
        public static final int accessibility_custom_action_4 = 2131230799;
        public static final int accessibility_custom_action_5 = 2131230800;
        public static final int accessibility_custom_action_6 = 2131230801;
        public static final int accessibility_custom_action_7 = 2131230802;
        public static final int accessibility_custom_action_8 = 2131230803;
        public static final int accessibility_custom_action_9 = 2131230804;
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165218;
        public static final int blocking = 2131165225;
        public static final int chronometer = 2131165240;
        public static final int forever = 2131165293;
        public static final int icon = 2131165301;
        public static final int icon_group = 2131165302;
        public static final int info = 2131165306;
        public static final int italic = 2131165307;
        public static final int line1 = 2131165313;
        public static final int line3 = 2131165314;
        public static final int normal = 2131165332;
        public static final int notification_background = 2131165333;
        public static final int notification_main_column = 2131165334;
        public static final int notification_main_column_container = 2131165335;
        public static final int right_icon = 2131165359;
        public static final int right_side = 2131165360;
        public static final int tag_accessibility_actions = 2131230807;
        public static final int tag_on_apply_window_listener = 2131230811;
        public static final int tag_on_receive_content_listener = 2131230812;
        public static final int tag_on_receive_content_mime_types = 2131230813;
        public static final int tag_transition_group = 2131165406;
        public static final int tag_unhandled_key_event_manager = 2131165407;
        public static final int tag_unhandled_key_listeners = 2131165408;
        public static final int tag_window_insets_animation_callback = 2131230819;
        public static final int text = 2131165409;
        public static final int text2 = 2131165410;
        public static final int time = 2131165415;
        public static final int title = 2131165417;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296311;
        public static final int notification_action_tombstone = 2131296312;
        public static final int notification_template_custom_big = 2131296319;
        public static final int notification_template_icon_group = 2131296320;
        public static final int notification_template_part_chronometer = 2131296324;
        public static final int notification_template_part_time = 2131296325;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131427501;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131493117;
        public static final int TextAppearance_Compat_Notification_Info = 2131493118;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493120;
        public static final int TextAppearance_Compat_Notification_Time = 2131493123;
        public static final int TextAppearance_Compat_Notification_Title = 2131493125;
        public static final int Widget_Compat_NotificationActionContainer = 2131493236;
        public static final int Widget_Compat_NotificationActionText = 2131493237;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837633, 2130837641, 2130837642, 2130837643, 2130837811};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] GradientColor;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;

        public static final int[] GradientColorItem;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 2130837548};
            FontFamily = new int[]{2130837635, 2130837636, 2130837637, 2130837638, 2130837639, 2130837640};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }
}
