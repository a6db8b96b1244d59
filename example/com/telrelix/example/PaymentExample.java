/*
 * Runs the payment screens from the command line through JUnit, not as a Robolectric test suite.
 * main stores the purchase file's path and runs run(). run() launches each activity the library
 * asks for until none follows. On each PaymentEntry it reads the shown checkout and confirms
 * payment. At the end it presses back to read PaymentEntry's result code. Toasts are printed by
 * comparing a running count with Robolectric's total of shown toasts.
 */
package com.telrelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelix.Tools.R;
import com.telrelix.Tools.Resource;
import com.telrelix.paymentui.PaymentEntry;
import com.telrelix.paymentui.PaymentIndex;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part, with Robolectric as the Android host: starts PaymentIndex with the purchase
 * data of the JSON file named on the command line, pays on the checkout screen if one shows, and
 * prints what the screens show, each toast and the status handed back.
 * Run: mvn -q test-compile exec:exec -Dexample=example/paypal.json
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {
	/**
	 * How many of Robolectric's shown toasts printToasts has already printed; it only grows, so
	 * each toast is counted once across the whole launch loop.
	 */
	private int toasts = 0;

	/**
	 * args[0] must name the purchase JSON file, or this throws before any test runs; the exit code
	 * is 0 only when run() passes.
	 */
	public static void main(String[] args) {
		// Robolectric loads this class again in its sandbox, so the file name goes by property.
		System.setProperty("example.purchaseData", args[0]);
		Result result = JUnitCore.runClasses(PaymentExample.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host.prepare();
		// The whole file is read as UTF-8 and passed unparsed as the purchaseData extra.
		String purchaseData = new String(Files.readAllBytes(Paths.get(System.getProperty("example.purchaseData"))), "UTF-8");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentIndex.class)
				.putExtra("uId", "player-1").putExtra("appId", "game-1").putExtra("instId", "inst-1")
				.putExtra("reserve", "").putExtra("purchaseType", "coins").putExtra("landscape", "false")
				.putExtra("packageName", "com.example.game").putExtra("purchaseData", purchaseData);
		// Keeps the last PaymentEntry seen, so the back press after the loop goes to it even
		// though later activities may have started.
		PaymentEntry entry = null;
		// Each pass launches the requested activity, then waits for the next start request; a null
		// from Host.nextStarted ends the loop, so it stops once nothing more is started within
		// that wait.
		while (intent != null) {
			System.out.println("start " + intent.getComponent().getShortClassName());
			Activity activity = Host.launch(intent);
			printToasts();
			if (activity instanceof PaymentEntry) {
				entry = (PaymentEntry) activity;
				payOnCheckout(entry);
			}
			intent = Host.nextStarted();
			printToasts();
		}
		// If no PaymentEntry ever showed, no result code is printed.
		if (entry != null) {
			entry.findViewById(id("net_game_payment_back")).performClick();
			System.out.println("PaymentEntry's result code: " + shadowOf(entry).getResultCode());
		}
	}

	/**
	 * Works on whichever screen the group currently shows, found through the
	 * LocalActivityManager's current id; that screen must hold the three order views, or a lookup
	 * yields null and the cast or call throws.
	 */
	private void payOnCheckout(ActivityGroup entry) {
		Activity order = entry.getLocalActivityManager().getActivity(
				entry.getLocalActivityManager().getCurrentId());
		System.out.println("screen " + order.getClass().getSimpleName());
		Spinner spinner = (Spinner) order.findViewById(id("order_ui_select_money"));
		for (int i = 0; i < spinner.getCount(); i++)
			System.out.println((i == spinner.getSelectedItemPosition() ? " * " : "   ") + spinner.getItemAtPosition(i));
		System.out.println("charge: " + ((TextView) order.findViewById(id("order_ui_payment_charge"))).getText());
		((Button) order.findViewById(id("order_ui_payment"))).performClick();
		// Pay opens a confirmation AlertDialog, taken here as the latest dialog; its positive
		// button confirms, and the payment activity it starts is what the loop's next
		// Host.nextStarted picks up.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> Confirm");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Only the latest toast's text is available, so when two toasts appear between calls both
	 * printed lines carry the later text.
	 */
	private void printToasts() {
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Looks the id up by name in the library's id table on each call.
	 */
	private static int id(String name) {
		Resource ids = R.getResource("id");
		return R.getResourceValue(ids, name);
	}
}
