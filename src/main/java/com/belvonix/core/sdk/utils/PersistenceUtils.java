package com.belvonix.core.sdk.utils;

import android.content.Context;
import android.os.Parcel;

import com.belvonix.bean.NVector3;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 初始位置以 Parcel 形式存放在私有文件 InitializedPosition 中（与 JNICore 的身高存取同一文件）
 */
public class PersistenceUtils {
    private static final String FILE_NAME = "InitializedPosition";

    public static void saveParce(Context context, NVector3 position) {
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = context.getApplicationContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            parcel.writeParcelable(position, 0);
            out.write(parcel.marshall());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 没有保存过时返回全零向量
     */
    public static NVector3 loadParce(Context context) {
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = context.getApplicationContext().openFileInput(FILE_NAME)) {
            byte[] buffer = new byte[in.available()];
            int n = in.read(buffer);
            parcel.unmarshall(buffer, 0, Math.max(n, 0));
            parcel.setDataPosition(0);
            NVector3 position = parcel.readParcelable(NVector3.class.getClassLoader());
            if (position != null) {
                return position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        return new NVector3();
    }
}
