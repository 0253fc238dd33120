/*
 * Declares only the netType enum of four connection kinds. No logic lives here.
 */
package com.WelnoLia.utils.common.netState;

/**
 * 网络状态
 */
public class NetWorkUtil {
	public static enum netType {
		wifi, CMNET, CMWAP, noneNet
	}
}
