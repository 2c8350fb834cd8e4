/*
 * Serializes client work on the looper it is given. Initialize creates the manager, start stores
 * the callback and then begins discovery, and stop ends it. The success message, posted by the
 * resolve listener, stops discovery before notifying the callback, so a callback-free start still
 * stops. Exceptions from any step are logged so the handler keeps running.
 */
package pritalia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dualsim.common.KingCardNsdClientCallback;

class NsdClientHandler extends Handler {


	public static final int CLIENT_INITIALIZE = 0;
	public static final int CLIENT_START_DISCOVERING = 0x01;
	public static final int CLIENT_STOP_DISCOVERING = 0x02;
	public static final int CLIENT_DISCOVERING_SUCCEED_UI_THREAD = 0x03;
	
	
	final NsdClient client;
	
	NsdClientHandler(NsdClient client, Looper looper) {
		super(looper);
		this.client = client;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			Logger2.debug("QQNSD", "Msg:" + msg.what);
			switch (msg.what) {
			case CLIENT_INITIALIZE:
				client.initNsdManager();
				break;
			case CLIENT_START_DISCOVERING:
				client.callback = (KingCardNsdClientCallback)msg.obj;
				client.discoverServicesInternal();
				break;
			case CLIENT_STOP_DISCOVERING:
				client.stopServiceDiscoveryInternal();
				break;
			case CLIENT_DISCOVERING_SUCCEED_UI_THREAD:
				client.stopServiceDiscoveryInternal();
				if (null != client.callback) {
					client.callback.notifyGatewayKingCard();
				}
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
