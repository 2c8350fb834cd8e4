/*
 * Handles resolved services for the client. A service counts as found only when its host address
 * equals the gateway address and isDesiredService accepts it. On a match it replaces any pending
 * success message, records stats and queues ClientSocketTask with the name info filled in by the
 * check.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

class NsdResolveListener implements NsdManager.ResolveListener {

	final NsdClient client;
	
	NsdResolveListener(NsdClient client) {
		this.client = client;
	}
	
	@Override
	public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
		try {
			// Falls back to an empty name so the failure stat is still saved when serviceInfo is
			// null.
			String serviceName = "";
			if (null != serviceInfo) {
				serviceName = serviceInfo.getServiceName();
			}
			StatsReporter.getInstance().doSaveStringData(399325, serviceName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceResolved(NsdServiceInfo serviceInfo) {
		try {
			String gatewayAddress = NsdHelper.getGatewayAddress(client.context);
			if (gatewayAddress.equals(serviceInfo.getHost().getHostAddress())) {
				Logger2.debug("QQNSD", "gateway:" + gatewayAddress);
				NsdNameInfo[] nameInfo = new NsdNameInfo[1];
				// discovering becomes true only on a match; a non-matching service from the
				// gateway resets it to false.
				client.discovering = client.isDesiredService(serviceInfo, nameInfo);
				if (client.discovering) {
					client.handler.removeMessages(NsdClientHandler.CLIENT_DISCOVERING_SUCCEED_UI_THREAD);
					client.handler.sendEmptyMessage(NsdClientHandler.CLIENT_DISCOVERING_SUCCEED_UI_THREAD);
					StatsReporter.getInstance().doSaveStringData(399324, serviceInfo.getServiceName() + "/" + serviceInfo.getHost().getHostAddress());
					CoreBootstrap.getExecutor().addTask(new ClientSocketTask(NsdResolveListener.this, serviceInfo, nameInfo), "NsdClientSocket");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
