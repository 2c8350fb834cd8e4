/*
 * Supplies device identity and small persisted state for frame building. getMac picks one of three
 * MAC lookups by Android API level and upper-cases the result, using "" when nothing is found.
 * getDeviceIMEI walks a fallback chain: the build serial if the raw resource conf sets
 * serial_type=1, then the telephony device ID, then ANDROID_ID, then a stored random UUID.
 * getUUID, getSeq and the token methods share the private preferences file mf_uuid, each under its
 * own key.
 */
package cn.garnotra.app.iotsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class NetworkUtil
{
	// 获取本地MAC地址的一：
	private static String getMacDefault(Context context)
	{
		if (context == null)
		{
			return "";
		}

		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		try
		{
			info = wifi.getConnectionInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A missing context gives "" but unavailable connection info gives null; getMac turns both
		// into "".
		if (info == null)
		{
			return null;
		}
		String mac = info.getMacAddress();
		if (!TextUtils.isEmpty(mac))
		{
			mac = mac.toUpperCase(Locale.ENGLISH);
		}
		return mac;
	}


	// 获取本地MAC地址的二：
	public static String getMacAddress()
	{
		String line = "";
		String macSerial = null;
		try
		{
			// Only the first output line is kept, trimmed; with no output or an IOException the
			// result is null.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (line != null)
			{
				line = input.readLine();
				if (line != null)
				{
					macSerial = line.trim();
					break;
				}
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return macSerial;
	}

	// 获取本地MAC地址的三：
	public static String getMacFromHardware()
	{
		try
		{
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all)
			{
				// Only the interface named wlan0 counts; if it is absent or has no hardware
				// address the result is "".
				if (!nif.getName().equalsIgnoreCase("wlan0"))
				{
					continue;
				}

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null)
				{
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes)
				{
					// %02X prints a byte unsigned, so 0xAB becomes "AB:"; six bytes give
					// AA:BB:CC:DD:EE:FF once the last colon is removed.
					res1.append(String.format("%02X:", b));
				}

				if (!TextUtils.isEmpty(res1))
				{
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	public static String getMac(Context act)
	{
		String macSerial = "";
		// Below Android M the Wi-Fi manager is asked, on M the sysfs file is read, and from N on
		// the network interfaces are scanned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			macSerial = getMacDefault(act);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			macSerial = getMacAddress();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			macSerial = getMacFromHardware();
		}

		// A null result from the earlier lookups is returned as "".
		if (macSerial == null)
		{
			return "";
		}
		return macSerial.toUpperCase();
	}

	public static int getResourceID(Context context)
	{

		// Returns 0 when the package has no raw resource named conf.
		return context.getResources().getIdentifier("conf", "raw", context.getPackageName());
	}

	// 获取设备IMEI
	@SuppressLint("MissingPermission")
	public static String getDeviceIMEI(Context context)
	{
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		InputStream iStream = context.getResources().openRawResource(getResourceID(context));
		Properties p = new Properties();

		int serial_type = 0;
		String devid = "";
		try
		{
			if (iStream != null)
			{
				p.load(iStream);
			}

			// A missing or unparsable serial_type leaves 0, so the build serial is skipped.
			serial_type = Integer.parseInt(p.getProperty("serial_type", "0"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (serial_type == 1)
		{
			devid = Build.SERIAL;
		}

		// 该接口可能抛出异常，此处保护一下
		if (TextUtils.isEmpty(devid))
		{
			try
			{
				devid = tm.getDeviceId();
			}
			catch (Exception e)
			{
			}
		}

		try
		{
			if (TextUtils.isEmpty(devid))
			{
				devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 也不行，取uuid
		if (TextUtils.isEmpty(devid))
		{
			return getUUID(context);
		}
		return devid;
	}

	public static String getUUID(Context context)
	{
		String uuid = "";
		SharedPreferences pref = context.getSharedPreferences("mf_uuid", Context.MODE_PRIVATE);
		if (pref != null)
		{
			uuid = pref.getString("mf_uuid", "");
		}

		// The full 36-character UUID is stored, so later calls return the same 16-character
		// prefix.
		if (TextUtils.isEmpty(uuid))
		{
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("mf_uuid", uuid).commit();
		}

		if (uuid.length() > 16)
		{
			uuid = uuid.substring(0, 16);
		}

		return uuid;
	}

	public static int getSeq(Context context)
	{
		int seq = 0;
		SharedPreferences pref = context.getSharedPreferences("mf_uuid", Context.MODE_PRIVATE);
		if (pref != null)
		{
			seq = pref.getInt("mf_mc_seq", 0);
		}

		// Returns the stored value and stores the next one; after 0xFFFF the next is 0, so ids run
		// 0, 1, ... 65535, 0.
		int newSeq = seq + 1;

		if (!(newSeq <= 0xFFFF))
		{
			newSeq = 0;
		}

		pref.edit().putInt("mf_mc_seq", newSeq).commit();
		return seq;
	}

	public static void saveToken(Context context, String token)
	{
		SharedPreferences pref = context.getSharedPreferences("mf_uuid", Context.MODE_PRIVATE);
		pref.edit().putString("mf_mc_token", token).commit();
	}

	/**
	 * linkServer decodes this token as hex into 32 bytes, so it needs at least 64 hex digits.
	 */
	public static String getToken(Context context)
	{
		String token = "";
		SharedPreferences pref = context.getSharedPreferences("mf_uuid", Context.MODE_PRIVATE);
		if (pref != null)
		{
			token = pref.getString("mf_mc_token", "");
		}
		return token;
	}

}
