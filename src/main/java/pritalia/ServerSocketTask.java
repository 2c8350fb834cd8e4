/*
 * Runnable that runs the server's blocking accept loop on an executor thread and logs whatever it
 * throws.
 */
package pritalia;

class ServerSocketTask implements Runnable {

	final NsdRegistrationListener listener;
	
	ServerSocketTask(NsdRegistrationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			listener.server.startSocketListener();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
