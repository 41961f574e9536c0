/*
 * Tests the gift page of the account screen: a login with or without a role, then
 * ErrorReporter.open starts AccountDetailActivity, and the page is built from the started intent
 * so that its extras reach the page. The helpers wait for the ListView rows and read their
 * TextViews by resource name, then click claim buttons and wait for the server's answer to change
 * a row's text. Claims need XYPaySDK.setRoleInfo; without a role the button reads "游戏内领取" and
 * neither claims nor turns clickable. The adapter's update for a row that is not laid out is
 * tested on its own, and the detail page is found among the activity's support fragments.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvinex.adapter.GiftAdapter;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.fragment.GiftDetailFragment;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.utils.ErrorReporter;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/** The ball's gift item: the server's gift list, claiming a gift, and a gift's detail page. */
public class GiftTest extends SdkTestBase {

    private void logIn(boolean withRole) throws Exception {
        passwordLogin("player1", "secret1");
        // Without this call no role is known, and the claim buttons stay in their in-game state.
        if (withRole) { // what the game calls once its role is known
            XYPaySDK.setRoleInfo("r1", "s1");
        }
    }

    /** Opens the list as the ball does and waits for its rows. */
    private AccountDetailActivity openGifts(final int rows) throws Exception {
        // Clears earlier starts, so the intent read next is the one this open started.
        shadowOf(app).clearNextStartedActivities();
        ErrorReporter.open(app, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent is checked before use, so a wrong page fails here rather than while waiting
        // for rows.
        assertEquals(AccountDetailActivity.class.getName(), intent.getComponent().getClassName());
        final AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class, intent)
                .setup().get();
        waitFor("gift rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildCount counts only rows that are laid out, so it reaches rows only after
                // the adapter has been filled and the list has been laid out again.
                return ((ListView) view(activity, "listView")).getChildCount() == rows;
            }
        });
        return activity;
    }

    private static View find(View root, String name) {
        // Ids are resolved in the com.ralvinex package.
        return root.findViewById(root.getResources().getIdentifier(name, "id", "com.ralvinex"));
    }

    private static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private static View row(AccountDetailActivity activity, int i) {
        // getChildAt indexes visible rows, which matches the adapter position here because all
        // three rows fit on screen.
        return ((ListView) view(activity, "listView")).getChildAt(i);
    }

    private static void waitText(final View row, final String name, final String expected) throws Exception {
        // The claim answer arrives after the click, so the text is polled until it matches.
        waitFor(name + " = " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row, name).equals(expected);
            }
        });
    }

    @Test
    public void listShowsServerGiftsAndWithoutRoleSendsNoClaim() throws Exception {
        logIn(false);
        AccountDetailActivity activity = openGifts(3);
        View first = row(activity, 0);
        assertEquals("新手礼包", text(first, "gift_name_tv"));
        assertEquals("剩余：100", text(first, "gift_left_tv"));
        assertEquals("金币x1000，体力x50", text(first, "gift_txt_tv"));
        assertEquals("游戏内领取", text(first, "ling_gift_tv"));
        // Without a role the click starts no request: the loading view stays GONE and the row
        // keeps its text.
        find(first, "ling_gift_tv").performClick();
        idle();
        assertEquals(View.GONE, view(activity, "loading_view_ll").getVisibility());
        assertEquals("游戏内领取", text(row(activity, 0), "ling_gift_tv"));
    }

    @Test
    public void claimFollowsServerAnswer() throws Exception {
        logIn(true);
        AccountDetailActivity activity = openGifts(3);
        View first = row(activity, 0);
        assertEquals("领取", text(first, "ling_gift_tv"));
        find(first, "ling_gift_tv").performClick();
        // The row is fetched again on every read, because a rebind may replace the view that was
        // clicked.
        waitText(row(activity, 0), "ling_gift_tv", "已领取");
        // A successful claim counts the stock down by one, from 100 to 99.
        assertEquals("剩余：99", text(row(activity, 0), "gift_left_tv"));
        // The last one left: the row then shows the gift as gone.
        View last = row(activity, 2);
        find(last, "ling_gift_tv").performClick();
        // Claiming the last gift shows "已领完" with 0 left, and the middle row keeps its 50.
        waitText(row(activity, 2), "ling_gift_tv", "已领完");
        assertEquals("剩余：0", text(row(activity, 2), "gift_left_tv"));
        assertEquals("剩余：50", text(row(activity, 1), "gift_left_tv"));
    }

    @Test
    public void claimAnswerForRowScrolledAwayIsKept() {
        GiftBean gift = new GiftBean();
        gift.setCan_get("1");
        gift.setLeft("5");
        GiftAdapter adapter = new GiftAdapter(app, null);
        adapter.setGifts(Collections.singletonList(gift));
        // The list has no children, so no row view can be found for position 0, yet the bean still
        // takes the answer: can_get goes from "1" to "0" and left from "5" to "4".
        adapter.updateGiftState(new ListView(app), 0, "0", "4"); // a list not laid out shows no row
        assertEquals("0 4", gift.getCan_get() + " " + gift.getLeft());
    }

    @Test
    public void listRefusedWhenNotLoggedIn() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        ErrorReporter.open(app, 2);
        // Without a login the page opens anyway, and the refusal comes later as a toast.
        Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor("refusal toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static GiftDetailFragment openDetail(AccountDetailActivity activity, int i) throws Exception {
        View row = row(activity, i);
        // Clicking the row's item area adds the detail fragment; idle lets the transaction commit
        // before the fragments are searched.
        find(row, "gift_item_rl").performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftDetailFragment) {
                return (GiftDetailFragment) f;
            }
        }
        throw new AssertionError("no gift detail shown");
    }

    @Test
    public void detailShowsGiftClaimsAndGoesBack() throws Exception {
        logIn(true);
        AccountDetailActivity activity = openGifts(3);
        View detail = openDetail(activity, 1).getView();
        assertEquals("进阶礼包", text(detail, "gift_name_tv"));
        assertEquals("剩余：50", text(detail, "gift_left_tv"));
        assertEquals("金币x5000，强化石x10", text(detail, "gift_txt_tv"));
        assertEquals("角色达到10级可用", text(detail, "gift_desc_tv"));
        // SimpleDateFormat uses the default time zone, so the expected dates are formatted here
        // the same way and not written out as fixed text.
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        assertEquals(day.format(new Date(1704067200000L)) + "—" + day.format(new Date(1893456000000L)),
                text(detail, "gift_period_tv"));
        assertEquals("领取", text(detail, "gift_get_tv"));
        find(detail, "gift_get_tv").performClick();
        // The detail counts down from 50 to 49, as the list row does after a claim.
        waitText(detail, "gift_get_tv", "已领取");
        assertEquals("剩余：49", text(detail, "gift_left_tv"));

        // Going back removes the detail fragment and shows the list again.
        find(detail, "gift_detail_back_ll").performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof GiftDetailFragment);
        }
        assertTrue(view(activity, "listView").isShown());
    }

    @Test
    public void detailWithoutRoleCannotClaim() throws Exception {
        logIn(false);
        View get = openDetail(openGifts(3), 0).getView();
        assertEquals("游戏内领取", text(get, "gift_get_tv"));
        // Without a role the detail's claim button shows the in-game text and cannot be clicked.
        assertFalse(find(get, "gift_get_tv").isClickable());
    }
}
