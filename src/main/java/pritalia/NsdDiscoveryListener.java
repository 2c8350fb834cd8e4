/*
 * Receives NsdManager discovery events for the client. Each found service of type "_http._tcp."
 * goes to the client's single shared resolve listener, so results arrive in NsdResolveListener.
 * Every lifecycle or failure callback only clears the client's discovering flag. Each body catches
 * its own exception so nothing escapes back into NsdManager.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

class NsdDiscoveryListener implements NsdManager.DiscoveryListener  {

	final NsdClient client;
	
	NsdDiscoveryListener(NsdClient client) {
		this.client = client;
	}
	
	//  Called as soon as service discovery begins.
    @Override
    public void onDiscoveryStarted(String regType) {
    	try {
			Logger2.debug("QQNSD", "onDiscoveryStarted");
			client.discovering = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onServiceFound(NsdServiceInfo service) {
        Logger2.debug("QQNSD", "onServiceFound:" + service.toString());
        try {
        	// If the service type is not the desired, do nothing
	        if (service.getServiceType().equals("_http._tcp.")) {
	        	client.nsdManager.resolveService(service, client.resolveListener);
	        	StatsReporter.getInstance().doSaveStringData(399323, service.getServiceName());
	        }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo service) {
    	try {
			Logger2.debug("QQNSD", "onServiceLost");
		    client.discovering = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        try {
			Logger2.debug("QQNSD", "onDiscoveryStopped");
			client.discovering = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
    	try {
			Logger2.debug("QQNSD", "onStartDiscoveryFailed");
			client.discovering = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    	try {
			Logger2.debug("QQNSD", "onStopDiscoveryFailed");
			client.discovering = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

}
