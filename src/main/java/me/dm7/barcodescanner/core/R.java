package me.dm7.barcodescanner.core;

public final class R {
    public static final class attr {
        public static final int BarcodeScannerBorderLength = 2130772274;
        public static final int BarcodeScannerBorderWidth = 2130772273;
        public static final int borderAlpha = 2130772278;
        public static final int borderColor = 2130772271;
        public static final int cornerRadius = 2130772276;
        public static final int finderOffset = 2130772279;
        public static final int font = 2130772426;
        public static final int fontProviderAuthority = 2130772419;
        public static final int fontProviderCerts = 2130772422;
        public static final int fontProviderFetchStrategy = 2130772423;
        public static final int fontProviderFetchTimeout = 2130772424;
        public static final int fontProviderPackage = 2130772420;
        public static final int fontProviderQuery = 2130772421;
        public static final int fontStyle = 2130772425;
        public static final int fontWeight = 2130772427;
        public static final int laserColor = 2130772270;
        public static final int laserEnabled = 2130772269;
        public static final int maskColor = 2130772272;
        public static final int roundedCorner = 2130772275;
        public static final int shouldScaleToFill = 2130772268;
        public static final int squaredFinder = 2130772277;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131558400;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131623937;
        public static final int notification_icon_bg_color = 2131624346;
        public static final int notification_material_background_media_default_color = 2131624347;
        public static final int primary_text_default_material_dark = 2131624378;
        public static final int ripple_material_light = 2131624415;
        public static final int secondary_text_default_material_dark = 2131624455;
        public static final int secondary_text_default_material_light = 2131624456;
        public static final int viewfinder_border = 2131624531;
        public static final int viewfinder_laser = 2131624533;
        public static final int viewfinder_mask = 2131624534;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131361900;
        public static final int compat_button_inset_vertical_material = 2131361901;
        public static final int compat_button_padding_horizontal_material = 2131361902;
        public static final int compat_button_padding_vertical_material = 2131361903;
        public static final int compat_control_corner_material = 2131361904;
        public static final int notification_action_icon_size = 2131362014;
        public static final int notification_action_text_size = 2131362015;
        public static final int notification_big_circle_margin = 2131362016;
        public static final int notification_content_margin_start = 2131361821;
        public static final int notification_large_icon_height = 2131362017;
        public static final int notification_large_icon_width = 2131362018;
        public static final int notification_main_column_padding_top = 2131361822;
        public static final int notification_media_narrow_margin = 2131361823;
        public static final int notification_right_icon_size = 2131362019;
        public static final int notification_right_side_padding_top = 2131361817;
        public static final int notification_small_icon_background_padding = 2131362020;
        public static final int notification_small_icon_size_as_large = 2131362021;
        public static final int notification_subtext_size = 2131362022;
        public static final int notification_top_pad = 2131362023;
        public static final int notification_top_pad_large_text = 2131362024;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130839017;
        public static final int notification_bg = 2130839018;
        public static final int notification_bg_low = 2130839019;
        public static final int notification_bg_low_normal = 2130839020;
        public static final int notification_bg_low_pressed = 2130839021;
        public static final int notification_bg_normal = 2130839022;
        public static final int notification_bg_normal_pressed = 2130839023;
        public static final int notification_icon_background = 2130839024;
        public static final int notification_template_icon_bg = 2130840007;
        public static final int notification_template_icon_low_bg = 2130840008;
        public static final int notification_tile_bg = 2130839025;
        public static final int notify_panel_notification_icon_bg = 2130839026;
    }

