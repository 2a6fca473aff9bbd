package com.torratia.ichigolwpfree;

public final class R {
    public static final class array {
        public static final int lwp_bg_array=0x7f05000a;
        public static final int lwp_bg_values=0x7f05000b;
        public static final int lwp_bodysize_array=0x7f050004;
        public static final int lwp_bodysize_values=0x7f050005;
        public static final int lwp_chibi_array=0x7f050008;
        public static final int lwp_chibi_values=0x7f050009;
        public static final int lwp_fps_array=0x7f050000;
        public static final int lwp_fps_values=0x7f050001;
        public static final int lwp_petals_array=0x7f050002;
        public static final int lwp_petals_values=0x7f050003;
        public static final int lwp_touch_array=0x7f050006;
        public static final int lwp_touch_values=0x7f050007;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int adc=0x7f020000;
        public static final int bg0=0x7f020001;
        public static final int bg1=0x7f020002;
        public static final int bg10=0x7f020003;
        public static final int bg2=0x7f020004;
        public static final int bg3=0x7f020005;
        public static final int bg4=0x7f020006;
        public static final int bg5=0x7f020007;
        public static final int bg6=0x7f020008;
        public static final int bg7=0x7f020009;
        public static final int bg8=0x7f02000a;
        public static final int bg9=0x7f02000b;
        public static final int bubble1=0x7f02000c;
        public static final int button=0x7f02000d;
        public static final int byakuyablink=0x7f02000e;
        public static final int byakuyabody=0x7f02000f;
        public static final int byakuyabodychibi=0x7f020010;
        public static final int byakuyabodychibiblink=0x7f020011;
        public static final int icon=0x7f020012;
    }
    public static final class id {
        public static final int ad=0x7f070000;
        public static final int results_view=0x7f070002;
        public static final int video_button=0x7f070001;
    }
    public static final class layout {
        public static final int admob_preference=0x7f030000;
        public static final int main=0x7f030001;
        public static final int message=0x7f030002;
    }
    public static final class string {
        public static final int app_desc=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int lwpstarterkit_about=0x7f060012;
        public static final int lwpstarterkit_about_summary=0x7f060016;
        public static final int lwpstarterkit_about_title=0x7f060015;
        public static final int lwpstarterkit_battery=0x7f060003;
        public static final int lwpstarterkit_bg_summary=0x7f06000a;
        public static final int lwpstarterkit_bg_title=0x7f060009;
        public static final int lwpstarterkit_bodysize=0x7f06000f;
        public static final int lwpstarterkit_bodysize_summary=0x7f060011;
        public static final int lwpstarterkit_bodysize_title=0x7f060010;
        public static final int lwpstarterkit_chibi_summary=0x7f060008;
        public static final int lwpstarterkit_chibi_title=0x7f060007;
        public static final int lwpstarterkit_fps_summary=0x7f060005;
        public static final int lwpstarterkit_fps_title=0x7f060004;
        public static final int lwpstarterkit_petals=0x7f060006;
        public static final int lwpstarterkit_petals_summary=0x7f06000c;
        public static final int lwpstarterkit_petals_title=0x7f06000b;
        public static final int lwpstarterkit_settings=0x7f060002;
        public static final int lwpstarterkit_share_summary=0x7f060014;
        public static final int lwpstarterkit_share_title=0x7f060013;
        public static final int lwpstarterkit_touch_summary=0x7f06000e;
        public static final int lwpstarterkit_touch_title=0x7f06000d;
    }
    public static final class xml {
        public static final int lwpstarterkit=0x7f040000;
        public static final int lwpstarterkit_settings=0x7f040001;
        public static final int lwpstarterkit_settings2=0x7f040002;
        public static final int lwpstarterkit_settings3=0x7f040003;
        public static final int lwpstarterkit_settings4=0x7f040004;
        public static final int lwpstarterkit_settings5=0x7f040005;
        public static final int lwpstarterkit_settings6=0x7f040006;
    }
}
