/*
 * Tests the floating ball on Robolectric's shadow WindowManager, in two modes: the service mode,
 * where the SDK starts FloatWindowService and pumpService delivers the queued intents by hand, and
 * the in-app mode, where a FloatView is attached to a game activity once
 * BaseAnchorImpl.isApplicationFloat is set. ball() finds the ball as the one added window that is
 * not an activity's DecorView, and icon() and image() read its first child and the name of that
 * child's drawable resource. The service and startId fields carry one service instance across
 * pumps within a test. Every SDK call that starts the service must be followed by pumpService
 * before asserting, because the intents only wait in the shadow's queue until then.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.service.FloatWindowService;
import com.ralvinex.ui.AccountDetailActivity;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.FloatView;
import com.ralvinex.utils.FloatWindowManager;
import com.ralvinex.utils.PreferenceUtils;
import com.xy.xypay.bean.LogoutResult;
import com.xy.xypay.utils.XYPaySDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The floating ball; Robolectric's WindowManager stands in for the screen. */
public class FloatBallTest extends SdkTestBase {
    /**
     * Built from the first pumped intent and reused for later intents, as Android reuses a running
     * service; set back to null once the service stops itself, so the next start builds a fresh
     * one.
     */
    private FloatWindowService service;
    /**
     * Numbered like Android's start ids and never reset within a test, so every onStartCommand
     * call gets a larger id than the one before.
     */
    private int startId;

    @Before
    public void gameInFront() throws Exception {
        // With the app's own package on top, the service's foreground check treats the game as
        // visible; serviceBallHidesBehindSdkScreensAndInTheBackground swaps this to show the other
        // case.
        inFront(app.getPackageName());
        // A fresh process has no in-app ball yet (the static one belongs to an earlier test's screen).
        Field old = FloatWindowManager.class.getDeclaredField("floatView");
        old.setAccessible(true);
        // The field is static, so the owner argument is null.
        old.set(null, null);
    }

    private void inFront(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Game");
        // setTasks replaces the whole list, so exactly one package is ever the top task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Hands the started FloatWindowService intents to the service as Android would. */
    private void pumpService() throws Exception {
        Intent intent;
        // Drains the queue in start order, so several SDK calls made before one pump reach the
        // service in the order they were made.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(FloatWindowService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
            // When a start ends in stopSelf, onDestroy is run by hand, because Robolectric does
            // not destroy the service on its own; without it, the ball window and the threads
            // would outlive the stop.
            if (shadowOf(service).isStoppedBySelf()) {
                service.onDestroy();
                service = null;
            }
        }
        // Runs main-looper tasks posted during the starts, so a window added from a posted task is
        // present before the test looks for it.
        idle();
    }

    /** The ball's window on the screen (the service's container or a FloatView), or null. */
    private ViewGroup ball() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            // Activities set up with Robolectric add DecorView windows, so the first other view is
            // the ball; null when nothing else has been added.
            if (!v.getClass().getSimpleName().equals("DecorView")) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    private ImageView icon() {
        // Needs a ball on screen; with none, ball() is null and this throws.
        return (ImageView) ball().getChildAt(0);
    }

    private String image() {
        // Turns the drawable back into its resource entry name, so assertions compare names such
        // as "tfloat" or "tfloat_left" rather than drawables.
        return app.getResources().getResourceEntryName(shadowOf(icon().getDrawable()).getCreatedFromResId());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock and runs every delayed task that falls due within ms,
        // which is how the timed docking, dimming and visibility checks are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A touch on the icon; the window moves with the finger, so only the raw position changes. */
    private void touch(int action, int rawX, int rawY) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // obtain sets both the raw and the local coordinates to rawX, rawY; setLocation moves only
        // the local ones, so touch(ACTION_MOVE, 5, 100) gives getRawX 5 but getX 10.
        e.setLocation(10, 10);
        icon().dispatchTouchEvent(e);
    }

