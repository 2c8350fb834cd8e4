package com.quavatro.cyvozo.loguploadcomponent;

public final class R {
    public static final class color {
        private color() {}

        public static final int upload_color_1 = 2131100767;
    }
    public static final class drawable {
        private drawable() {}

        public static final int ik_log_upload_loading_1 = 2131232353;
        public static final int ik_log_upload_loading_10 = 2131232354;
        public static final int ik_log_upload_loading_11 = 2131232355;
        public static final int ik_log_upload_loading_12 = 2131232356;
        public static final int ik_log_upload_loading_13 = 2131232357;
        public static final int ik_log_upload_loading_14 = 2131232358;
        public static final int ik_log_upload_loading_15 = 2131232359;
        public static final int ik_log_upload_loading_16 = 2131232360;
        public static final int ik_log_upload_loading_17 = 2131232361;
        public static final int ik_log_upload_loading_18 = 2131232362;
        public static final int ik_log_upload_loading_19 = 2131232363;
        public static final int ik_log_upload_loading_2 = 2131232364;
        public static final int ik_log_upload_loading_20 = 2131232365;
        public static final int ik_log_upload_loading_21 = 2131232366;
        public static final int ik_log_upload_loading_22 = 2131232367;
        public static final int ik_log_upload_loading_23 = 2131232368;
        public static final int ik_log_upload_loading_24 = 2131232369;
        public static final int ik_log_upload_loading_25 = 2131232370;
        public static final int ik_log_upload_loading_26 = 2131232371;
        public static final int ik_log_upload_loading_27 = 2131232372;
        public static final int ik_log_upload_loading_28 = 2131232373;
        public static final int ik_log_upload_loading_29 = 2131232374;
        public static final int ik_log_upload_loading_3 = 2131232375;
        public static final int ik_log_upload_loading_30 = 2131232376;
        public static final int ik_log_upload_loading_31 = 2131232377;
        public static final int ik_log_upload_loading_32 = 2131232378;
        public static final int ik_log_upload_loading_33 = 2131232379;
        public static final int ik_log_upload_loading_34 = 2131232380;
        public static final int ik_log_upload_loading_35 = 2131232381;
        public static final int ik_log_upload_loading_4 = 2131232382;
        public static final int ik_log_upload_loading_5 = 2131232383;
        public static final int ik_log_upload_loading_6 = 2131232384;
        public static final int ik_log_upload_loading_7 = 2131232385;
        public static final int ik_log_upload_loading_8 = 2131232386;
        public static final int ik_log_upload_loading_9 = 2131232387;
        public static final int ik_upload_log_pull_refresh = 2131232393;
        public static final int ik_upload_log_shape_circle_white = 2131232394;
    }
    public static final class id {
        private id() {}

        public static final int dialog_log_upload_content = 2131297151;
        public static final int dialog_log_upload_iv = 2131297152;
        public static final int dialog_log_upload_progress = 2131297153;
    }
    public static final class layout {
        private layout() {}

        public static final int ik_log_upload_dialog = 2131493725;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 2131689579;
    }
    public static final class style {
        private style() {}

        public static final int UploadDialog = 2131755589;
    }
}
