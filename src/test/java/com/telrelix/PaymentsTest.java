/*
 * Tests PayShop's pay paths under Robolectric against a local OrderServer, started before each
 * test and stopped after it. A plain Activity plays the game, and a main-thread Handler collects a
 * copy of each answer message for the tests to check. PayPal runs pass through PayPalPayActivity
 * and then PayPalActivity, whose paid or unpaid answer each test can choose. Fortumo runs pass
 * through FortumoPayActivity and PaymentActivity. The last tests start from PaymentIndex or
 * PaymentCalled instead of a shop, and check toasts and finishing.
 */
package com.telrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentResponse;
import com.paypal.android.MEP.PayPalActivity;
import com.sun.net.httpserver.HttpServer;
import com.telrelix.example.Host;
import com.telrelix.logic.PaymentConfig;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.paymentui.PaymentCalled;
import com.telrelix.payshop.PayShop;
import com.telrelix.payshop.ShopManager;
import com.telrelix.payshop.UserData;
import com.telrelix.paytype.fortumopaylib.FortumoPayActivity;
import com.telrelix.paytype.paypalpaylib.PayPalPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	private HttpServer server;
	private String orderUrl;
	private Activity game;
	/**
	 * Holds copies, because a Message is recycled once handleMessage returns and its fields would
	 * not survive.
	 */
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			answers.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Port 0 lets the system choose a free port, which is read back to build orderUrl.
		server = OrderServer.start(0);
		orderUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Buyer data the order request uses; the two no-order-id tests clear it again.
		UserData.initData("u1", "a1", "i1", "r1", "false", "com.game");
		// Reading the status resets what an earlier test left in CallBackHolder.
		CallBackHolder.getStatu();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private PayShop shop(String shopClass, String url, int goods) throws Exception {
		// Each call reloads PaymentConfig with a fresh one-shop config, so the shop returned
		// reflects only this call's arguments.
		PaymentConfig.getInstance().initData(Shops.config(shopClass, Shops.ORDER, url, goods, "1").toString());
		return PaymentConfig.getInstance().getAllUseableShops().get(7);
	}

	/**
	 * Runs the main thread until the handler holds n answers, waiting for the order requests.
	 */
	private void awaitAnswers(int n) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about ten seconds; it returns without failing
		// if fewer answers arrive, leaving the caller's asserts to fail.
		for (int i = 0; i < 500 && answers.size() < n; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * Unlike Host.nextStarted, this neither runs the looper nor waits, so null means nothing has
	 * been started so far.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * PayPalShop.pay, its PayPalPayActivity, and the stand-in's checkout: the handler's answer.
	 */
	private Message payThroughPayPal() throws Exception {
		// The good index is 0-based: 1 picks Gold 2 out of two goods.
		shop(Shops.PAYPAL, orderUrl, 2).pay(game, 1, null, null, handler, 0, 0);
		Intent pay = Host.nextStarted();
		assertEquals("Gold 2", pay.getStringExtra("goodsName"));
		Host.launch(pay);
		Intent checkout = Host.nextStarted();
		assertEquals(PayPalActivity.class.getName(), checkout.getComponent().getClassName());
		Host.launch(checkout);
		// PayPalActivity answers as soon as it is launched, so exactly one message has arrived by
		// now.
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	@Test
	public void payPalUnpaid() throws Exception {
		Message answer = payThroughPayPal();
		assertEquals(CallBackHolder.PAYMENT_FAILED, CallBackHolder.getStatu());
		assertEquals("Payment failed.", answer.obj);
		// A PayPal answer carries arg1 0; Fortumo's carries 1.
		assertEquals(0, answer.arg1);
	}

	@Test
	public void payPalPaid() throws Exception {
		PayPalActivity.answerNextPaid();
		Message answer = payThroughPayPal();
		assertEquals(CallBackHolder.PAYMENT_SUCCESS, CallBackHolder.getStatu());
		assertEquals("Payment succeeded.", answer.obj);
	}

	@Test
	public void payPalWithoutAnOrderIdFails() throws Exception {
		// With buyer data cleared, the first run gets no order id from the server, and the second
		// fails to connect at all; both answer "Payment failed." and start no checkout.
		UserData.getInstant().clearData();
		shop(Shops.PAYPAL, orderUrl, 1).pay(game, 0, null, null, handler, 0, 0);
		Host.launch(Host.nextStarted());
		awaitAnswers(1);
		assertNull(started());
		shop(Shops.PAYPAL, "http://127.0.0.1:1/order", 1).pay(game, 0, null, null, handler, 0, 0);
		Host.launch(Host.nextStarted());
		awaitAnswers(2);
		assertNull(started());
		assertEquals("Payment failed.", answers.get(0).obj);
		assertEquals("Payment failed.", answers.get(1).obj);
	}

	@Test
	public void fortumoGetsTheOrderAndAnswersUnpaid() throws Exception {
		shop(Shops.FORTUMO, orderUrl, 1).pay(game, 0, null, null, handler, 0, 0);
		Intent pay = Host.nextStarted();
		assertEquals(FortumoPayActivity.class.getName(), pay.getComponent().getClassName());
		// The extras carry the Fortumo settings as Shops writes them; name must be all digits.
		assertEquals("APP-1", pay.getStringExtra("service"));
		assertEquals("USD", pay.getStringExtra("appSecret"));
		assertTrue(pay.getStringExtra("name").matches("[0-9]+"));
		Activity fortumo = Host.launch(pay);
		// FortumoPayActivity has already finished by the time launch returns, so the answer is in
		// without waiting.
		assertTrue(fortumo.isFinishing());
		assertEquals(CallBackHolder.PAYMENT_FAILED, CallBackHolder.getStatu());
		assertEquals("Payment failed.", answers.get(0).obj);
		assertEquals(1, answers.get(0).arg1);
	}

	@Test
	public void fortumoWithoutAnOrderIdFails() throws Exception {
		UserData.getInstant().clearData();
		shop(Shops.FORTUMO, orderUrl, 1).pay(game, 0, null, null, handler, 0, 0);
		awaitAnswers(1);
		assertNull(started());
		assertEquals(CallBackHolder.PAYMENT_FAILED, CallBackHolder.getStatu());
		assertEquals("Payment failed.", answers.get(0).obj);
	}

	@Test
	public void withOneGoodPaymentIndexPaysAtOnce() throws Exception {
		String data = Shops.config(Shops.PAYPAL, Shops.ORDER, orderUrl, 1, "1").toString();
		Activity index = Host.launch(Shops.index(data, "false"));
		Intent pay = Host.nextStarted();
		assertEquals(PayPalPayActivity.class.getName(), pay.getComponent().getClassName());
		// With one good, PaymentIndex skips the checkout and starts the payment for Gold 1 at
		// 1.99.
		assertEquals("1.99", pay.getStringExtra("subtotal"));
		assertEquals("Gold 1", pay.getStringExtra("goodsName"));
		// The stand-in's unpaid answer comes back with arg1 0: a toast, and the screen stays.
		Host.launch(pay);
		Host.launch(Host.nextStarted());
		assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	@Test
	public void withoutUiFortumoAnswersFinish() throws Exception {
		String data = Shops.config(Shops.FORTUMO, Shops.ORDER, orderUrl, 1, "1").toString();
		// arg1 1: a toast, then finish.
		Activity index = Host.launch(Shops.index(data, "false"));
		Host.launch(Host.nextStarted());
		assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(index.isFinishing());
		// arg1 2: finish without a toast.
		ShadowToast.reset();
		// The toast count was reset just before, so 0 below refers only to this second run; the
		// cancelled answer sets PAYMENT_CANCEL.
		PaymentActivity.answerNextWith(PaymentResponse.CANCELED);
		index = Host.launch(Shops.index(data, "false"));
		Host.launch(Host.nextStarted());
		assertEquals(CallBackHolder.PAYMENT_CANCEL, CallBackHolder.getStatu());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(index.isFinishing());
	}

	@Test
	public void unparsablePurchaseDataToasts() throws Exception {
		// Text that is not JSON gives the unusable-data toast, and nothing is started.
		Host.launch(Shops.index("{not json", "false"));
		assertEquals("The purchase data cannot be used.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void startPayIndexChargesTheConfiguredGood() throws Exception {
		// The config is loaded straight into PaymentConfig, skipping PaymentIndex.
		PaymentConfig.getInstance().initData(Shops.config(Shops.PAYPAL, Shops.ORDER, orderUrl, 1, "1").toString());
		// A game's process holds no ShopManager yet.
		ShopManager.shopMgr = null;
		// With one good configured, startPayIndex charges it at once and starts PayPalPayActivity.
		PaymentCalled.startPayIndex(game, "u1", "a1", "i1", "r1");
		Intent pay = Host.nextStarted();
		assertEquals(PayPalPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("Gold 1", pay.getStringExtra("goodsName"));
	}
}
