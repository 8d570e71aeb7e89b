/*
 * Opens the store as a returning member whose balance starts at 200 points, then checks purchases
 * both on screen and on the ChatServer. Purchases come only from BillingClient.completePurchase,
 * so a buy button alone credits nothing. The asserted balances imply that point1 adds 100 points
 * and point2 adds 300.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.StoreV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.network.ChatApi;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class StoreTest {
    private ChatServer server;
    private StoreV2Activity store;
    private TextView balance;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(MainActivity.class).findViewById(R.id.btn_store).performClick();
        store = Screen.next(StoreV2Activity.class);
        balance = store.findViewById(R.id.tv_item_count);
        Screen.waitFor(() -> balance.getText().toString().equals("200포인트 보유중"));
        Screen.waitFor(() -> store.findViewById(R.id.btn_buy_06).isEnabled());
    }

    @Test
    public void completedPurchaseIsVerifiedAndRaisesTheBalance() {
        store.findViewById(R.id.btn_buy_02).performClick();
        // completePurchase answers the listener of the billing client that last launched a flow,
        // which is the store's client after the btn_buy_02 click.
        Purchase purchase = BillingClient.completePurchase("point2");
        Screen.waitFor(() -> balance.getText().toString().equals("500포인트 보유중"));
        assertEquals("500", server.member("1").get("item"));
        assertEquals(store.getString(R.string.store29), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("1:point2"), server.itemClicks());
        // isAcknowledged turns true only after the store calls acknowledgePurchase with this
        // purchase's token.
        assertTrue(purchase.isAcknowledged());
    }

    @Test
    public void theStoreBuysNothingOnItsOwn() throws InterruptedException {
        store.findViewById(R.id.btn_buy_01).performClick();
        // The 300 ms sleep and the always-true waitFor give work started by the click a chance to
        // finish, so an unchanged 200 shows nothing was credited.
        Thread.sleep(300);
        Screen.waitFor(() -> true);
        assertEquals("200", server.member("1").get("item"));
        assertEquals("200포인트 보유중", balance.getText().toString());
    }

    @Test
    public void aRepeatedOrderIsNotCreditedTwice() {
        // No button is clicked here, yet the purchase still reaches the store, because its billing
        // client was the last one to connect.
        Purchase purchase = BillingClient.completePurchase("point1");
        Screen.waitFor(() -> balance.getText().toString().equals("300포인트 보유중"));
        boolean[] answered = new boolean[1];
        // Resends the already credited order straight to the server with the same order id, JSON
        // and signature; the balance must stay 300.
        new ChatApi(store).postPurchase("1", purchase.getOrderId(), "", purchase.getOriginalJson(), purchase.getSignature(),
                (success, body) -> answered[0] = true);
        Screen.waitFor(() -> answered[0]);
        assertEquals("300", server.member("1").get("item"));
    }

    @Test
    public void theOfferwallButtonOpensTheOfferwall() {
        store.findViewById(R.id.btn_offerwall_1).performClick();
        Screen.next(ApOfferwallActivity.class);
    }
}
