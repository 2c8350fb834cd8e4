/*
 * Sleeps for the full requested number of milliseconds even when interrupted, resuming with
 * whatever time remains.
 */
package cn.garnotra.app.iotsdk.socket.common.interfaces.utils;

public class ThreadUtils {

    public static void sleep(long sleepTime) {
        long st = 0;
        long et = 0;
        long nowSleep = 0;

        // 使用do-while来代替简单的sleep方法；
        // 可防止sleep被中断

        do {
            nowSleep = (et - st);
            // The first pass sees 0 elapsed, so only a zero or negative request exits before
            // sleeping; e.g. 1000 ms interrupted after 300 leaves 700 ms to sleep.
            if (nowSleep >= sleepTime) {
                // 停止死循环的条件
                break;
            }

            sleepTime -= nowSleep;

            try {
                st = System.currentTimeMillis();
                Thread.sleep(sleepTime);
                et = System.currentTimeMillis();
            } catch (InterruptedException e) {
                // ignore
                et = System.currentTimeMillis();
            }
            
        } while (true);
    }
}