    public static final class id {
        public static final int action0 = 2131823139;
        public static final int action_container = 2131823136;
        public static final int action_divider = 2131823142;
        public static final int action_image = 2131823137;
        public static final int action_text = 2131823138;
        public static final int actions = 2131823150;
        public static final int async = 2131820677;
        public static final int blocking = 2131820678;
        public static final int cancel_action = 2131823140;
        public static final int chronometer = 2131823146;
        public static final int end_padder = 2131823152;
        public static final int forever = 2131820679;
        public static final int icon = 2131820732;
        public static final int icon_group = 2131823151;
        public static final int info = 2131823147;
        public static final int italic = 2131820680;
        public static final int line1 = 2131820568;
        public static final int line3 = 2131820569;
        public static final int media_actions = 2131823141;
        public static final int normal = 2131820631;
        public static final int notification_background = 2131823148;
        public static final int notification_main_column = 2131823144;
        public static final int notification_main_column_container = 2131823143;
        public static final int right_icon = 2131823149;
        public static final int right_side = 2131823145;
        public static final int status_bar_latest_event_content = 2131822444;
        public static final int text = 2131820591;
        public static final int text2 = 2131820592;
        public static final int time = 2131820842;
        public static final int title = 2131820595;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427335;
        public static final int status_bar_notification_info_maxnum = 2131427340;
        public static final int viewfinder_border_length = 2131427328;
        public static final int viewfinder_border_width = 2131427329;
    }

    public static final class layout {
        public static final int notification_action = 2130969364;
        public static final int notification_action_tombstone = 2130969365;
        public static final int notification_media_action = 2130969366;
        public static final int notification_media_cancel_action = 2130969367;
        public static final int notification_template_big_media = 2130969368;
        public static final int notification_template_big_media_custom = 2130969369;
        public static final int notification_template_big_media_narrow = 2130969370;
        public static final int notification_template_big_media_narrow_custom = 2130969371;
        public static final int notification_template_custom_big = 2130969372;
        public static final int notification_template_icon_group = 2130969373;
        public static final int notification_template_lines_media = 2130969374;
        public static final int notification_template_media = 2130969375;
        public static final int notification_template_media_custom = 2130969376;
        public static final int notification_template_part_chronometer = 2130969377;
        public static final int notification_template_part_time = 2130969378;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296306;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131493009;
        public static final int TextAppearance_Compat_Notification_Info = 2131493010;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131493011;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493282;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493283;
        public static final int TextAppearance_Compat_Notification_Media = 2131493012;
        public static final int TextAppearance_Compat_Notification_Time = 2131493013;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131493014;
        public static final int TextAppearance_Compat_Notification_Title = 2131493015;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131493016;
        public static final int Widget_Compat_NotificationActionContainer = 2131493017;
        public static final int Widget_Compat_NotificationActionText = 2131493018;
    }

    public static final class styleable {
        public static final int BarcodeScannerView_BarcodeScannerBorderLength = 6;
        public static final int BarcodeScannerView_BarcodeScannerBorderWidth = 5;
        public static final int BarcodeScannerView_borderAlpha = 10;
        public static final int BarcodeScannerView_borderColor = 3;
        public static final int BarcodeScannerView_cornerRadius = 8;
        public static final int BarcodeScannerView_finderOffset = 11;
        public static final int BarcodeScannerView_laserColor = 2;
        public static final int BarcodeScannerView_laserEnabled = 1;
        public static final int[] BarcodeScannerView;
        public static final int BarcodeScannerView_maskColor = 4;
        public static final int BarcodeScannerView_roundedCorner = 7;
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        public static final int BarcodeScannerView_squaredFinder = 9;
        public static final int[] FontFamily;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;

        static {
            int[] scannerAttrs = new int[12];
            scannerAttrs[0] = R.attr.shouldScaleToFill;
            scannerAttrs[1] = R.attr.laserEnabled;
            scannerAttrs[2] = R.attr.laserColor;
            scannerAttrs[3] = R.attr.borderColor;
            scannerAttrs[4] = R.attr.maskColor;
            scannerAttrs[5] = R.attr.BarcodeScannerBorderWidth;
            scannerAttrs[6] = R.attr.BarcodeScannerBorderLength;
            scannerAttrs[7] = R.attr.roundedCorner;
            scannerAttrs[8] = R.attr.cornerRadius;
            scannerAttrs[9] = R.attr.squaredFinder;
            scannerAttrs[10] = R.attr.borderAlpha;
            scannerAttrs[11] = R.attr.finderOffset;
            BarcodeScannerView = scannerAttrs;
            FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
            FontFamilyFont = new int[]{R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        }
    }
}
