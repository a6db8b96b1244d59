package com.telrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.example.Host;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentOrderPayPal;
import com.telrelix.paytype.paypalpaylib.PayPalPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
	@Before
	public void setUp() {
		Host.prepare();
	}

	private static int id(String name) {
		return R.getResourceValue(R.getResource("id"), name);
	}

	@Test
	public void checkoutPaysTheChosenGood() throws Exception {
		String data = Shops.config(Shops.PAYPAL, Shops.ORDER, "http://127.0.0.1:1/order", 3, "2").toString();
		Host.launch(Shops.index(data, "false"));
		Intent toEntry = Host.nextStarted();
		assertEquals(PaymentEntry.class.getName(), toEntry.getComponent().getClassName());
		PaymentEntry entry = (PaymentEntry) Host.launch(toEntry);
		Activity order = Shops.shown(entry);
		assertTrue(order instanceof PaymentOrderPayPal);
		Spinner spinner = (Spinner) order.findViewById(id("order_ui_select_money"));
		assertEquals(3, spinner.getCount());
		assertEquals(1, spinner.getSelectedItemPosition());
		TextView charge = (TextView) order.findViewById(id("order_ui_payment_charge"));
		assertEquals("You are buying Gold 2", charge.getText().toString());
		((Button) order.findViewById(id("order_ui_payment"))).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Pay for Gold 2?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent pay = Host.nextStarted();
		assertEquals(PayPalPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2.99", pay.getStringExtra("subtotal"));
		assertEquals("Gold 2", pay.getStringExtra("goodsName"));
	}
}
