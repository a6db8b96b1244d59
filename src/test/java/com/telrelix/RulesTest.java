/*
 * Checks two rules without driving a payment screen. CallBackHolder keeps a success until it is
 * read, and reading resets it to PAYMENT_CLOSED, while other statuses replace each other. UserData
 * tells a waiting handler once buyer data exists, right away if it already does. Each test reads
 * or clears the shared static state first, so earlier tests cannot leak in.
 */
package com.telrelix;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrelix.example.Host;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.payshop.UserData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void aSuccessHoldsUntilRead() {
		CallBackHolder.getStatu();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_SUCCESS);
		// Ignored, because an unread success is held.
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_FAILED);
		assertEquals(CallBackHolder.PAYMENT_SUCCESS, CallBackHolder.getStatu());
		// The read above reset the status to closed.
		assertEquals(CallBackHolder.PAYMENT_CLOSED, CallBackHolder.getStatu());
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_FAILED);
		// With no success held, cancel replaces failed.
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_CANCEL);
		assertEquals(CallBackHolder.PAYMENT_CANCEL, CallBackHolder.getStatu());
	}

	@Test
	public void buyerDataWaitersAreToldOnceItIsThere() throws Exception {
		final List<Integer> told = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		};
		UserData.getInstant().clearData();
		UserData.getInstant().setWantData(handler, 9);
		// Both handlers register while the data is cleared; only the first waiter's code, 9, is
		// delivered once PaymentEntry's start supplies data.
		UserData.getInstant().setWantData(handler, 8);
		ShadowLooper.idleMainLooper();
		assertEquals(0, told.size());
		// Called here because this class has no setUp, and startEntry needs it.
		Host.prepare();
		PaymentScreensTest.startEntry(Shops.ORDER, 2, "false");
		assertEquals(1, told.size());
		assertEquals(9, (int) told.get(0));
		// Registering after the data exists is answered on the next looper run.
		UserData.getInstant().setWantData(handler, 7);
		ShadowLooper.idleMainLooper();
		assertEquals(7, (int) told.get(1));
	}
}
