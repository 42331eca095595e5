package com.melrelix.playwiresdk;

public final class R {
    private R() {}

    public static final class attr {
        public static int ad_unit_name = 2130968625;
        public static int autoload = 2130968666;

        private attr() {}
    }

    public static final class id {
        public static int pw_ad_advertiser = 2131363271;
        public static int pw_ad_app_icon = 2131363272;
        public static int pw_ad_call_to_action = 2131363273;
        public static int pw_ad_headline = 2131363274;
        public static int pw_ad_media = 2131363275;
        public static int pw_ad_stars = 2131363276;

        private id() {}
    }

    public static final class layout {
        public static int pw_ad_view_native_banner300x250 = 2131558938;
        public static int pw_ad_view_native_banner320x50 = 2131558939;

        private layout() {}
    }

    public static final class styleable {
        public static int PWViewAd_ad_unit_name;
        public static int PWViewAd_autoload = 1;
        public static int[] PWViewAd = {2130968625, 2130968666};

        private styleable() {}
    }
}
