/*
 * Holds the fields parsed from a decrypted service name: channel, version character and ssid.
 */
package pritalia;

public class NsdNameInfo {
	String channel;
	Character version;
	String ssid;

	@Override
	public String toString() {
		return "NsdNameInfo{" +
				"channel='" + channel + '\'' +
				", version=" + version +
				", ssid='" + ssid + '\'' +
				'}';
	}
}
