/*
 * Captures this app's logcat output for two fixed tags into a rotating set of files under an
 * "inkesdk" directory. getInstance builds the singleton. Its init picks the app's external files
 * directory when storage is mounted, falls back to internal files otherwise, and creates the
 * directory. start runs a LogDumper on a single-thread executor; the dumper streams logcat lines
 * into the first log file and appends any text queued by addLogString after a line. Past the size
 * limit it closes everything, rotates the files and resubmits itself to the same executor. stop
 * only clears a running flag, so the dumper ends after its next read.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogcatHelper {
	
	private static LogcatHelper INSTANCE = null;
	static private String PATH_LOGCAT;
	private LogDumper mLogDumper = null;
	private int mPId;
	/**
	 * With a single thread, a restart submitted from inside run waits until the current run
	 * returns instead of overlapping it.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	private String mExtraLogString = null;
	
	
	public void init(Context context) {
		if(context == null) {
			return;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 优先保存到SD卡中
			File file = context.getExternalFilesDir(null);
			if(file != null) {
				PATH_LOGCAT = file.getAbsolutePath() + File.separator + "inkesdk";
			} else {
				File file1 = context.getFilesDir();
				PATH_LOGCAT = file1.getAbsolutePath() + File.separator + "inkesdk";
			}
		} else {// 如果SD卡不存在或无法使用，则将log保存到内存中
			File file = context.getFilesDir();
			PATH_LOGCAT = file.getAbsolutePath() + File.separator + "inkesdk";
		}
		
		// Runs after every branch so the chosen directory exists before LogDumper opens files in
		// it.
		File file = new File(PATH_LOGCAT);
		if(!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Text is queued only while a dumper exists; the dumper writes and clears it after the next
	 * captured line, so it lands in the file after that line, not at call time.
	 */
	public void addLogString(String text) {
		if(mLogDumper == null)return;
		
		if(mExtraLogString == null) {
			mExtraLogString = text + "\n";
		}else{
			mExtraLogString = mExtraLogString + text + "\n";
		}
	}
	
	private LogcatHelper(Context context) {
		init(context);
		mPId = android.os.Process.myPid();
	}
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}
	
	public void start() {
		// PATH_LOGCAT stays null when init got a null context, so nothing starts.
		if(PATH_LOGCAT == null) return;
		if (mLogDumper == null) {
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
		}
		
		// Each call submits the same dumper; a second submission while one is running returns at
		// once at the isRuning check.
		mThreadPool.execute(mLogDumper);
	}
	
	public void stop() {
		// Dropping the reference lets a later start build a fresh dumper, which reopens the
		// current log file.
		if(mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}
	
	/**
	 * One capture session per run: the constructor opens the output file, and run reads logcat
	 * until stopped, until end of stream, or until the size limit is passed.
	 */
	private class LogDumper implements Runnable {
		private BufferedReader mReader = null;
		/**
		 * 1024*3*1024 = 3,145,728. It is compared with the summed lengths of captured lines;
		 * newlines and queued extra text are not counted, so a file can end somewhat above it.
		 */
		private static final int MAX_LOG_FILE_SIZE = 1024*3*1024;
		private static final String logFile1 = "inke_sdk1.log";
		private static final String logFile2 = "inke_sdk2.log";
		private static final String logFile3 = "inke_sdk3.log";
		
		private boolean mRunning = true;
		String cmds = null;
		private String mPID;
		private FileOutputStream out = null;
		private int curWriteSize = 0;
		private Process logcatProc;
		private boolean needRestart = false;
		private boolean isRuning = false;
		/**
		 * Set false at the start of a run, so a second run that returns early at the isRuning
		 * check skips the cleanup that would close the active process, reader and file.
		 */
		private boolean isNormalExit = false;
		
		private String logDir = "/sdcard/";

		public LogDumper(String pid, String dir) {
			mPID = pid;
			logDir = dir;
			reStart(false);
		}

		public void stopLogs() {
			mRunning = false;
		}
		
		/**
		 * When inke_sdk1.log has reached the limit, names shift by one: 3 is deleted, 2 becomes 3
		 * and 1 becomes 2. A fresh 1 is then opened in append mode; below the limit the existing 1
		 * is appended to. The constructor passes false because start submits the task; the restart
		 * path passes true.
		 */
		private void reStart(boolean bStartThread) {
			File file1 = new File(logDir, logFile1);
			File file2 = new File(logDir, logFile2);
			File file3 = new File(logDir, logFile3);
			if(file1.exists() && file1.length() >= MAX_LOG_FILE_SIZE) {
				if(file2.exists()) {
					if(file3.exists()) {
						file3.delete();
						file2.renameTo(file3);
						file1.renameTo(file2);
					} else {
						file2.renameTo(file3);
						file1.renameTo(file2);
					}
				} else {
					file1.renameTo(file2);
				}
			}
			
			try {
				out = new FileOutputStream(new File(logDir, logFile1), true);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// -v time prefixes each line with a timestamp, and -s limits output to the listed
			// tags.
			cmds = "logcat -v time -s ljc INKE_ZEGO";
			if(bStartThread) {
				mThreadPool.execute(this);
			}
		}
		
		@Override
		public void run() {
			try {
				android.util.Log.e("ljc", "logfile start isRuning:" + isRuning);
				if(isRuning) return;
				isRuning = true;
				isNormalExit = false;
				
					android.util.Log.e("ljc", "curWriteSize:" + curWriteSize);
					logcatProc = Runtime.getRuntime().exec(cmds);
					mReader = new BufferedReader(new InputStreamReader(
							logcatProc.getInputStream()), 1024);
					String line = null;
					while (mRunning && mReader != null) {
						line = mReader.readLine();
						// readLine returns null at end of stream; that, or a cleared mRunning,
						// leaves the loop through the break.
						if (line != null && mRunning) {
							if(line.length() == 0)
								continue;
							if (out != null ) {
								curWriteSize += line.length();
								out.write((line + "\n").getBytes());
								if(mExtraLogString != null) {
									out.write(mExtraLogString.getBytes());
									mExtraLogString = null;
								}
							}
							// Passing the limit ends the loop at its next check and sets
							// needRestart, so the finally block rotates and reopens.
							if(curWriteSize > MAX_LOG_FILE_SIZE) {
								android.util.Log.e("ljc", "out curWriteSize:" + curWriteSize);
								mRunning = false;
								needRestart = true;
							}
						} else {
							break;
						}
					}
					
					isNormalExit = true;
			} catch (IOException e) {
				isNormalExit = true;
				e.printStackTrace();
			} finally {
				if(!isNormalExit) {
					android.util.Log.e("ljc", "log thread not normal exit");
					return;
				}
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}
				
				// isRuning is cleared before reStart so the resubmitted task gets past its guard;
				// curWriteSize restarts at 0 for the new file.
				isRuning = false;
				if(needRestart) {
					android.util.Log.e("ljc", "logfile new");
					curWriteSize = 0;
					mRunning = true;
					needRestart = false;
					reStart(true);
				}
			}
		}
	}
}
