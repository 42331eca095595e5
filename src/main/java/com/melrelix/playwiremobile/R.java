package com.melrelix.playwiremobile;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ad_icon = 2131230864;
        public static int close_icon = 2131231053;
        public static int fullscreen_icon = 2131231265;
        public static int loading_dot = 2131231599;
        public static int volume_low_icon = 2131232290;
        public static int volume_low_icon_mini = 2131232291;
        public static int volume_mute_icon = 2131232292;
        public static int volume_mute_icon_mini = 2131232293;

        private drawable() {}
    }
}
