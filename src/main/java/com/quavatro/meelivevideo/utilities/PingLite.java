/*
 * Measures round-trip time to an address in the background. Each ping call runs the system ping
 * command on a pooled thread and collects its output. When the summary line parses, it reports the
 * integer part of the average to SDKToolkit.completePing. Failures are only printed, and nothing
 * is returned to the caller.
 */
package com.quavatro.meelivevideo.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLite {
    public static void ping(String ip) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // -c 4 asks for four echo requests, so the command ends on its own after them.
                String[] cmd = {"ping", "-c", "4", "-t", "128", ip};
                try {
                    Process process = Runtime.getRuntime().exec(cmd);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String ouput="";
                    String line;
                    long tt = System.currentTimeMillis();
                    while ((line=reader.readLine()) != null){
                        ouput+=line;
                        // The time is checked only after a line arrives, so collecting stops after
                        // about six seconds but a read that is blocked waiting is not cut short.
                        if(System.currentTimeMillis()-tt>6*1000){
                            break;
                        }
                    }

                    reader.close();
                    process.destroy();
                    if (ouput.contains("min/avg/max")) {
                        // For output containing "min/avg/max/mdev = 10.123/25.456/40.789/5.1 ms",
                        // the non-digit run after the lookbehind skips "/mdev = ", and group 1
                        // captures "25", the integer part of the average. An average without a
                        // decimal point does not match.
                        String reg = "(?<=min/avg/max)(?:\\D+)(?:[\\d.]+)/([\\d]+)\\.(?:\\d*)/(?:[\\d.]+)/";
                        Pattern r = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
                        Matcher m = r.matcher(ouput);
                        if (m.find()) {
                            if (m.groupCount() == 1) {
                                String md = m.group(1);
                                SDKToolkit.completePing(ip, md);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fixed at nine threads named PingLite0, PingLite1 and so on; further pings wait in the queue
     * until a thread frees up.
     */
    static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(9,
            new ThreadFactory() {
                AtomicInteger atomic = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "PingLite" + atomic.getAndIncrement());
                }
            });

}
