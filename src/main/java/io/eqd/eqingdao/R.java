package io.eqd.eqingdao;

public final class R {
    public static final class xml {
        public static final int appupdate_paths = 2131099648;
        public static final int config = 2131099649;
    }
    public static final class string {
        public static final int activity_name = 2131034112;
        public static final int app_name = 2131034113;
        public static final int download_complete = 2131034114;
        public static final int download_complete_neu_btn = 2131034115;
        public static final int download_complete_pos_btn = 2131034116;
        public static final int download_complete_title = 2131034117;
        public static final int launcher_name = 2131034118;
        public static final int update_bg = 2131034119;
        public static final int update_cancel = 2131034120;
        public static final int update_error_message = 2131034121;
        public static final int update_error_title = 2131034122;
        public static final int update_error_yes_btn = 2131034123;
        public static final int update_latest = 2131034124;
        public static final int update_message = 2131034125;
        public static final int update_title = 2131034126;
        public static final int update_update_btn = 2131034127;
        public static final int updating = 2131034128;
    }
    public static final class mipmap {
        public static final int icon = 2130968576;

    }
    public static final class layout {
        public static final int appupdate_progress = 2130903040;

    }
    public static final class id {
        public static final int update_progress = 2130837504;

    }
    public static final class drawable {
        public static final int screen = 2130771968;

    }
}
