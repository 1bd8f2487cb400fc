package cn.altarex.igsm.util;

/**
 * Client-side constants. The server-side ones are com.AltaRex.ilip.constant.SysConstant.
 */
public class SysConstant {

	/**
	 * How requests reach the actions: in process (local) or over HTTP to a web server (remote).
	 */
	public static class Requset {

		private static final boolean LOCAL = true;

		public static boolean isLocalRequest() {
			return LOCAL;
		}

		public static boolean isRemoteRequest() {
			return !LOCAL;
		}
	}
}
