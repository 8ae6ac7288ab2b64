package android.support.transition;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int font = 2130772281;
        public static final int fontProviderAuthority = 2130772274;
        public static final int fontProviderCerts = 2130772277;
        public static final int fontProviderFetchStrategy = 2130772278;
        public static final int fontProviderFetchTimeout = 2130772279;
        public static final int fontProviderPackage = 2130772275;
        public static final int fontProviderQuery = 2130772276;
        public static final int fontStyle = 2130772280;
        public static final int fontWeight = 2130772282;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558502;
        public static final int ripple_material_light = 2131558514;
        public static final int secondary_text_default_material_light = 2131558532;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296412;
        public static final int compat_button_inset_vertical_material = 2131296413;
        public static final int compat_button_padding_horizontal_material = 2131296414;
        public static final int compat_button_padding_vertical_material = 2131296415;
        public static final int compat_control_corner_material = 2131296416;
        public static final int notification_action_icon_size = 2131296462;
        public static final int notification_action_text_size = 2131296463;
        public static final int notification_big_circle_margin = 2131296464;
        public static final int notification_content_margin_start = 2131296309;
        public static final int notification_large_icon_height = 2131296465;
        public static final int notification_large_icon_width = 2131296466;
        public static final int notification_main_column_padding_top = 2131296310;
        public static final int notification_media_narrow_margin = 2131296311;
        public static final int notification_right_icon_size = 2131296467;
        public static final int notification_right_side_padding_top = 2131296307;
        public static final int notification_small_icon_background_padding = 2131296468;
        public static final int notification_small_icon_size_as_large = 2131296469;
        public static final int notification_subtext_size = 2131296470;
        public static final int notification_top_pad = 2131296471;
        public static final int notification_top_pad_large_text = 2131296472;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837757;
        public static final int notification_bg = 2130837758;
        public static final int notification_bg_low = 2130837759;
        public static final int notification_bg_low_normal = 2130837760;
        public static final int notification_bg_low_pressed = 2130837761;
        public static final int notification_bg_normal = 2130837762;
        public static final int notification_bg_normal_pressed = 2130837763;
        public static final int notification_icon_background = 2130837764;
        public static final int notification_template_icon_bg = 2130837805;
        public static final int notification_template_icon_low_bg = 2130837806;
        public static final int notification_tile_bg = 2130837765;
        public static final int notify_panel_notification_icon_bg = 2130837766;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131689995;
        public static final int action_divider = 2131690002;
        public static final int action_image = 2131689996;
        public static final int action_text = 2131689997;
        public static final int actions = 2131690011;
        public static final int async = 2131689566;
        public static final int blocking = 2131689567;
        public static final int chronometer = 2131690007;
        public static final int forever = 2131689568;
        public static final int ghost_view = 2131689483;
        public static final int icon = 2131689613;
        public static final int icon_group = 2131690012;
        public static final int info = 2131690008;
        public static final int italic = 2131689569;
        public static final int line1 = 2131689486;
        public static final int line3 = 2131689487;
        public static final int normal = 2131689532;
        public static final int notification_background = 2131690010;
        public static final int notification_main_column = 2131690004;
        public static final int notification_main_column_container = 2131690003;
        public static final int parent_matrix = 2131689490;
        public static final int right_icon = 2131690009;
        public static final int right_side = 2131690005;
        public static final int save_image_matrix = 2131689493;
        public static final int save_non_transition_alpha = 2131689494;
        public static final int save_scale_type = 2131689495;
        public static final int tag_transition_group = 2131689497;
        public static final int text = 2131689498;
        public static final int text2 = 2131689499;
        public static final int time = 2131690006;
        public static final int title = 2131689503;
        public static final int transition_current_scene = 2131689504;
        public static final int transition_layout_save = 2131689505;
        public static final int transition_position = 2131689506;
        public static final int transition_scene_layoutid_cache = 2131689507;
        public static final int transition_transform = 2131689508;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131492950;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2130968693;
        public static final int notification_action_tombstone = 2130968694;
        public static final int notification_template_custom_big = 2130968701;
        public static final int notification_template_icon_group = 2130968702;
        public static final int notification_template_part_chronometer = 2130968706;
        public static final int notification_template_part_time = 2130968707;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230787;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361916;
        public static final int TextAppearance_Compat_Notification_Info = 2131361917;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362158;
        public static final int TextAppearance_Compat_Notification_Time = 2131361920;
        public static final int TextAppearance_Compat_Notification_Title = 2131361922;
        public static final int Widget_Compat_NotificationActionContainer = 2131361924;
        public static final int Widget_Compat_NotificationActionText = 2131361925;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772280, 2130772281, 2130772282};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;

        private styleable() {
        }
    }

}
