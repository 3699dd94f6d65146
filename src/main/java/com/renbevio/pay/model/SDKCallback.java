/*
 * The interface the pay flow uses to report how a payment ended.
 */
package com.renbevio.pay.model;

/** Told how a payment ended: retCode 0 is success, any other code comes with a text for the player. */
public interface SDKCallback {
	void onPayCallback(int retCode, String desc);
}
