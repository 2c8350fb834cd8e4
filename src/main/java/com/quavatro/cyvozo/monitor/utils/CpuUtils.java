/*
 * Samples CPU facts from Linux procfs and sysfs files: core count, one thermal zone's temperature,
 * per-core minimum, maximum and current frequency, and the share of total CPU time used by this
 * process. The frequency readers try the per-core cpufreq file first and fall back to the "cpu
 * MHz" line of /proc/cpuinfo, found by parseFileForValue and read by extractValue. getCPUInfo
 * keeps two stat files open in static fields and compares each reading with the previous one, so
 * it yields a rate only from its second call on. Most failures are printed and turned into default
 * values.
 */
package com.quavatro.cyvozo.monitor.utils;

import com.quavatro.cyvozo.monitor.model.cpu.CpuDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class CpuUtils {
   /**
    * Totals from the previous getCPUInfo call, shared by all callers; both stay null until the
    * first call.
    */
   private static Long lastCpuTime;
   private static Long lastAppCpuTime;
   /**
    * Opened on first use and afterwards rewound with seek rather than reopened for each sample.
    */
   private static RandomAccessFile procStatFile;
   private static RandomAccessFile appStatFile;

   public CpuUtils() {
   }

   public static int getNumCores() {
      try {
         class Filter implements FileFilter {
            Filter() {
            }

            public boolean accept(File file) {
               // Counts only entries named cpu followed by digits, such as cpu0 or cpu7, so
               // siblings like cpufreq or cpuidle are excluded.
               return Pattern.matches("cpu[0-9]+", file.getName())?true:false;
            }
         }

         File cpuDir = new File("/sys/devices/system/cpu/");
         File[] cpuFiles = cpuDir.listFiles(new Filter());
         return cpuFiles.length;
      } catch (Exception e) {
         MonitorLogger.d("CPU Count: Failed.");
         e.printStackTrace();
         // Any failure, including a null listing that makes the length access throw, reports one
         // core.
         return 1;
      }
   }

   public static double getCpuTemperature() {
      File file = new File("/sys/class/thermal/thermal_zone0/temp");
      if(file != null && file.exists() && file.isFile()) {
         int temperature = -1;
         BufferedReader reader = null;

         try {
            try {
               reader = new BufferedReader(new FileReader(file));

               String line;
               while((line = reader.readLine()) != null) {
                  if(line.length() != 0) {
                     // The first non-empty line is parsed as a whole integer; if parsing fails the
                     // value stays -1.
                     temperature = Integer.parseInt(line);
                     break;
                  }
               }
            } catch (Throwable e) {
               e.printStackTrace();
            }
         } finally {
            if(reader != null) {
               try {
                  reader.close();
               } catch (Throwable ignored) {
                  ;
               }
            }

         }

         // The raw value is divided by 1000, so 45000 gives 45.0, and an unparsed -1 comes out as
         // -0.001.
         return (double)temperature / 1000.0D;
      } else {
         MonitorLogger.e("getCpuTemperature: no target file");
         return -1.0D;
      }
   }

   public static int getCPUMaxFreqKHz(int cpuIndex) {
      int freq = 0;

      try {
         String path = "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/" + "cpuinfo_max_freq";
         File file = new File(path);
         int value;
         if(file.exists()) {
            byte[] buffer = new byte[128];
            FileInputStream stream = new FileInputStream(file);

            try {
               stream.read(buffer);

               // Counts the leading ASCII digits (48 to 57 are '0' to '9'); for content
               // "1800000\n" the loop stops at the newline with value 7.
               for(value = 0; buffer[value] >= 48 && buffer[value] <= 57 && value < buffer.length; ++value) {
                  ;
               }

               // With no leading digits the empty string fails to parse, the exception is
               // swallowed and freq stays 0, which triggers the /proc/cpuinfo fallback below.
               freq = Integer.valueOf(Integer.parseInt(new String(buffer, 0, value)));
            } catch (NumberFormatException ignored) {
               ;
            } finally {
               stream.close();
            }
         }

         if(freq == 0) {
            FileInputStream cpuInfoStream = new FileInputStream("/proc/cpuinfo");

            try {
               // The fallback multiplies MHz by 1000 so both sources report kHz; the same cpuinfo
               // line is used whatever core index was asked for.
               value = parseFileForValue("cpu MHz", cpuInfoStream) * 1000;
               if(value > freq) {
                  freq = value;
               }
            } finally {
               cpuInfoStream.close();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      return freq;
   }

   public static int getCPUMinFreqKHz(int cpuIndex) {
      int freq = 0;

      try {
         String path = "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/" + "cpuinfo_min_freq";
         File file = new File(path);
         int value;
         if(file.exists()) {
            byte[] buffer = new byte[128];
            FileInputStream stream = new FileInputStream(file);

            try {
               stream.read(buffer);

               // Same digit scan and fallback as the maximum reader, applied to cpuinfo_min_freq.
               for(value = 0; buffer[value] >= 48 && buffer[value] <= 57 && value < buffer.length; ++value) {
                  ;
               }

               freq = Integer.valueOf(Integer.parseInt(new String(buffer, 0, value)));
            } catch (NumberFormatException ignored) {
               ;
            } finally {
               stream.close();
            }
         }

         if(freq == 0) {
            FileInputStream cpuInfoStream = new FileInputStream("/proc/cpuinfo");

            try {
               value = parseFileForValue("cpu MHz", cpuInfoStream) * 1000;
               if(value > freq) {
                  freq = value;
               }
            } finally {
               cpuInfoStream.close();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      return freq;
   }

   public static int getCPUCurFreqKHz(int cpuIndex) {
      int freq = 0;

      try {
         String path = "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/" + "cpuinfo_cur_freq";
         File file = new File(path);
         int value;
         if(file.exists()) {
            byte[] buffer = new byte[128];
            FileInputStream stream = new FileInputStream(file);

            try {
               stream.read(buffer);

               // Same digit scan and fallback as the other readers, applied to cpuinfo_cur_freq.
               for(value = 0; buffer[value] >= 48 && buffer[value] <= 57 && value < buffer.length; ++value) {
                  ;
               }

               freq = Integer.valueOf(Integer.parseInt(new String(buffer, 0, value)));
            } catch (NumberFormatException ignored) {
               ;
            } finally {
               stream.close();
            }
         }

         if(freq == 0) {
            FileInputStream cpuInfoStream = new FileInputStream("/proc/cpuinfo");

            try {
               value = parseFileForValue("cpu MHz", cpuInfoStream) * 1000;
               if(value > freq) {
                  freq = value;
               }
            } finally {
               cpuInfoStream.close();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      return freq;
   }

   private static int parseFileForValue(String textToMatch, FileInputStream stream) {
      byte[] buffer = new byte[1024];

      try {
         // Only one read of up to 1024 bytes is examined, so a label appearing after that point is
         // not found and 0 is returned.
         int length = stream.read(buffer);

         for(int i = 0; i < length; ++i) {
            // A match may begin at the first byte or just after a newline; the inner loop compares
            // textToMatch byte by byte and, at its last character, hands the position to
            // extractValue.
            if(buffer[i] == '\n' || i == 0) {
               if(buffer[i] == '\n') {
                  ++i;
               }

               for(int j = i; j < length; ++j) {
                  int offset = j - i;
                  if(buffer[j] != textToMatch.charAt(offset)) {
                     break;
                  }

                  if(offset == textToMatch.length() - 1) {
                     return extractValue(buffer, j);
                  }
               }
            }
         }
      } catch (IOException ignored) {
         ;
      } catch (NumberFormatException ignored) {
         ;
      }

      return 0;
   }

   private static int extractValue(byte[] buffer, int index) {
      // Scans from the end of the label to the first digit on the same line and parses the digit
      // run there; for "cpu MHz\t: 1800.000" it yields 1800, stopping at the dot.
      while(index < buffer.length && buffer[index] != '\n') {
         if(buffer[index] >= 48 && buffer[index] <= 57) {
            int end;
            for(end = index + 1; end < buffer.length && buffer[end] >= 48 && buffer[end] <= 57; ++end) {
               ;
            }

            // This String constructor turns each byte into a char with a zero high byte.
            return Integer.parseInt(new String(buffer, 0, index, end - index));
         }

         ++index;
      }

      return 0;
   }

   public static CpuDetail getCPUInfo() {
      CpuDetail detail = new CpuDetail();

      try {
         if(procStatFile != null && appStatFile != null) {
            procStatFile.seek(0L);
            appStatFile.seek(0L);
         } else {
            procStatFile = new RandomAccessFile("/proc/stat", "r");
            appStatFile = new RandomAccessFile("/proc/" + ProcessUtils.getCurrentPid() + "/stat", "r");
         }

         String procStatLine = procStatFile.readLine();
         String appStatLine = appStatFile.readLine();
         // The aggregate line begins "cpu" plus two spaces, so splitting on one space leaves an
         // empty token at index 1, and indexes 2 to 8 hold user, nice, system, idle, iowait, irq
         // and softirq ticks.
         String[] procStats = procStatLine.split(" ");
         String[] appStats = appStatLine.split(" ");
         long cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3]) + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5]) + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7]) + Long.parseLong(procStats[8]);
         // In a process stat line, indexes 13 and 14 hold this process's user and system ticks.
         long appTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);
         detail.cpuTime = cpuTime;
         detail.appTime = appTime;
         if((lastCpuTime != null || lastAppCpuTime != null) && lastCpuTime < cpuTime) {
            // The process's share of all ticks since the previous sample: 50 process ticks against
            // 1000 total gives 0.05, formatted as "0.05".
            double rate = (double)(appTime - lastAppCpuTime.longValue()) / (double)(cpuTime - lastCpuTime.longValue());

            try {
               DecimalFormat format = new DecimalFormat("#0.00");
               detail.rate = format.format(rate);
            } catch (Exception e) {
               detail.rate = rate + "";
            }

            lastCpuTime = Long.valueOf(cpuTime);
            lastAppCpuTime = Long.valueOf(appTime);
         } else {
            // first sample or counter reset: only remember the times
            lastCpuTime = Long.valueOf(cpuTime);
            lastAppCpuTime = Long.valueOf(appTime);
            detail.rate = 0.0D + "";
            // The detail is discarded, so this call returns null.
            detail = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // If reading or parsing throws, the detail created at the start is returned with whatever
      // fields were set before the failure.
      return detail;
   }
}
