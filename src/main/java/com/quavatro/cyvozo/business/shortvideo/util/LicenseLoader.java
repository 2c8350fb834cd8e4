/*
 * Keeps three files that senseme needs (two licenses and a model) in the license directory,
 * copying them from the app's assets and refreshing the main license from a remote source.
 * loadModels starts the remote fetch, then copies each asset and stores the outcome in one flag
 * per file. The three path getters re-run the copy whenever their file is missing or its flag is
 * false, and return the path either way. The remote path runs fetchLicense, then fetchSecret on
 * the returned url, then writes the fetched text over the license. It falls back to the bundled
 * asset when no config data or empty text arrives.
 */
package com.quavatro.cyvozo.business.shortvideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvozo.gift.bitmap.FileUtils2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.shortvideo.senseme.SensemeLicenseLoader;
import com.quavatro.cyvozo.business.shortvideo.senseme.bean.SensemeBean;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseLoader {
    /**
     * Singleton created lazily by getInstance on a call that finds it null.
     */
    private static LicenseLoader instance;
    /**
     * Each flag holds whether the last copy of its file reported success; the matching getter
     * retries while it is false.
     */
    private boolean licenseReady = false;
    private boolean modelReady = false;
    private boolean extraLicenseReady = false;

    private LicenseLoader() {
    }

    public static LicenseLoader getInstance() {
        if (instance == null) {
            synchronized (LicenseLoader.class) {
                instance = new LicenseLoader();
            }
        }
        return instance;
    }

    /**
     * 拉取 senseme 授权配置，并把 assets 中的资源文件拷贝到资源目录
     */
    public void loadModels() {
        // The fetch starts before the asset copies, and its callbacks assign licenseReady again
        // from remote or fallback results.
        requestSensemeConfig();
        licenseReady = copyAssetIfChanged("SenseME_release.lic", AppContext.getContext(), 0);
        modelReady = copyAssetIfChanged("action3.6.2.model", AppContext.getContext(), 0);
        extraLicenseReady = copyAssetIfChanged("337-20-5f7800ed34db571f97709eb112d3c79b.lic", AppContext.getContext(), 0);
    }

    /**
     * 目标文件不存在时从 assets 拷贝；已存在时比对摘要，不一致则删除后重新拷贝
     */
    private boolean copyAssetIfChanged(String filePath, Context context, int retry) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        // The target path is the license directory plus the asset name, so each asset and its
        // target share one file name.
        String requestFileName = getFilePath(filePath);
        if (StringUtils.isEmpty(requestFileName)) {
            return false;
        }
        File file = new File(requestFileName);
        // For a missing target, create the file and stream the asset in 1 KB chunks; any
        // IOException deletes the partial file and returns false, so a later call starts over.
        if (!file.exists()) {
            try {
                if (file.exists()) {
                    boolean isDelete = file.delete();
                    IKLog.verbose("AssetFileLoader" + "isDelete: " + isDelete);
                }
                boolean isCreate = file.createNewFile();
                IKLog.verbose("AssetFileLoader" + "isCreate: " + isCreate);
                inputStream = context.getApplicationContext().getAssets().open(filePath);
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
            } catch (IOException e) {
                boolean isDelete = file.delete();
                IKLog.verbose("AssetFileLoader" + "catch  isDelete: " + isDelete);
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(fileOutputStream);
            }
            return true;
        }

        // For an existing target, hash the asset stream and compare it, ignoring case, with the
        // text read from the target file; a mismatch deletes the target and recurses.
        try {
            inputStream = context.getApplicationContext().getAssets().open(filePath);
            String fileMD5 = FileHashing.hashStream(inputStream);
            String s = FileHashing.readTextFromFile(file);
            File md5File = new File(getFilePath(filePath));
            // A recopy is allowed only at retry 0 or 1, so recursion stops once retry reaches 2;
            // after a successful delete the recursive call finds no file and takes the copy
            // branch. If either string is empty, the file is kept and true is returned.
            if (!StringUtils.isEmpty(fileMD5) && !StringUtils.isEmpty(s) && !fileMD5.equalsIgnoreCase(s) && (retry == 0 || retry == 1)) {
                boolean isDelete = file.delete();
                IKLog.verbose("AssetFileLoader" + "isDelete: " + isDelete);
                if (md5File.exists()) {
                    FileUtils2.deleteFile(md5File);
                }
                result = copyAssetIfChanged(filePath, context, retry + 1);
            } else {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fileOutputStream);
        }
        return result;
    }

    /**
     * No separator is inserted, so the result names a file inside the directory only when the
     * directory string ends with one.
     */
    private String getFilePath(String source) {
        String path = StoragePaths.getLicenseDir() + source;
        return path;
    }

    /**
     * senseme文件校验
     */
    public String getLicensePath() {
        String path = getFilePath("SenseME_release.lic");
        // Re-copies when the file has disappeared or the last copy failed; the path is returned
        // whether or not this succeeds, so callers cannot assume the file exists.
        if (!new File(path).exists() || !licenseReady) {
            licenseReady = copyAssetIfChanged("SenseME_release.lic", AppContext.getContext(), 0);
        }
        return path;
    }

    /**
     * senseme文件校验
     */
    public String getModelPath() {
        String path = getFilePath("action3.6.2.model");
        // Same check as getLicensePath, applied to the model asset and modelReady.
        if (!new File(path).exists() || !modelReady) {
            modelReady = copyAssetIfChanged("action3.6.2.model", AppContext.getContext(), 0);
        }
        return path;
    }

    /**
     * senseme文件校验
     */
    public String getLicenseFilePath() {
        String path = getFilePath("337-20-5f7800ed34db571f97709eb112d3c79b.lic");
        // Same check as getLicensePath, applied to the second license asset and extraLicenseReady.
        if (!new File(path).exists() || !extraLicenseReady) {
            extraLicenseReady = copyAssetIfChanged("337-20-5f7800ed34db571f97709eb112d3c79b.lic", AppContext.getContext(), 0);
        }
        return path;
    }

    //senseme授权
    private void requestSensemeConfig() {
        SensemeLicenseLoader.fetchLicense(new ResultCallback<SensemeBean>() {
            @Override
            public void onResult(SensemeBean pojo, int tag) {
                // If any level of the response is missing, the code falls back to the bundled
                // license, which is copied only when no file is present yet.
                if (pojo != null && pojo.getData() != null && pojo.getData().getAndroid() != null) {
                    SensemeBean.DataBean.AndroidBean androidBean = pojo.getData().getAndroid();
                    downloadFromBean(androidBean);
                } else {
                    licenseReady = ensureAssetFile("SenseME_release.lic", AppContext.getContext(), 0);
                }
            }

        });
    }

    private void downloadFromBean(SensemeBean.DataBean.AndroidBean bean) {
        // The config url is fetched as text, and whatever arrives, including null, is passed on to
        // applyLicenseUrl.
        SensemeLicenseLoader.fetchSecret(bean.getUrl(), new ResultCallback<String>() {
            @Override
            public void onResult(String content, int tag) {
                applyLicenseUrl(content);
            }
        });
    }

    private void applyLicenseUrl(String content) {
        // Null or empty text keeps the existing license or restores the bundled one; other text
        // replaces the license when its hash differs.
        if (TextUtils.isEmpty(content)) {
            licenseReady = ensureAssetFile("SenseME_release.lic", AppContext.getContext(), 0);
            return;
        }
        licenseReady = copyStringToFileIfChanged(content, "SenseME_release.lic", AppContext.getContext(), 0);
    }

    /**
     * Unlike copyAssetIfChanged, this accepts an existing file without comparing hashes; only a
     * missing file triggers the asset copy.
     */
    private boolean ensureAssetFile(String filePath, Context context, int retry) {
        String requestFileName = getFilePath(filePath);
        if (!StringUtils.isEmpty(requestFileName)) {
            File file = new File(requestFileName);
            return file.exists() ? true : copyAssetIfChanged(filePath, context, retry);
        }
        return copyAssetIfChanged(filePath, context, retry);
    }

    /**
     * Same create-or-compare flow as copyAssetIfChanged, but the source is the string's bytes in
     * the platform default charset instead of an asset.
     */
    private boolean copyStringToFileIfChanged(String sourceContent, String fileName, Context context, int retry) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result = false;

        String requestFileName = getFilePath(fileName);
        if (StringUtils.isEmpty(requestFileName)) {
            return false;
        }
        File requestFile = new File(requestFileName);
        if (!requestFile.exists()) {
            try {
                boolean isCreate = requestFile.createNewFile();
                IKLog.verbose("AssetFileLoader" + "copyShaderToFileBySenseme  isCreate: " + isCreate);
                inputStream = new ByteArrayInputStream(sourceContent.getBytes());
                outputStream = new FileOutputStream(requestFile);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, byteCount);
                }
            } catch (IOException e) {
                boolean isDelete = requestFile.delete();
                IKLog.verbose("AssetFileLoader" + "copyShaderToFileBySenseme  isDelete: " + isDelete);
                return false;
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
            return true;
        }

        try {
            inputStream = new ByteArrayInputStream(sourceContent.getBytes());
            String fileMD5 = FileHashing.hashStream(inputStream);
            String s = FileHashing.readTextFromFile(requestFile);
            File md5File = new File(getFilePath(fileName));
            // Same depth guard as the asset variant: rewrite only at retry 0 or 1, and an empty
            // hash or file text keeps the current file and returns true.
            if (!StringUtils.isEmpty(fileMD5) && !StringUtils.isEmpty(s) && !fileMD5.equalsIgnoreCase(s) && (retry == 0 || retry == 1)) {
                requestFile.delete();
                if (md5File.exists()) {
                    FileUtils2.deleteFile(md5File);
                }
                result = copyStringToFileIfChanged(sourceContent, fileName, context, retry + 1);
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return result;
    }
}
