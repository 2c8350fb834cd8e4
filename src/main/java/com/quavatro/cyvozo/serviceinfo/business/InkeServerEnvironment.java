/*
 * Defines three environments, each naming its built-in config asset, its backup update url and its
 * cache key. The config text is read from the app's assets again on every call to
 * getBuiltInServiceInfoConfig.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static com.quavatro.cyvozo.serviceinfo.business.Contracts.assertValid;

public enum InkeServerEnvironment implements EnvironmentConfig {
    TestEnv {
        @Override
        public String getBuiltInServiceInfoConfig() {
            return readAsserts("test_host.json");
        }

        @Override
        public String getBackupUpdateUrl() {
            return "http://serviceinfo.test.example/serviceinfo/info";
        }

        @Override
        public String getLocalCacheKey() {
            return "service-info-cache-test-env-s";
        }
    }, QAEnv {
        @Override
        public String getBuiltInServiceInfoConfig() {
            return readAsserts("qa_host.json");
        }

        @Override
        public String getBackupUpdateUrl() {
            return "http://testqa.service.example/serviceinfo/info";
        }

        @Override
        public String getLocalCacheKey() {
            return "service-info-cache-qa-env-s";
        }
    }, PublicEnv {
        @Override
        public String getBuiltInServiceInfoConfig() {
            return readAsserts("public_host.json");
        }

        @Override
        public String getBackupUpdateUrl() {
            return "https://serviceinfo.example/serviceinfo/info";
        }

        @Override
        public String getLocalCacheKey() {
            return "service-info-cache-public-env-s";
        }
    };

    /**
     * Reads the whole asset as text through a 1024-char buffer, appending only the i chars each
     * read returned; for example, a 2500-char file takes reads of 1024, 1024 and 452, then -1 ends
     * the loop.
     */
    private static String readAsserts(String fileName) {
        // try-with-resources closes the reader, and with it the asset stream, on the success path
        // and on the failure path.
        try (BufferedReader env = new BufferedReader(
                new InputStreamReader(AppContext.getContext()
                        .getAssets().open(fileName))); ) {
            StringBuilder sb = new StringBuilder();
            char[] bytes = new char[1024];
            int i = -1;
            while ((i = env.read(bytes)) != -1) {
                sb.append(bytes, 0, i);
            }
            String string = sb.toString();
            // In debug builds an empty asset fails here; otherwise the empty text is returned as
            // is.
            assertValid(!TextUtils.isEmpty(string));
            return string;
        } catch (Exception e) {
            // Any failure to open or read is printed; with Contracts enabled, assertValid(false)
            // then throws, and otherwise control falls through to return an empty string.
            e.printStackTrace();
            assertValid(false);
        }
        return "";
    }
}
