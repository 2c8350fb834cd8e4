package com.quavatro.cyvozo.business.push.base.passthrough;

import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.storage.StorageDirectory;

import java.io.IOException;

public class PushTaskIdStore {

    /**
     * Entries are files in internal storage, named by the digest of each task id.
     */
    public static final StorageDirectory taskIdStorage = StorageDirectory.builder("push.taskid")
            .setClearable(true).addMaxAgeDays(3).setRootSupplier(StorageDirectory.INTERNAL_FILES_ROOT).build();

    private static void removeTaskIdRecord(String taskid) {
        String s = digestTaskId(taskid);
        try {
            DirUtils.deleteRecursive(taskIdStorage.getFile(s));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void storeTaskIdRecord(String taskid) {
        try {
            DirUtils.createFile(taskIdStorage.getFile(digestTaskId(taskid)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String digestTaskId(String taskid) {
        // The file name is the Base64 form of the SHA-1 of the id's bytes, encoded in the platform
        // default charset.
        return Base64Encoder.encode(DigestUtils.getSha1Digest().digest(taskid.getBytes()));
    }

    /**
     * 存储条目（全局），并判断是否存在
     */
    static boolean checkAndStoreTaskId(String taskId) {
        // Returns whether a record exists for this id, and an empty id always reads as absent.
        // A missing record is written now, so the same task id reads as present next time.
        if (StringUtils.isEmpty(taskId)) return false;
        boolean exist = taskIdStorage.getFile(digestTaskId(taskId)).exists();
        if (!exist) {
            storeTaskIdRecord(taskId);
        }
        return exist;
    }
}
