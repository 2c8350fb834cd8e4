package com.quavatro.cyvozo.base.utils;

/**
 * 本模块资源文件声明
 **/
public final class R {

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689579;
    }

    public static final class xml {
        private xml() {
        }

        public static final int util_code_provider_paths = 2131886085;
    }

    public static final class style {
        private style() {
        }

        public static final int ActivityTranslucent = 2131755009;
    }

}
