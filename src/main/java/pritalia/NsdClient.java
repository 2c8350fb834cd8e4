/*
 * Discovers "_http._tcp." DNS-SD services on the local network and picks the one advertised by the
 * gateway whose decrypted name matches this device's desired name. It then sends that host a
 * message over TCP. Public methods only post messages to an NsdClientHandler, so NsdManager setup
 * and the start and stop of discovery run in posting order on the looper's thread. initialize must
 * be handled before discoverServices, because discovery uses the manager and listeners it creates.
 * The discovery listener resolves found services, and the resolve listener checks them with
 * isDesiredService and queues ClientSocketTask, which calls sendNameToHost; the discovering flag
 * is shared with those listeners.
 */
package pritalia;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Message;

import dualsim.common.KingCardNsdClientCallback;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Arrays;

@TargetApi(19)
public class NsdClient {

	Context context;
	NsdManager nsdManager;
	NsdManager.ResolveListener resolveListener;
	private NsdManager.DiscoveryListener discoveryListener;
	boolean discovering = false;
	
	KingCardNsdClientCallback callback;
	
	Handler handler;
	
	public NsdClient(Context context) {
		this.context = context;
		try {
			// If the looper lookup or handler construction throws, handler stays null; every later
			// public call then hits a NullPointerException that its own catch logs, so nothing is
			// ever queued.
			handler = new NsdClientHandler(this, LooperProvider.getLooper());
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Connects to the resolved host on port 21758, the port NsdServer binds, writes the built
	 * message once and closes. Failures are swallowed. The stats event in the finally fires only
	 * when the socket was never created, whether message building or connecting failed.
	 */
	void sendNameToHost(NsdServiceInfo serviceInfo, NsdNameInfo nsdNameInfo) {
		Socket socket = null;
		BufferedWriter bufferedWriter = null;
		try {
			String msgString = NsdHelper.buildMessage(context, nsdNameInfo);
			Logger2.debug("QQNSD", "Try port:" + 21758);
			socket = new Socket(serviceInfo.getHost().getHostAddress(), 21758);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			bufferedWriter.write(msgString);
			bufferedWriter.flush();
			
			Logger2.debug("QQNSD", "Select port:" + 21758);
			Logger2.debug("QQNSD", "Client send msg:" + msgString);
			StatsReporter.getInstance().doSaveStringData(399328, msgString);
		} catch (Throwable e) {
		} finally {
			try {
				if (null == socket) {
					StatsReporter.getInstance().doSaveActionData(399330, 0);
				}
			} finally {
				if (null != bufferedWriter) {
					try {
						bufferedWriter.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (null != socket) {
					try {
						socket.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when the service name decrypts and parses into name info whose ssid is either
	 * "NAME_NOT_DEFINE" or equal to this device's truncated desired name. The parsed info is
	 * handed back through nameInfo[0] so the caller can send it on. An empty name, failed
	 * decryption, unparsable text or any exception gives false.
	 */
	boolean isDesiredService(NsdServiceInfo serviceInfo, NsdNameInfo[] nameInfo) {
		try {
			String name = serviceInfo.getServiceName();
			if(name.isEmpty()){
				return false;
			}
			Logger2.debug("QQNSD", "Server name:" + name);
			byte[] nameBytes = NameEncoder.decrypt(name);
			if (nameBytes != null) {
				String decryptedName = new String(nameBytes);
				nameInfo[0] = NsdHelper.parseNameInfo(decryptedName);
				NsdNameInfo acquiredInfo = nameInfo[0];
				if(acquiredInfo == null){
					return false;
				}
				Logger2.debug("QQNSD", "NsdNameInfo:" + acquiredInfo.toString());
				if ("NAME_NOT_DEFINE".equals(acquiredInfo.ssid)) {
					Logger2.info("QQNSD", "Real name:" + decryptedName);
					return true;
				}
				// Judge if it's the desired service
				String desiredName = NsdHelper.getDesiredName(context);
				// Budget is 24 bytes minus the channel length minus one; e.g. a 3-character
				// channel leaves 20 bytes, so a 30-byte desired name is compared by its first 20
				// bytes only.
				int desiredLength = 24 - acquiredInfo.channel.length() - 1;
				byte[] desiredNameBytes = desiredName.getBytes();
				if (desiredNameBytes.length > desiredLength) {
					desiredNameBytes = Arrays.copyOfRange(desiredNameBytes, 0, desiredLength);
				}
				Logger2.debug("QQNSD", "Desired name:" + new String(desiredNameBytes));
				// Both sides are encoded with the platform default charset, so the match is
				// byte-for-byte.
				if (Arrays.equals(desiredNameBytes, acquiredInfo.ssid.getBytes())) {
					Logger2.debug("QQNSD", "Desired nsd service found");
					return true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private void createResolveListener() {
		resolveListener = new NsdResolveListener(this);
	}
	
	private void createDiscoveryListener() {
		discoveryListener = new NsdDiscoveryListener(this);
	}
	
	public void initialize() {
		try {
			Logger2.debug("QQNSD", "init");
			// Dropping a pending request first means repeated calls queue only one initialization.
			handler.removeMessages(NsdClientHandler.CLIENT_INITIALIZE);
			handler.sendEmptyMessage(NsdClientHandler.CLIENT_INITIALIZE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The callback travels in the message and is stored by the handler only when the message runs;
	 * a still-pending earlier start request is dropped.
	 */
	public void discoverServices(KingCardNsdClientCallback clientCallback) {
		try {
			Logger2.debug("QQNSD", "discoverServices");
			handler.removeMessages(NsdClientHandler.CLIENT_START_DISCOVERING);
			Message msg = Message.obtain();
			msg.what = NsdClientHandler.CLIENT_START_DISCOVERING;
			msg.obj = clientCallback;
			handler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void stopServiceDiscovery() {
		try {
			Logger2.debug("QQNSD", "stopServiceDiscovery");
			handler.removeMessages(NsdClientHandler.CLIENT_STOP_DISCOVERING);
			handler.sendEmptyMessage(NsdClientHandler.CLIENT_STOP_DISCOVERING);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void initNsdManager() {
		Logger2.debug("QQNSD", "initInternal");
		try {
			nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
			createDiscoveryListener();
			createResolveListener();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void discoverServicesInternal() {
		Logger2.debug("QQNSD", "discoverServicesInternal");
		try {
			// Calling this before initNsdManager has run leaves nsdManager null, and the resulting
			// exception is only logged.
			nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
			StatsReporter.getInstance().doSaveActionData(399322, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void stopServiceDiscoveryInternal() {
		Logger2.debug("QQNSD", "stopServiceDiscoveryInternal");
		try {
			nsdManager.stopServiceDiscovery(discoveryListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cleared even when stopping throws.
		discovering = false;
	}

}
