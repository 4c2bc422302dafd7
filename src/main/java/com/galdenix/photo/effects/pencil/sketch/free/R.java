package com.galdenix.photo.effects.pencil.sketch.free;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int anim_left_to_right=0x7f040000;
        public static final int anim_right_to_left=0x7f040001;
        public static final int bounce_down=0x7f040002;
        public static final int bounce_up=0x7f040003;
        public static final int button_dance=0x7f040004;
        public static final int custom_splash_anim=0x7f040005;
        public static final int cycle_4=0x7f040006;
        public static final int cycle_7=0x7f040007;
        public static final int fade_in=0x7f040008;
        public static final int fade_in2=0x7f040009;
        public static final int image_click=0x7f04000a;
        public static final int shake=0x7f04000b;
        public static final int shake_fast=0x7f04000c;
        public static final int wave_scale=0x7f04000d;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f060004;
        public static final int blue=0x7f060006;
        public static final int foreground=0x7f060003;
        public static final int green=0x7f060005;
        public static final int red=0x7f060007;
        public static final int textBody=0x7f060002;
        public static final int title_background=0x7f060000;
        public static final int title_text=0x7f060001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int black_button=0x7f020001;
        public static final int cancel=0x7f020002;
        public static final int custom_button=0x7f020003;
        public static final int gallery=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int new_mail=0x7f020006;
        public static final int photo_camera=0x7f020007;
        public static final int repeat=0x7f020008;
        public static final int save=0x7f020009;
        public static final int sketch=0x7f02000a;
        public static final int steamy=0x7f02000b;
        public static final int top=0x7f02000c;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0a0010;
        public static final int brightness=0x7f0a0008;
        public static final int browse=0x7f0a0002;
        public static final int camera=0x7f0a0003;
        public static final int imageContainer=0x7f0a0007;
        public static final int lay=0x7f0a0001;
        public static final int mainLayout=0x7f0a0000;
        public static final int restoreImage=0x7f0a0006;
        public static final int saveImage=0x7f0a0004;
        public static final int scroll_view=0x7f0a0009;
        public static final int shareImage=0x7f0a0005;
        public static final int sketch_1=0x7f0a000a;
        public static final int sketch_2=0x7f0a000b;
        public static final int sketch_3=0x7f0a000c;
        public static final int sketch_4=0x7f0a000d;
        public static final int sketch_5=0x7f0a000e;
        public static final int sketch_6=0x7f0a000f;
        public static final int support=0x7f0a0013;
        public static final int top_apps=0x7f0a0012;
        public static final int widget_button=0x7f0a0011;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int widget_button_layout=0x7f030001;
    }
    public static final class menu {
        public static final int my_options_menu=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_settings=0x7f070002;
        public static final int content_description=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int Theme_Transparent=0x7f080002;
    }
    public static final class xml {
        public static final int app_live_wallpaper=0x7f050000;
        public static final int app_widget_provider_info=0x7f050001;
    }
}
