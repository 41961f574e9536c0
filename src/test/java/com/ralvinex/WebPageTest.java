/*
 * Tests the SDK's web screens against pages served by the local server. Each test builds the
 * activity from the intent the SDK queues and checks the address its WebView loaded. It then plays
 * the WebView callbacks by hand through Robolectric's shadows to check the loading dialog, link
 * handling, the title and back navigation. Expected addresses come from base(), which depends on
 * the port the server got in startSdk.
 */
package com.ralvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.service.FloatWindowService;
import com.ralvinex.ui.FloatWebActivity;
import com.ralvinex.ui.GameActivity;
import com.ralvinex.ui.HelpActivity;
import com.ralvinex.ui.ProtocolActivity;
import com.ralvinex.ui.UserCenterActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ErrorReporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The web pages: help, protocol and privacy, the forum and the game center. */
public class WebPageTest extends SdkTestBase {

    private String base() {
        return "http://127.0.0.1:" + server.port();
    }

    @Test
    public void helpLoadsHelpPageAndBackShowsBallAgain() throws Exception {
        BaseAnchorImpl.sIsLoginSuccess = true; // the ball shows only after a login
        // Cleared, so the next started activity is the one this open call queues.
        shadowOf(app).clearNextStartedActivities();
        ErrorReporter.open(app);
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        WebView web = view(help.get(), "xy_activity_help_webview");
        assertEquals(base() + "/page/help", shadowOf(web).getLastLoadedUrl());
        // Its loading dialog spans the page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, base() + "/page/help", null);
        // onPageStarted opens the latest dialog, and onPageFinished must close that same dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, base() + "/page/help");
        assertFalse(loading.isShowing());

        // Empties the started-service queue, so the next read sees only the service started on
        // closing.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started so far
        }
        view(help.get(), "xy_activity_help_back_btn").performClick();
        assertTrue(help.get().isFinishing());
        help.pause().stop().destroy();
        // Destroying the help page starts FloatWindowService with operation 100. The default of 0
        // is returned when the extra is missing, so the check cannot pass by chance.
        Intent ball = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), ball.getComponent().getClassName());
        assertEquals(100, ball.getIntExtra("operation", 0));
    }

    @Test
    public void protocolTitleFollowsPageAndBackCloses() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a plain activity with the privacy address from AccountManager. That
        // activity's next started intent is the ProtocolActivity one.
        ProtocolActivity.start(game, AccountManager.getInstance().getPrivacyUrl());
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = view(page, "xy_activity_help_webview");
        assertEquals(base() + "/page/privacy", shadowOf(web).getLastLoadedUrl());
        // The page reads no local files, and a link to another site leaves for the browser.
        assertFalse(web.getSettings().getAllowFileAccess());
        // True means the view does not load the link itself. An outside address goes out as a view
        // intent, and the last loaded URL stays the privacy page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/x"));
        assertEquals(base() + "/page/privacy", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://outside.example/x", out.getAction() + " " + out.getDataString());
        // A link on the server's own host is also taken over, but it is loaded in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/page/protocol"));
        assertEquals(base() + "/page/protocol", shadowOf(web).getLastLoadedUrl());
        // The title view follows whatever title the page reports.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) view(page, "titleTV")).getText().toString());
        view(page, "xy_activity_help_back_btn").performClick();
        assertTrue(page.isFinishing());
    }

    /** Opens the forum as the ball does and returns the page it opens. */
    private FloatWebActivity openForum() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // Argument 1 asks for the forum. The page starts only after the server's answer, so the
        // test polls for the intent.
        ErrorReporter.open(app, 1);
        waitFor("forum page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        // The default here is true, so this passes only if the intent sets hasTitle to false.
        assertFalse(intent.getBooleanExtra("hasTitle", true));
        return Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
    }

    @Test
    public void forumOpensServerAddressWithLoadingDialogAndClose() throws Exception {
        UserCenterActivity.currentInstance = null; // the ball opens the forum without the user center
        FloatWebActivity forum = openForum();
        WebView web = view(forum, "xy_activity_float_web_webview");
        assertEquals(base() + "/page/forum", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, view(forum, "xy_activity_float_web_title_tv").getVisibility());

        shadowOf(web).getWebViewClient().onPageStarted(web, base() + "/page/forum", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Progress below 100 keeps the dialog open. Reaching 100 closes it without any
        // onPageFinished call.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());

        assertTrue(view(forum, "xy_activity_float_web_close_btn").isShown());
        view(forum, "xy_activity_float_web_close_btn").performClick();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void forumBackStepsBackThroughPagesThenCloses() throws Exception {
        FloatWebActivity forum = openForum();
        WebView web = view(forum, "xy_activity_float_web_webview");
        // A link on the page loads in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base() + "/page/help"));
        assertEquals(base() + "/page/help", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(base() + "/page/forum"); // both pages loaded
        shadowOf(web).pushEntryToHistory(base() + "/page/help");
        View back = view(forum, "xy_activity_float_web_back_btn");
        assertTrue(back.isShown());
        // With history behind it, the first tap steps back once instead of closing. The second tap
        // closes the page.
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(forum.isFinishing());
        back.performClick();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void forumRefusalShowsServerMessage() throws Exception {
        // With forum set to 0 in the server's config, the server refuses. The SDK then shows the
        // server's message and starts no page.
        server.config.put("forum", 0);
        shadowOf(app).clearNextStartedActivities();
        ErrorReporter.open(app, 1);
        waitFor("refusal toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("论坛暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gameCenterLoadsGamesPageWithJsBridge() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        WebView web = view(game, "xy_activity_game_webview");
        assertEquals(base() + "/page/games", shadowOf(web).getLastLoadedUrl());
        // The bridge is registered under the name JS and is checked by the simple name of its
        // class.
        assertEquals("GameJsInterface", shadowOf(web).getJavascriptInterface("JS").getClass().getSimpleName());
    }
}
