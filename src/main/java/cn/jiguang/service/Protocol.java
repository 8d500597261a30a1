/*
 * Declares native entry points for a push connection, all taking a long connection id of the type
 * InitConn returns. A static block loads the backing native library. InitConn and Close are static
 * synchronized, so they serialise on the class lock; the other calls do not.
 */
package cn.jiguang.service;

import cn.jiguang.d.d_2;

public class Protocol {

	private static final String logTag = "";

	/**
	 * 初始化数据连接
	 * */
	public static synchronized native long InitConn();

	public static native int InitPush(long connId, String szJsonParam, int size);

	public static native int LogPush(long connId, byte[] md5, byte[] sh1, int size);

	public static native int RecvPush(long connId, byte[] pAuth, int nLen);

	public static native int SendData(long connId, byte[] pData, int nLen);

	/**
	 * 关闭连接
	 * 
	 * @param connId
	 * @return 错误码
	 */
	public static synchronized native int Close(long connId);

	/**
	 * 停止连接
	 * 
	 * @param connId
	 * @return 错误码
	 */
	public static native int Stop(long connId);

	/**
	 * 获得当前sdk版本
	 * 
	 * @return sdk版本
	 */
	public static native int GetSdkVersion();

	static {
		try {
			// A failed load is caught and only logged, so the class still initialises and any
			// later native call fails with an UnsatisfiedLinkError.
			System.loadLibrary("".intern());
		} catch (Throwable e) {
			d_2.i("".intern(), logTag + e);
			e.printStackTrace();
		}
	}

}
