package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Part of the QuickSDK stand-in (see README). Billing can't be had here: every order is kept and
 * answered unpaid.
 */
public class Payment {
	private static final Payment instance = new Payment();
	private OrderInfo order;

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		order = orderInfo;
		Log.d(Sdk.TAG, "pay " + orderInfo.getCpOrderID() + " amount " + orderInfo.getAmount());
		// Every order fails at once as "unpaid" in this stub; QuickSDK opens the channel's payment
		// screen instead.
		QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
	}

	public OrderInfo getOrder() {
		return order;
	}
}