    /** Puts a finger down at the first point, moves it through the others and lets go. */
    private void drag(int... xy) throws Exception {
        // xy holds x,y pairs and needs at least one pair; drag(150, 200) is a tap, with the down
        // and the up at the same point and no move.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    /** The page opened last, as "Class extras", or null; forgets the earlier ones. */
    private String opened() {
        Intent last = null;
        // Reading every queued start both finds the last one and empties the queue, so a bare call
        // to opened() forgets what the login or earlier steps started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        // getShortClassName gives ".ui.UserCenterActivity" for a class in a subpackage of the app,
        // which becomes "UserCenterActivity"; with extras, an account page of type 7 without url
        // reads "AccountDetailActivity 7 null".
        return last == null ? null : last.getComponent().getShortClassName().replace(".ui.", "")
                + (last.getExtras() == null ? "" : " " + last.getExtras().get("account fragment type") + " " + last.getStringExtra("url"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the runtime class itself, so a field declared in a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Has the server answer the config request with that float switch. */
    private void floatSwitch(final int open) throws Exception {
        server.config.put("float", open);
        AccountManager.getInstance().requestEncryptUsage(app);
        // Polls the stored float switch rather than the request, so the next step starts only
        // after the answer has been saved.
        waitFor("float switch " + open, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtils.isFloatOpen(app) == open;
            }
        });
    }

    @Test
    public void serviceBallShowsOnlyAfterLoginWhenTheServerAllows() throws Exception {
        // Before any login, the show call must not bring a ball up.
        XYPaySDK.showFloatWindow(app);
        pumpService();
        assertNull(ball());
        floatSwitch(1);
        // A switch turned on and then off again has to keep the ball away at the next login, which
        // shows that the newest config answer decides.
        floatSwitch(0);
        passwordLogin("player1", "secret1");
        pumpService();
        assertNull(ball());
        floatSwitch(1);
        passwordLogin("player2", "secret2");
        pumpService();
        // In service mode the window is the service's container, never a FloatView.
        assertTrue(ball() != null && !(ball() instanceof FloatView));
        assertEquals("tfloat", image());
    }

    @Test
    public void ballStaysAwayAfterHideChoiceOrAccountSwitch() throws Exception {
        final List<LogoutResult> logouts = new ArrayList<LogoutResult>();
        BaseAnchorImpl.logoutCallback = result -> logouts.add(result);
        passwordLogin("player1", "secret1");
        for (String choice : new String[] {"user_form_ll", "change_account_ll"}) {
            // Each choice gets a new user center, and the dialog is answered with its "no"-id
            // button before the page is torn down and the service is pumped.
            ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
            view(center.get(), choice).performClick();
            ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("no", "id", app.getPackageName())).performClick();
            idle();
            center.pause().stop().destroy();
            pumpService();
            assertNull(choice, ball());
            // Set back to true so the second choice starts from the same state as the first.
            BaseAnchorImpl.isShowFloatBall = true;
        }
        // Across both choices the logout callback runs exactly once.
        assertEquals(1, logouts.size());
    }

    @Test
    public void dragDocksAtTheEdgesAndThePositionIsKept() throws Exception {
        passwordLogin("player1", "secret1");
        pumpService();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Held near the left edge without lifting the finger, the icon changes to tfloat_right
        // within 500 ms; at x=100 it goes back to tfloat, and at x=315 it shows tfloat_left.
        touch(MotionEvent.ACTION_MOVE, 5, 100);
        idleFor(500);
        assertEquals("tfloat_right", image());
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        idleFor(500);
        assertEquals("tfloat", image());
        touch(MotionEvent.ACTION_MOVE, 315, 100);
        idleFor(500);
        assertEquals("tfloat_left", image());
        // Lifting the finger at (150, 130) leaves the window away from both edges; its layout
        // params are then kept as the reference position.
        drag(315, 100, 150, 130);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball().getLayoutParams();

        XYPaySDK.hideFloatWindow(app);
        pumpService();
        assertNull(ball());
        XYPaySDK.showFloatWindow(app);
        pumpService();
        WindowManager.LayoutParams again = (WindowManager.LayoutParams) ball().getLayoutParams();
        // The coordinates are compared as one string so that a failure shows both values.
        assertEquals(at.x + "," + at.y, again.x + "," + again.y);
        // A freshly shown ball is fully opaque and dims to alpha 80 after 3000 ms without touches.
        assertEquals(255, icon().getImageAlpha());
        idleFor(3000);
        assertEquals(80, icon().getImageAlpha());
    }

    @Test
    public void tapOpensUserCenterButDragsInAnyDirectionDoNot() throws Exception {
        passwordLogin("player1", "secret1");
        pumpService();
        // Forgets the pages started by the login, so only this test's drags and tap are counted.
        opened();
        drag(150, 200, 100, 150);
        drag(150, 200, 150, 150);
        // Moves of 50 px, both diagonally and straight up, are not taken as taps.
        assertNull(opened());
        drag(150, 200);
        assertEquals("UserCenterActivity", opened());
        pumpService();
        // Once the user center has been opened, the pumped service keeps the ball hidden.
        assertNull(ball());
    }

    @Test
    public void serviceBallHidesBehindSdkScreensAndInTheBackground() throws Exception {
        passwordLogin("player1", "secret1");
        pumpService();
        for (Class<? extends Activity> page : Arrays.asList(UserCenterActivity.class, HelpActivity.class,
                AccountDetailActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(page).setup();
            // Each SDK page hides the service ball while it is open and brings it back once it is
            // destroyed.
            pumpService();
            assertNull(page.getSimpleName(), ball());
            screen.pause().stop().destroy();
            pumpService();
            assertTrue(page.getSimpleName(), ball() != null);
        }
        inFront("com.example.other");
        // No intent is pumped here; the ball is removed and added back within 1000 ms of looper
        // time only by the service's own repeating check of the top task.
        idleFor(1000);
        assertNull(ball());
        inFront(app.getPackageName());
        idleFor(1000);
        assertTrue(ball() != null);
    }

    @Test
    public void stoppedServiceEndsItsCheckAndRotation() throws Exception {
        passwordLogin("player1", "secret1");
        pumpService();
        // The service keeps its rotation thread in the autoHide field; onDestroy must end it
        // within two seconds.
        Thread rotation = (Thread) field(service, "autoHide");
        service.onDestroy();
        rotation.join(2000);
        assertFalse(rotation.isAlive());
        idleFor(2000);
        // idleFor runs any visibility check still posted on the looper, which must not add the
        // window back.
        assertNull(ball()); // the visibility check does not add it again
    }

    @Test
    public void inAppBallFollowsTheGameActivities() throws Exception {
        BaseAnchorImpl.isApplicationFloat = true;
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        idleFor(300);
        // Before login, no in-app ball is shown even on a resumed game activity.
        assertNull(ball());
        passwordLogin("player1", "secret1");
        // The login screen closes and the game comes back.
        game.pause().resume();
        idleFor(300);
        // The in-app ball is created with the resumed game activity as its context.
        assertSame(game.get(), ball().getContext());
        // A drag to the edge and back to its start point, and a 50 px diagonal drag, must not open
        // any page; only the tap that follows does.
        drag(150, 200, 5, 200, 150, 200);
        drag(150, 200, 100, 150);
        assertNull(opened());
        drag(150, 200);
        assertEquals("UserCenterActivity", opened());

        game.pause();
        idleFor(1000);
        // Pausing the game removes the ball within 1000 ms, and an SDK page coming to the front
        // does not bring it back.
        assertNull(ball());
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        idleFor(1000);
        assertNull(ball());
        center.pause().stop().destroy();
        game.resume();
        idleFor(300);
        assertSame(game.get(), ball().getContext());
    }

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        passwordLogin("player1", "secret1");
        pumpService();
        // The service's menu is taken before the service is hidden, so it can still be clicked
        // after its window is gone.
        ViewGroup serviceMenu = (ViewGroup) field(service, "floatViewItem");
        XYPaySDK.hideFloatWindow(app);
        pumpService();
        BaseAnchorImpl.isApplicationFloat = true;
        XYPaySDK.showFloatWindow(Robolectric.buildActivity(Activity.class).setup().get());
        // The in-app menu is read from the FloatView that showFloatWindow attached to a new
        // activity.
        ViewGroup inAppMenu = (ViewGroup) field(ball(), "menuLayout");
        opened();
        String forum = "http://127.0.0.1:" + server.port() + "/page/forum";
        for (ViewGroup menu : Arrays.asList(serviceMenu, inAppMenu)) {
            // Neither menu is attached to a window when clicked, so the checks exercise the items'
            // click handlers on their own.
            assertNull(menu.getParent());
            List<String> pages = new ArrayList<String>();
            // Children 1 to 4 are the menu items; child 0 is not clicked.
            for (int i = 1; i <= 4; i++) {
                menu.getChildAt(i).performClick();
                // A click may start its page only after work off the main thread, so the wait ends
                // once a start is queued and opened() then drains it.
                waitFor("page", () -> shadowOf(app).peekNextStartedActivity() != null);
                pages.add(opened());
            }
            assertEquals(Arrays.asList("AccountDetailActivity 7 null", "FloatWebActivity null " + forum,
                    "UserCenterActivity", "HelpActivity"), pages);
        }
    }
}
