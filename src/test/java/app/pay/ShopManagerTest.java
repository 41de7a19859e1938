package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisato.mrwj.m4399.GameActivity;
import com.yc.framework.core.YiCaiGameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    /** the next test's launcher must start as the first one */
    @After
    public void forgetTheActivity() {
        YiCaiGameActivity.hostActivity = null;
    }

    @Test
    public void aRolePurchaseTheBillingServiceLeavesUnpaidKeepsTheRoleLocked() {
        YiCaiGameActivity.hostActivity = Robolectric.buildActivity(GameActivity.class).get();
        for (String operator : new String[] { "46000", "46001", "46003" }) {
            PayHelper.channelCode = operator;
            assertEquals(ShopManager.RESULT_DONE, ShopManager.tryBuy(9));
            shadowOf(Looper.getMainLooper()).idle();
            ShopManager.handlePayResult();
            assertFalse(operator, ShopManager.isPurchased(0));
            assertEquals(operator, 0, PayHelper.getPayStatus());
        }
    }
}
