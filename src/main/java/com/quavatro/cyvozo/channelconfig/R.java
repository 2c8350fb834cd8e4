package com.quavatro.cyvozo.channelconfig;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int account_captcha_invalid = 2131689530;
        public static final int account_eeail_used = 2131689531;
        public static final int account_email_activated = 2131689532;
        public static final int account_email_need_activation = 2131689533;
        public static final int account_mobile_activated = 2131689535;
        public static final int account_mobile_need_activation = 2131689536;
        public static final int account_mobile_used = 2131689537;
        public static final int account_need_activation = 2131689538;
        public static final int account_photo_over_max = 2131689539;
        public static final int account_smscode_request_toomuch = 2131689547;
        public static final int account_user_pass_error = 2131689550;
        public static final int add_specific_focus_fail = 2131689565;
        public static final int app_name = 2131689579;
        public static final int login_name_exist = 2131690534;
        public static final int login_name_no_exist = 2131690535;
        public static final int login_nick_name_exist = 2131690536;
        public static final int login_session_timeout = 2131690552;
        public static final int modify_chance_runout = 2131690614;
        public static final int network_connect_server_error = 2131690651;
        public static final int play_fail_disk_full = 2131690743;
        public static final int request_service_canceled = 2131690813;
    }


    public static final class style {
        private style() {
        }

        public static final int ActivityTranslucent = 2131755009;
    }

    public final static class xml {
        private xml() {
        }

        public static final int util_code_provider_paths = 2131886085;
    }
}
