/*
 * Runnable that sends the first parsed name info to the resolved host through the client, on an
 * executor thread, logging any failure instead of propagating it.
 */
package pritalia;

import android.net.nsd.NsdServiceInfo;

class ClientSocketTask implements Runnable {
	
	final NsdResolveListener listener;
	final NsdServiceInfo serviceInfo;
	final NsdNameInfo[] nameInfos;
	
	ClientSocketTask(NsdResolveListener listener, NsdServiceInfo serviceInfo, NsdNameInfo[] nameInfos) {
		this.listener = listener;
		this.serviceInfo = serviceInfo;
		this.nameInfos = nameInfos;
	}
	
	@Override
	public void run() {
		try {
			listener.client.sendNameToHost(serviceInfo, nameInfos[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
