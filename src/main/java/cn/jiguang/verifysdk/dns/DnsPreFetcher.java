/*
 * Resolves a fixed list of carrier authentication host names ahead of use, which fills the
 * resolver cache. createTask wraps the loop in a FutureTask that the caller must run, and nothing
 * is resolved until then.
 */
package cn.jiguang.verifysdk.dns;

import cn.jiguang.verifysdk.net.Logger;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DnsPreFetcher {
	/**
	 * 电信 联通 移动  认证服务器 dns
	 */
	private final static String[] HOSTS = new String[]{
			"log1.cmpassport.com",
			"wap.cmpassport.com",
			"www.cmpassport.com",
			"config.cmpassport.com",
			"onekey1.cmpassport.com",
			"opencloud.wostore.cn",
			"open.e.189.cn",
			"id6.me",
	};

	/**
	 * Failures are printed and swallowed, so one unresolvable host does not stop the rest. Hosts
	 * are resolved one after another.
	 */
	private synchronized void preFetchHost(String host) {
		try{
			Logger.debug("DNSPreFetcher", "preFetchDns " + host);
			InetAddress[] addresses = InetAddress.getAllByName(host);
			if(addresses != null) {
				for (InetAddress addr : addresses){
					Logger.debug("DNSPreFetcher", "after preFetchDns "+addr.toString());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public FutureTask<Void> createTask() {
		return new FutureTask<>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for(String host: HOSTS) {
					preFetchHost(host);
				}
				return null;
			}
		});

	}
}
