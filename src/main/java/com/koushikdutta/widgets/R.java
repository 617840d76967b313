package com.koushikdutta.widgets;

public final class R {
    public static final class attr {
        public static final int iconSize=0x7f010001;
        public static final int listContentBackground=0x7f010002;
        public static final int listContentHeader=0x7f010003;
        public static final int listHeaderTextColor=0x7f010004;
        public static final int listItemSelectableLargeBackground=0x7f010005;
        public static final int listItemSelectableLargeIndicatorStyle=0x7f010006;
        public static final int listItemsLeftBackground=0x7f010007;
        public static final int listItemsRightBackground=0x7f010008;
        public static final int listPreferredItemPaddingLeft=0x7f010009;
        public static final int listPreferredItemPaddingRight=0x7f01000a;
    }
    public static final class color {
        public static final int holo_blue_bright=0x7f080025;
        public static final int holo_blue_dark=0x7f080026;
        public static final int holo_blue_light=0x7f080027;
        public static final int holo_red_dark=0x7f080028;
        public static final int holo_red_light=0x7f080029;
        public static final int list_content_background=0x7f080000;
        public static final int list_separator=0x7f08002b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int content_padding=0x7f090002;
        public static final int golden_ratio=0x7f09002c;
        public static final int list_horizontal_margin=0x7f090003;
        public static final int list_vertical_margin=0x7f090004;
        public static final int section_padding=0x7f090005;
    }
    public static final class drawable {
        public static final int list_content_left=0x7f020099;
        public static final int list_content_left_dark=0x7f02009a;
        public static final int list_content_right=0x7f02009b;
        public static final int list_content_right_dark=0x7f02009c;
        public static final int panel_bg_holo_dark=0x7f0200ab;
        public static final int panel_bg_holo_light=0x7f0200ac;
    }
    public static final class id {
        public static final int activity_content=0x7f0d0033;
        public static final int checkbox=0x7f0d0076;
        public static final int content=0x7f0d0024;
        public static final int empty=0x7f0d0072;
        public static final int footer_container=0x7f0d0073;
        public static final int image=0x7f0d0020;
        public static final int list_content_container=0x7f0d006f;
        public static final int list_fragment=0x7f0d0074;
        public static final int listview=0x7f0d0048;
        public static final int summary=0x7f0d0075;
        public static final int title=0x7f0d003a;
        public static final int title_container=0x7f0d0071;
        public static final int watermark=0x7f0d0070;
    }
    public static final class layout {
        public static final int container_activity=0x7f03000c;
        public static final int list_content=0x7f030021;
        public static final int list_content_header=0x7f030022;
        public static final int list_content_large=0x7f030023;
        public static final int list_content_small=0x7f030024;
        public static final int list_fragment=0x7f030025;
        public static final int list_header=0x7f030026;
        public static final int list_item=0x7f030027;
        public static final int list_item_base=0x7f030028;
        public static final int list_item_selectable=0x7f030029;
    }
    public static final class style {
        public static final int AndroidDarkTheme=0x7f070007;
        public static final int AndroidTheme=0x7f070008;
        public static final int AppActivityBaseTheme=0x7f07000c;
        public static final int AppActivityTheme=0x7f070002;
        public static final int AppBaseDarkLargeTheme=0x7f070000;
        public static final int AppBaseDarkTheme=0x7f070003;
        public static final int AppBaseLargeTheme=0x7f070001;
        public static final int AppBaseTheme=0x7f070004;
        public static final int AppDarkActivityBaseTheme=0x7f07000d;
        public static final int AppDarkActivityTheme=0x7f070005;
        public static final int AppDarkTheme=0x7f07000e;
        public static final int AppTheme=0x7f07000f;
        public static final int ListContentHeader=0x7f070006;
        public static final int ListContentIndicator=0x7f070010;
        public static final int ListItemSummary=0x7f070009;
        public static final int ListItemTitle=0x7f07000a;
    }
}
