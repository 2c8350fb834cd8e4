/*
 * Base for game fragments that load resource files: subclasses implement init and progress
 * updates, and can post UI work through the shared main-thread handler.
 */
package com.quavatro.cyvozo.business.game.base;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * 主线程更新UI
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 加载资源文件
     * @param progress 百分比
     */
    public abstract void updateProgress(int progress);

    /**
     * 加载资源文件
     */
    public abstract void init();
}
