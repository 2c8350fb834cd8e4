package com.quavatro.cyvozo.anti;

/*
 * 本地Resource文件
 */
public final class R
{
	public static final class string {
		public static final int app_name = 0x7f0f006b;
		
		private string(){};
	}
}
