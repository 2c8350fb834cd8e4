/*
 * Runs server steps on the given looper and delivers their results. Initialize, register (after
 * storing the callback from the message) and unregister call into NsdServer. The finished messages
 * unpack the optional service info and the code in arg1 for the callback, while received lines are
 * only saved as stats. Register results are saved to stats whether or not a callback is set, and
 * any exception is logged so the handler keeps running.
 */
package pritalia;

import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dualsim.common.KingCardNsdServerCallback;

class NsdServerHandler extends Handler {

	public static final int SERVER_INITIALIZE = 0;
	public static final int SERVER_START_REGISTER = 0x01;
	public static final int SERVER_START_UNREGISTER = 0x02;
	public static final int SERVER_REGISTER_FINISHED_UI_THREAD = 0x03;
	public static final int SERVER_UNREGISTER_FINISHED_UI_THREAD = 0x04;
	public static final int SERVER_RECEIVE_MSG_UI_THREAD = 0x05;
	
	final NsdServer server;
	
	NsdServerHandler(NsdServer server, Looper looper) {
		super(looper);
		this.server = server;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			Logger2.debug("QQNSD", "Msg:" + msg.what);
			switch (msg.what) {
			case SERVER_INITIALIZE:
				server.initServer();
				break;
			case SERVER_START_REGISTER:
				server.callback = (KingCardNsdServerCallback)msg.obj;
				server.registerServer();
				break;
			case SERVER_START_UNREGISTER:
				server.unregisterServer();
				break;
			case SERVER_REGISTER_FINISHED_UI_THREAD:
				NsdServiceInfo serviceInfo = null;
				// Failure messages carry no obj, so the callback then receives null info with a
				// nonzero code.
				if (null != msg.obj) {
					serviceInfo = (NsdServiceInfo)msg.obj;
				}
				int errorCode = msg.arg1;
				if (null != server.callback) {
					server.callback.registerFinished(serviceInfo, errorCode);
				}
				StatsReporter.getInstance().doSaveStringData(399326, String.valueOf(errorCode));
				break;
			case SERVER_UNREGISTER_FINISHED_UI_THREAD:
				NsdServiceInfo serviceInfo2 = null;
				if (null != msg.obj) {
					serviceInfo2 = (NsdServiceInfo)msg.obj;
				}
				// Reuses errorCode declared in the register case, since all cases share one switch
				// scope.
				errorCode = msg.arg1;
				if (null != server.callback) {
					server.callback.unregisterFinished(serviceInfo2, errorCode);
				}
				break;
			case SERVER_RECEIVE_MSG_UI_THREAD:
				if (null != msg.obj) {
					String receiveMsg = (String)msg.obj;
					StatsReporter.getInstance().doSaveStringData(399327, receiveMsg);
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
