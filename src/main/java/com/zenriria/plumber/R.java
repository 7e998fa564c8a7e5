package com.zenriria.plumber;

public final class R {
    private R() {}

    public static final class id {
        public static int unitySurfaceView = 0x7F0700C5;
        private id() {}
    }

    public static final class mipmap {
        public static int app_icon = 0x7F0B0000;
        public static int app_icon_round = 0x7F0B0001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7F0D001B;
        public static int game_view_content_description = 0x7F0D0032;
        private string() {}
    }

    public static final class style {
        public static int BaseUnityTheme = 0x7F0E00A2;
        public static int UnityThemeSelector = 0x7F0E011C;
        public static int UnityThemeSelector_Translucent = 0x7F0E011D;
        private style() {}
    }
}
