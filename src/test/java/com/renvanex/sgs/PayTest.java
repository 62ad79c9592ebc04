/*
 * Checks how payment answers reach the game. AiBeiUtils.startPay's outcome comes back through the
 * pay Lua function as code and msg, and the same msg is shown as a toast. IAppPay answers with
 * whatever its last setAnswer call set, and each test ends by resetting it to PAY_FAIL, so unpaid
 * is what a test sees by default.
 */
package com.renvanex.sgs;

import static org.junit.Assert.*;

import android.util.Base64;

import com.iapppay.sdk.main.IAppPay;
import com.renvanex.sgs.aibei.AiBeiUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestBase {
	@After
	public void unpaid() {
		IAppPay.setAnswer(IAppPay.PAY_FAIL, null, null);
	}

	JSONObject pay() throws Exception {
		AiBeiUtils.getInstance().startPay(new String[] { "1" });
		idle(0);
		return last(PAY_FN);
	}

	@Test
	public void billingAnswersUnpaid() throws Exception {
		JSONObject result = pay();
		assertEquals(1, result.getInt("code"));
		assertEquals("支付失败", result.getString("msg"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderPlacedAndPaidAnswersAreChecked() throws Exception {
		// Answer code 4 comes back to the game as code 0, with the order-placed msg.
		IAppPay.setAnswer(4, null, "ordered");
		JSONObject result = pay();
		assertEquals(0, result.getInt("code"));
		assertEquals("成功下单", result.getString("msg"));
		assertEquals("成功下单", ShadowToast.getTextOfLatestToast());

		// A paid answer with an empty sign is refused with code 1 before any check against the
		// key.
		IAppPay.setAnswer(0, "", "paid");
		assertEquals(1, pay().getInt("code"));
		assertEquals("签名sign为空", ShadowToast.getTextOfLatestToast());

		// A 128-byte signature decodes but cannot match, so the payment is refused as a wrong
		// signature, and the aibei log line shows the key check actually ran.
		byte[] sig = new byte[128]; sig[127] = 1;
		String forged = Base64.encodeToString(sig, Base64.NO_WRAP);
		IAppPay.setAnswer(0, "transdata=%7B%22waresid%22%3A1%7D&sign=" + forged + "&signtype=RSA", "paid");
		assertEquals(1, pay().getInt("code"));
		assertEquals("支付签名错误", ShadowToast.getTextOfLatestToast());
		// the signature was checked against the key and refused, not lost to a parse error
		assertTrue(ShadowLog.getLogsForTag("aibei").stream().anyMatch(l -> l.msg.startsWith("wrong type")));
	}
}
