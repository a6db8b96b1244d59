/*
 * Tests the payment screens under Robolectric, from the intent a game sends up to the payment
 * activity the checkout starts. startEntry launches PaymentIndex with a PayPal-only config, checks
 * that it hands over to PaymentEntry and finishes, then launches PaymentEntry. payAndConfirm
 * presses Pay, checks the dialog text, confirms and returns the intent of the payment that starts.
 * Host.prepare runs before each test so PaymentEntry's inner screens can start. The order URL only
 * has to reach the payment intent unchanged, so no order request needs to succeed.
 */
package com.telrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.example.Host;
import com.telrelix.paymentui.CallBackHolder;
import com.telrelix.paymentui.CopyOfPaymentOrderPayPal;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentOrderPayPal;
import com.telrelix.paymentui.PaymentuiActivity;
import com.telrelix.payshop.ShopManager;
import com.telrelix.paytype.paypalpaylib.PayPalPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
	/**
	 * Loopback port 1; these tests only compare it with the orderURL extra, so nothing needs to
	 * answer there.
	 */
	private static final String NO_SERVER = "http://127.0.0.1:1/order";

	@Before
	public void setUp() {
		Host.prepare();
	}

	static int id(String name) {
		return R.getResourceValue(R.getResource("id"), name);
	}

	/**
	 * PaymentIndex as a game starts it, and the PaymentEntry that it hands over to.
	 */
	static PaymentEntry startEntry(String orderClass, int goods, String landscape) throws Exception {
		// Shops builds the config with the given checkout class and number of goods; with "2" as
		// the last argument the checkout tests see the second good preselected.
		String data = Shops.config(Shops.PAYPAL, orderClass, NO_SERVER, goods, "2").toString();
		Activity index = Host.launch(Shops.index(data, landscape));
		Intent toEntry = Host.nextStarted();
		assertEquals(PaymentEntry.class.getName(), toEntry.getComponent().getClassName());
		// PaymentIndex finishes once it has handed over, so only PaymentEntry remains on top.
		assertTrue(index.isFinishing());
		return (PaymentEntry) Host.launch(toEntry);
	}

	/**
	 * Pay, Confirm, and the intent of the payment that starts.
	 */
	static Intent payAndConfirm(Activity order, String confirmText) throws Exception {
		order.findViewById(id("order_ui_payment")).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(confirmText, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// If confirming starts nothing, pay is null and the next line throws a
		// NullPointerException instead of failing the assertion.
		Intent pay = Host.nextStarted();
		assertEquals(PayPalPayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/**
	 * With three goods the spinner lists Gold 1 to Gold 3 and starts at index 1, so the charge
	 * text, the dialog and the payment intent all name Gold 2; its subtotal is 2.99, against 1.99
	 * for Gold 1 in PaymentsTest.
	 */
	private void checkoutPaysTheDefaultGood(String landscape) throws Exception {
		PaymentEntry entry = startEntry(Shops.ORDER, 3, landscape);
		Activity order = Shops.shown(entry);
		assertTrue(order instanceof PaymentOrderPayPal);
		Spinner spinner = (Spinner) order.findViewById(id("order_ui_select_money"));
		assertEquals(3, spinner.getCount());
		assertEquals("Gold 3", spinner.getItemAtPosition(2));
		// Index 1 is the second good, Gold 2.
		assertEquals(1, spinner.getSelectedItemPosition());
		TextView charge = (TextView) order.findViewById(id("order_ui_payment_charge"));
		assertEquals("You are buying Gold 2", charge.getText().toString());
		Intent pay = payAndConfirm(order, "Pay for Gold 2?");
		assertEquals("2.99", pay.getStringExtra("subtotal"));
		assertEquals("Gold 2", pay.getStringExtra("goodsName"));
		assertEquals(NO_SERVER, pay.getStringExtra("orderURL"));
	}

	@Test
	public void checkoutPaysTheChosenGoodInPortrait() throws Exception {
		checkoutPaysTheDefaultGood("false");
	}

	@Test
	public void checkoutPaysTheChosenGoodInLandscape() throws Exception {
		checkoutPaysTheDefaultGood("true");
	}

	/**
	 * Without purchaseType, PaymentIndex shows the data-error toast and finishes instead of
	 * handing over.
	 */
	@Test
	public void aMissingExtraToastsAndFinishes() throws Exception {
		String data = Shops.config(Shops.PAYPAL, Shops.ORDER, NO_SERVER, 2, "1").toString();
		Intent intent = Shops.index(data, "false");
		intent.removeExtra("purchaseType");
		Activity index = Host.launch(intent);
		assertEquals("The purchase data is wrong.", ShadowToast.getTextOfLatestToast());
		assertTrue(index.isFinishing());
	}

	@Test
	public void theOtherCheckoutShowsTheShopAndPays() throws Exception {
		// COPY_ORDER makes PaymentEntry show CopyOfPaymentOrderPayPal, which also shows the shop's
		// name and icon.
		PaymentEntry entry = startEntry(Shops.COPY_ORDER, 2, "false");
		Activity order = Shops.shown(entry);
		assertTrue(order instanceof CopyOfPaymentOrderPayPal);
		assertEquals("PayPal", ((TextView) order.findViewById(id("order_ui_payment_name"))).getText().toString());
		// This checkout puts the icon in the view's background, whereas the list row below sets it
		// as the image drawable.
		assertNotNull(((ImageView) order.findViewById(id("order_ui_payment_icon"))).getBackground());
		Spinner spinner = (Spinner) order.findViewById(id("order_ui_select_money"));
		assertEquals(2, spinner.getCount());
		assertEquals("You are buying Gold 2",
				((TextView) order.findViewById(id("order_ui_payment_charge"))).getText().toString());
		Intent pay = payAndConfirm(order, "Pay for Gold 2?");
		assertEquals("Gold 2", pay.getStringExtra("goodsName"));
	}

	@Test
	public void theListEntersTheTappedShop() throws Exception {
		PaymentEntry entry = startEntry(Shops.ORDER, 2, "false");
		// Switches PaymentEntry's shown screen from the checkout to the shop list.
		assertTrue(PaymentEntry.startSubActivity(entry, PaymentEntry.ACTION_PAYLIST));
		Activity list = Shops.shown(entry);
		assertTrue(list instanceof PaymentuiActivity);
		ListView listView = (ListView) list.findViewById(id("listView"));
		assertEquals(1, listView.getCount());
		// Passing no recycled view makes the adapter inflate a fresh row, which is then clicked as
		// position 0.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("Shop", ((TextView) row.findViewById(id("net_game_payment_payment_name"))).getText().toString());
		assertNotNull(((ImageView) row.findViewById(id("net_game_payment_payment_icon"))).getDrawable());
		listView.performItemClick(row, 0, 0);
		// With Shops.ORDER configured, tapping the shop opens PaymentOrderPayPal.
		assertTrue(Shops.shown(entry) instanceof PaymentOrderPayPal);
	}

	@Test
	public void backHandsTheStatusBack() throws Exception {
		PaymentEntry entry = startEntry(Shops.ORDER, 2, "false");
		// Reading the status first clears a success left by an earlier test, which would otherwise
		// keep the cancel below from being stored (see RulesTest).
		CallBackHolder.getStatu();
		CallBackHolder.setStatu(CallBackHolder.PAYMENT_CANCEL);
		entry.findViewById(id("net_game_payment_back")).performClick();
		assertTrue(entry.isFinishing());
		// The back button finishes PaymentEntry with the held status as its result code.
		assertEquals(CallBackHolder.PAYMENT_CANCEL, shadowOf(entry).getResultCode());
	}

	@Test
	public void anEntryWithoutLandscapeChargesAtOnce() throws Exception {
		String data = Shops.config(Shops.PAYPAL, Shops.ORDER, NO_SERVER, 1, "1").toString();
		// The index intent is sent straight to PaymentEntry with the landscape extra removed; the
		// test then expects the one good to be charged at once without finishing the entry.
		Intent intent = Shops.index(data, "false").setClass(RuntimeEnvironment.getApplication(), PaymentEntry.class);
		intent.removeExtra("landscape");
		Activity entry = Host.launch(intent);
		assertEquals(PayPalPayActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertFalse(entry.isFinishing());
	}

	@Test
	public void withoutAShopTheCheckoutsShowTheDataError() throws Exception {
		// Each checkout class paired with the toast text it shows when it has no shop to pay with.
		Object[][] checkouts = { { PaymentOrderPayPal.class, "The purchase data cannot be used." },
				{ CopyOfPaymentOrderPayPal.class, "Purchase data error" } };
		for (Object[] checkout : checkouts) {
			// Refreshed before each launch so the checkout opens with no shop loaded from an
			// earlier config.
			ShopManager.refreshManager();
			Activity order = Host.launch(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) checkout[0]));
			order.findViewById(id("order_ui_payment")).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The toast only appears once the main looper has run what confirming posted.
			ShadowLooper.idleMainLooper();
			assertEquals(checkout[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
