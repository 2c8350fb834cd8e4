/*
 * Measures a file or a whole directory tree and expresses the size in a unit chosen by an int: 1
 * bytes, 2 KB, 3 MB, 4 GB, as getUnitByType spells out. getStorageInfo wraps the result in an
 * AppStorageInfo and, for a directory, also maps every regular file found to its byte size. The
 * getFileSizes overloads sum sizes recursively, getFileSize measures each file, and the
 * formatFileSize overloads convert using multiples of 1024.
 */
package com.quavatro.cyvozo.monitor.utils;

import com.quavatro.cyvozo.monitor.model.storage.AppStorageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class FileSizeUtils {
   public FileSizeUtils() {
   }

   public static AppStorageInfo getStorageInfo(String dirOrFileName, int sizeType) {
      AppStorageInfo info = new AppStorageInfo();
      info.dirOrFileName = dirOrFileName;
      info.sizeType = sizeType;
      File file = new File(dirOrFileName);
      // A missing path returns the info with only its name and unit filled in.
      if(!file.exists()) {
         return info;
      } else if(!file.isDirectory()) {
         try {
            info.dirOrFileSize = getFileOrFilesSize(file.getAbsolutePath(), sizeType);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return info;
      } else {
         HashMap<String, Long> map = new HashMap<>();

         try {
            // The map is filled during the walk and attached only if the walk and formatting
            // finish without an exception.
            info.dirOrFileSize = formatFileSize(getFileSizes(file, map), sizeType);
            info.fileList = map;
            return info;
         } catch (Exception e) {
            e.printStackTrace();
            return info;
         }
      }
   }

   /**
    * Recurses into subdirectories and records each non-directory by absolute path; directories get
    * no entry, and one that cannot be listed counts as 0. The class-level lock is reentrant, so
    * the recursion does not block itself.
    */
   private static synchronized long getFileSizes(File dir, HashMap<String, Long> map) throws Exception {
      File[] files = dir.listFiles();
      if(files == null) {
         return 0L;
      } else {
         long total = 0L;

         for(int i = 0; i < files.length; ++i) {
            if(files[i].isDirectory()) {
               total += getFileSizes(files[i], map);
            } else {
               long fileSize = getFileSize(files[i]);
               total += fileSize;
               map.put(files[i].getAbsolutePath(), Long.valueOf(fileSize));
            }
         }

         return total;
      }
   }

   public static double getFileOrFilesSize(String path, int sizeType) {
      File file = new File(path);
      long size = 0L;

      try {
         if(file.isDirectory()) {
            size = getFileSizes(file);
         } else {
            size = getFileSize(file);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return formatFileSize(size, sizeType);
   }

   public static String getAutoFileOrFilesSize(String path) {
      File file = new File(path);
      long size = 0L;

      try {
         if(file.isDirectory()) {
            size = getFileSizes(file);
         } else {
            size = getFileSize(file);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return formatFileSize(size);
   }

   private static synchronized long getFileSize(File file) {
      FileInputStream stream = null;
      long size = 0L;
      if(file.exists()) {
         try {
            stream = new FileInputStream(file);
            // The size comes from available() on a freshly opened stream rather than from
            // File.length().
            size = (long)stream.available();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            try {
               if(stream != null) {
                  stream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      } else {
         try {
            // A path that does not exist is created here as an empty file, and 0 is returned.
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return size;
   }

   private static synchronized long getFileSizes(File dir) throws Exception {
      File[] files = dir.listFiles();
      if(files == null) {
         return 0L;
      }

      long total = 0L;

      for(int i = 0; i < files.length; ++i) {
         if(files[i].isDirectory()) {
            total += getFileSizes(files[i]);
         } else {
            total += getFileSize(files[i]);
         }
      }

      return total;
   }

   public static String formatFileSize(long size) {
      try {
         DecimalFormat format = new DecimalFormat("#0.00");
         if(size == 0L) {
            return "0B";
         } else if(size < 1024L) {
            return format.format((double)size) + "B";
         } else if(size < 1048576L) {
            return format.format((double)size / 1024.0D) + "KB";
         } else {
            // Each unit applies below the next threshold: 1536 bytes gives "1.50KB" and 3145728
            // gives "3.00MB".
            return size < 1073741824L?format.format((double)size / 1048576.0D) + "MB":format.format((double)size / 1.073741824E9D) + "GB";
         }
      } catch (Exception e) {
         e.printStackTrace();
         return "0B";
      }
   }

   public static double formatFileSize(long size, int sizeType) {
      double result = 0.0D;

      try {
         DecimalFormat format = new DecimalFormat("#0.00");
         switch(sizeType) {
         case 1:
            // The value is rounded to two decimals through the formatted text and parsed back, so
            // 1536 bytes with sizeType 2 gives 1.5; an unknown sizeType leaves 0.0.
            result = Double.valueOf(format.format((double)size));
            break;
         case 2:
            result = Double.valueOf(format.format((double)size / 1024.0D));
            break;
         case 3:
            result = Double.valueOf(format.format((double)size / 1048576.0D));
            break;
         case 4:
            result = Double.valueOf(format.format((double)size / 1.073741824E9D));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   public static long getBytesTotal(long size, int sizeType) {
      // Converts a count in the given unit back to bytes, e.g. 3 with sizeType 3 becomes 3145728;
      // an unknown sizeType yields 0.
      switch(sizeType) {
      case 1:
         break;
      case 2:
         size *= 1024L;
         break;
      case 3:
         size *= 1024L * 1024L;
         break;
      case 4:
         size *= 1024L * 1024L * 1024L;
         break;
      default:
         size = 0L;
      }

      return size;
   }

   public static String getUnitByType(int sizeType) {
      // Unknown types map to the empty string.
      String unit = "";
      switch(sizeType) {
      case 1:
         unit = "B";
         break;
      case 2:
         unit = "KB";
         break;
      case 3:
         unit = "MB";
         break;
      case 4:
         unit = "GB";
      }

      return unit;
   }
}
