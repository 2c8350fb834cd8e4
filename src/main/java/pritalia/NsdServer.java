/*
 * Advertises this device as an "_http._tcp." DNS-SD service whose name is an encrypted string
 * built from a prefix and the current Wi-Fi SSID, and accepts TCP connections on port 21758.
 * Public methods post to NsdServerHandler, so initServer, registerServer and unregisterServer run
 * in order on the looper thread. initialize must be handled first because registration uses the
 * manager and listener it creates. The registration listener reports results through the same
 * handler and, on success, runs startSocketListener on an executor thread, which forwards each
 * received line back to the handler.
 */
package pritalia;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import dualsim.common.KingCardNsdServerCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@TargetApi(19)
public class NsdServer {

	private Context context;

	private int port;
	private ServerSocket serverSocket;
	private String serviceName;
	private NsdManager nsdManager;
	private NsdManager.RegistrationListener registrationListener;
	private NsdServiceInfo serviceInfo;
	
	Handler handler;
	
	KingCardNsdServerCallback callback;
	
	public NsdServer(Context context) {
		this.context = context;
		handler = new NsdServerHandler(this, LooperProvider.getLooper());
	}
	
	final void initServer() {
		Logger2.debug("QQNSD", "initServer");
		nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
		createRegistrationListener();
	}
	
	final void registerServer() {
		Logger2.debug("QQNSD", "registerServer");
		try {
			// The socket step sets port before binding, so buildServiceInfo always copies 21758
			// even if binding failed, which only saves a stat.
			createServerSocket();
			buildServiceInfo();
			// When the manager already holds a matching entry, nothing is registered and the
			// callback gets the converted FAILURE_ALREADY_ACTIVE code instead.
			if(isServiceRegistered()){
				Message msg = Message.obtain();
				msg.what = NsdServerHandler.SERVER_REGISTER_FINISHED_UI_THREAD;
				msg.arg1 = NsdHelper.convertErrorCode(NsdManager.FAILURE_ALREADY_ACTIVE);
				handler.sendMessage(msg);
			}else if (null != nsdManager) {
				Logger2.debug("QQNSD", "mNsdServiceInfo: " + serviceInfo.toString());
				nsdManager.registerService(
						serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing the server socket makes a blocked accept() throw, which ends startSocketListener's
	 * loop; the unregister result arrives on the registration listener.
	 */
	final void unregisterServer() {
		Logger2.debug("QQNSD", "unregisterServer");
		try {
			if (null != serverSocket) {
				serverSocket.close();
				serverSocket = null;
			}
		    nsdManager.unregisterService(registrationListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for an entry with the same encrypted name, type and port in NsdManager's private
	 * "mServiceMap", read by reflection. If the field is absent or inaccessible, the exception is
	 * logged and false is returned, so registration goes ahead.
	 */
	private boolean isServiceRegistered() {
		Logger2.info("QQNSD", "checkServer");
		try {
			Field field = nsdManager.getClass().getDeclaredField("mServiceMap");
			field.setAccessible(true);
			SparseArray<NsdServiceInfo> serviceMap = (SparseArray<NsdServiceInfo>) field.get(nsdManager);
			if (serviceMap != null) {
				Logger2.info("QQNSD","serviceMap size:" + serviceMap.size());
				int size = serviceMap.size();
				for(int i=0;i<size;i++){
					NsdServiceInfo serviceInfo = serviceMap.get(serviceMap.keyAt(i));
					if(serviceInfo != null
							&& serviceInfo.getServiceName().equals(serviceName)
							&& serviceInfo.getServiceType().equals("_http._tcp.")
							&& serviceInfo.getPort() == port){
						Logger2.info("QQNSD", "nsdServiceInfo:" + serviceInfo.toString());
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void createRegistrationListener() {
		registrationListener = new NsdRegistrationListener(this);
	}
	
	private void createServerSocket() {
		try {
			port = 21758;
			serverSocket = new ServerSocket(port);
		} catch (Throwable e) {
			StatsReporter.getInstance().doSaveActionData(399329, 0);
		}
	}
	
	/**
	 * Name bytes are capped at 24 before encryption; e.g. if prefix and SSID together take 34
	 * bytes, only the first 24 are encrypted, and a multi-byte character can be cut. Failures
	 * leave serviceInfo partly filled and are only logged.
	 */
	private void buildServiceInfo() {
		try {
			serviceInfo = new NsdServiceInfo();
			StringBuilder nameBuilder = new StringBuilder();
				nameBuilder.append(NsdHelper.getNamePrefix());
				WifiConfiguration configuration = NsdHelper.getWifiConfiguration(context);
				if (null != configuration) {
					nameBuilder.append(configuration.SSID);
				} else {
					nameBuilder.append("NAME_NOT_DEFINE");
					Logger2.info("QQNSD", "configuration is null");
				}
			String name = nameBuilder.toString();
			Logger2.debug("QQNSD", "name:" + name);
			byte[] nameBytes = name.getBytes();
			int maxLength = 24;
			if (nameBytes.length > maxLength) {
				nameBytes = Arrays.copyOfRange(nameBytes, 0, maxLength);
			}
			String encryptName = NameEncoder.encrypt(nameBytes);
			Logger2.debug("QQNSD", "encryptName name:" + encryptName);
			serviceInfo.setServiceName(encryptName);
			// Kept so isServiceRegistered can compare against the advertised name.
			serviceName = encryptName;
			serviceInfo.setServiceType("_http._tcp.");
			serviceInfo.setPort(port);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	final void startSocketListener() {
		Logger2.debug("QQNSD", "startSocket");
		BufferedReader bufferedReader = null;
		try {
			// Serves one connection at a time, reading lines until that client closes before
			// accepting the next. Any exception, including accept failing once unregisterServer
			// closes the socket, ends the loop for good.
			while (true) {
				Socket socket = serverSocket.accept();
				bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String inputLine;
				while ((inputLine = bufferedReader.readLine()) != null) {
					Logger2.debug("QQNSD", "Receive client msg:" + inputLine);
					// Every "|" is turned into ";" before the line is forwarded.
					if (inputLine.contains("|")) {
						inputLine = inputLine.replace("|", ";");
					}
					Message msg = Message.obtain();
					msg.what = NsdServerHandler.SERVER_RECEIVE_MSG_UI_THREAD;
					msg.obj = inputLine;
					handler.sendMessage(msg);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		finally {
			if (null != bufferedReader) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void initialize() {
		try {
			handler.removeMessages(NsdServerHandler.SERVER_INITIALIZE);
			handler.sendEmptyMessage(NsdServerHandler.SERVER_INITIALIZE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The callback rides in the message and is stored by the handler; a still-pending earlier
	 * register request is dropped.
	 */
	public void register(KingCardNsdServerCallback serverCallback) {
		try {
			Logger2.debug("QQNSD", "register");
			handler.removeMessages(NsdServerHandler.SERVER_START_REGISTER);
			Message msg = Message.obtain();
			msg.what = NsdServerHandler.SERVER_START_REGISTER;
			msg.obj = serverCallback;
			handler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void unregister() {
		try {
			Logger2.debug("QQNSD", "unregister");
			handler.removeMessages(NsdServerHandler.SERVER_START_UNREGISTER);
			handler.sendEmptyMessage(NsdServerHandler.SERVER_START_UNREGISTER);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
