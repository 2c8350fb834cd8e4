/*
 * Forwards NsdManager registration results to the server's handler as finished messages. arg1 is 0
 * on success or the converted error code on failure, and the service info is attached only on
 * success. After a successful registration it also queues a ServerSocketTask on the shared
 * executor so the server starts accepting connections.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Message;

class NsdRegistrationListener implements NsdManager.RegistrationListener {
	
	final NsdServer server;
	
	NsdRegistrationListener(NsdServer server) {
		this.server = server;
	}

	@Override
	public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		try {
			Logger2.debug("QQNSD", "onRegistrationFailed:" + errorCode);
			// No obj is attached here, so the handler passes null service info to the callback.
			Message msg = Message.obtain();
			msg.what = NsdServerHandler.SERVER_REGISTER_FINISHED_UI_THREAD;
			msg.arg1 = NsdHelper.convertErrorCode(errorCode);
			server.handler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceRegistered(NsdServiceInfo serviceInfo) {
		try {
			Logger2.debug("QQNSD", "onServiceRegistered");
			Message msg = Message.obtain();
			msg.what = NsdServerHandler.SERVER_REGISTER_FINISHED_UI_THREAD;
			msg.arg1 = 0;
			msg.obj = serviceInfo;
			server.handler.sendMessage(msg);
			// Queued only on success, so the blocking accept loop never starts for a failed
			// registration.
			CoreBootstrap.getExecutor().addTask(new ServerSocketTask(NsdRegistrationListener.this), "NsdServiceSocket");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceUnregistered(NsdServiceInfo servicInfo) {
		try {
			Message msg = Message.obtain();
			msg.what = NsdServerHandler.SERVER_UNREGISTER_FINISHED_UI_THREAD;
			msg.arg1 = 0;
			msg.obj = servicInfo;
			server.handler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		try {
			Logger2.debug("QQNSD", "onUnregistrationFailed:" + errorCode);
			Message msg = Message.obtain();
			msg.what = NsdServerHandler.SERVER_UNREGISTER_FINISHED_UI_THREAD;
			msg.arg1 = NsdHelper.convertErrorCode(errorCode);
			server.handler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
