/*
 * Exercises the Alipay purchase flow under Robolectric. JNIUtilities.ivgPurchase takes a JSON
 * product and a number, orders pass through the local billing server, and setPaying sets the
 * payment answer. The tests check what the game receives through GameSide and which dialog message
 * shows. They also verify Rsa signatures against the matching public key, check how
 * NetworkHelper.checkResult routes errors and results to its listener, and check which notify_url
 * language and complete URL AlipayHelper.init picks.
 */
package com.norderia.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.norderia.GameSide;
import com.norderia.jni.JNIUtilities;
import com.norderia.network.Config;
import com.norderia.network.INetworkListener;
import com.norderia.network.NetworkErrors;
import com.norderia.network.NetworkHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * A product with id, name and price; productWithoutPriceFails drops the price to make the
	 * order fail.
	 */
	static final String GEMS = "{\"id\":\"gems\",\"name\":\"Gems\",\"price\":\"0.01\"}";
	Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		JNIUtilities.setActivity(activity);
		// a new game each test: the helper's dialog belongs to its own activity
		ReflectionHelpers.setStaticField(AlipayHelper.class, "alipayHelper", null);
		AlipayHelper.sharedAlipayHelper().init(activity, "7", false);
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		BillingServer.start();
		// Cleared last, so only calls made from the test body are counted.
		GameSide.received.clear();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null while no alert has shown yet, so waits can poll before the first dialog
		// appears.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void paidPurchaseGivesZero() throws Exception {
		// The paying flag is static, so each purchase test sets it itself rather than relying on a
		// value left by another test.
		MobileSecurePayer.setPaying(true);
		JNIUtilities.ivgPurchase(GEMS, 1001);
		// Waits for both the game callback and the success dialog, since either alone does not
		// finish the flow; result 0 means paid.
		GameSide.waitFor(() -> !GameSide.received.isEmpty() && "购买成功!".equals(dialogMessage()));
		assertEquals(Arrays.asList("handlePurchaseResponse(0)"), GameSide.received);
	}

	@Test
	public void unpaidPurchaseGivesOne() throws Exception {
		MobileSecurePayer.setPaying(false);
		// Unpaid gives result 1; no dialog is awaited here.
		JNIUtilities.ivgPurchase(GEMS, 1002);
		GameSide.waitFor(() -> !GameSide.received.isEmpty());
		assertEquals(Arrays.asList("handlePurchaseResponse(1)"), GameSide.received);
	}

	@Test
	public void productWithoutPriceFails() throws Exception {
		// With no price the order fails; the game still gets 1 and a failure dialog shows, so the
		// code 1 covers both unpaid and failed.
		JNIUtilities.ivgPurchase("{\"id\":\"gems\",\"name\":\"Gems\"}", 1003);
		GameSide.waitFor(() -> "购买失败!".equals(dialogMessage()));
		assertEquals(Arrays.asList("handlePurchaseResponse(1)"), GameSide.received);
	}

	@Test
	public void withoutAlipayNothingIsPaid() throws Exception {
		// Removing the package makes the install check fail before any payment starts.
		shadowOf(activity.getPackageManager()).deletePackage("com.alipay.android.app");
		MobileSecurePayer.setPaying(true);
		JNIUtilities.ivgPurchase(GEMS, 1004);
		// Only the install alert is awaited; the empty received list then shows the game gets no
		// result at all in this case.
		GameSide.waitFor(() -> dialogMessage() != null);
		assertTrue(dialogMessage().contains("支付宝安全支付服务"));
		assertTrue(GameSide.received.isEmpty());
	}

	@Test
	public void signatureVerifiesWithThePublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit pair; the private key's getEncoded gives PKCS#8 bytes, the form
		// Rsa.sign decodes.
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String content = "subject=\"宝石\"&total_fee=\"0.01\"";
		// Flag 0 is Base64.DEFAULT, so the key text is wrapped with line breaks.
		String sign = Rsa.sign(content, android.util.Base64.encodeToString(keys.getPrivate().getEncoded(), 0));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(content.getBytes("utf-8"));
		// Verifying with the public half over the same UTF-8 bytes shows the signature covers the
		// non-ASCII content exactly.
		assertTrue(verifier.verify(android.util.Base64.decode(sign, 0)));
	}

	@Test
	public void checkResultSortsErrorsStartAndResults() {
		final List<String> calls = new ArrayList<String>();
		INetworkListener listener = new INetworkListener() {
			public void onError(String msg) {
				calls.add("error " + msg);
			}
			public void onComplete(String result) {
				calls.add("complete " + result);
			}
		};
		// Null and each NetworkErrors constant must reach onError unchanged, one call each, in
		// this order.
		String[] errors = {null, NetworkErrors.ERROR0, NetworkErrors.ERROR1, NetworkErrors.ERROR2, NetworkErrors.ERROR3,
				NetworkErrors.ERROR4, NetworkErrors.ERROR5, NetworkErrors.ERROR6, NetworkErrors.ERROR7};
		for (String error : errors) {
			NetworkHelper.sharedNetwork().checkResult(error, listener);
		}
		// start produces no call at all, so 9 errors plus Completed leave exactly 10 entries.
		NetworkHelper.sharedNetwork().checkResult("start", listener);
		NetworkHelper.sharedNetwork().checkResult("Completed", listener);
		assertEquals(errors.length + 1, calls.size());
		for (int i = 0; i < errors.length; i++) {
			assertEquals("error " + errors[i], calls.get(i));
		}
		// Completed is the only value that reaches onComplete.
		assertEquals("complete Completed", calls.get(errors.length));
	}

	/**
	 * The zh-rCN qualifiers make the locale Chinese when init runs.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "zh-rCN")
	public void initSetsLanguageAndReleaseUrls() {
		// A new AlipayHelper rather than the shared one, so init reads the current locale afresh.
		AlipayHelper chinese = new AlipayHelper();
		chinese.init(activity, "7", false);
		ProductDetail product = new ProductDetail();
		// For a blank ProductDetail the notify_url carries an empty user_id, item_id null, game id
		// 7 and language zh.
		assertTrue(chinese.getOrderInfo(product).contains(
				"notify_url=\"http://pay.billing.example:20080/billing_v4/callback_alipay_v4.php?user_id=&item_id=null&game_id=7&language=zh\""));
		// init also sets the static Config.redis to the complete page on the same host.
		assertEquals("http://pay.billing.example:20080/billing_v4/complete.php", Config.redis);
		// After switching to en-US, a new helper's order asks for English.
		org.robolectric.RuntimeEnvironment.setQualifiers("en-rUS");
		AlipayHelper other = new AlipayHelper();
		other.init(activity, "7", false);
		assertTrue(other.getOrderInfo(product).contains("&language=en\""));
		AlipayHelper downjoyGame = new AlipayHelper();
		// Game id 11 yields zh even though the locale is en-US.
		downjoyGame.init(activity, "11", false);
		assertTrue(downjoyGame.getOrderInfo(product).contains("&language=zh\""));
	}
}
