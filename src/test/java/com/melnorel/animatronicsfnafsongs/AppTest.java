/*
 * Runs the app under Robolectric against a local ApiServer and checks whole user flows. It covers
 * start-up online and offline, refusal of an unknown package, the account screens, and playing,
 * keeping and downloading songs. setUp starts one server shared by all tests and points
 * AppState.serverUrl at it. The helpers wait by polling while draining the main looper, so
 * background tasks and their main-thread callbacks can finish. Expected counts, such as three rows
 * on the first list, come from the data the server serves.
 */
package com.melnorel.animatronicsfnafsongs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;

import api.ApiServer;
import com.melnorel.utils.*;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static, so one server is created on the first setUp and serves every later test.
     */
    static ApiServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new ApiServer(0, "com.melnorel.animatronicsfnafsongs");
            // Sends plain-HTTP requests for any host through the local server as a proxy. Its
            // handler serves files by name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
        // Reset for each test, because refusesAnUnknownApp points it at another server.
        AppState.serverUrl = "http://127.0.0.1:" + server.port() + "/api";
        AppState.showLoginFeature = true;
        // Creates Picasso's content provider so that Picasso can get a context under Robolectric.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 250 times with 20 ms sleeps, about five seconds. Each round idles the main
        // looper so posted callbacks run. The final assert fails the test on a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type) {
        // Each activity gets from=app in its intent, and setup() takes it through create, start,
        // resume and visible.
        return Robolectric.buildActivity(type, new Intent().putExtra("from", "app")).setup().get();
    }

    ListView list() {
        // The list view of whichever fragment currently fills R.id.fragment.
        return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment)).getListView();
    }

    void startMain() throws Exception {
        // Clearing songs makes the wait depend on a fresh load. Three rows is what the served data
        // gives for the first list.
        AppState.songs.clear();
        main = start(MainActivity.class);
        waitFor(() -> list().getCount() == 3);
    }

    void open(int item) {
        // Calls the navigation handler as a menu tap would, then runs queued main-thread work.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The arguments alternate a view id with its text. Each field is filled, the button is
     * clicked, and the text of the next toast is returned.
     */
    static String send(Activity activity, int button, Object... fieldsAndTexts) throws Exception {
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((int) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        // Reset so that a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startsOnlineAndOffline() throws Exception {
        startMain();
        // Two dialogs are expected at start-up. Clicking the first dialog's positive button (-1)
        // must start another activity.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(-1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        open(R.id.nav_albums);
        // Opening the first album must list its two songs.
        list().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list().getCount());
        // The first back press returns to the Dashboard title. The second shows a dialog whose
        // positive button finishes the activity.
        main.onBackPressed();
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        waitFor(main::isFinishing);
        // With no active network, a fresh start must still reach three rows and must hide the
        // login menu item.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startMain();
        assertFalse(main.loginMenuItem.isVisible());
    }

    @Test
    public void refusesAnUnknownApp() throws Exception {
        // A server built for another package answers get_app_data with status -1. The test then
        // waits for a dialog whose title is shown.
        AppState.serverUrl = "http://127.0.0.1:" + new ApiServer(0, "other.app").port() + "/api";
        start(MainActivity.class);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.alertTitle).isShown()));
    }

    @Test
    public void accountScreens() throws Exception {
        // Registers the account used by the login below. The registration toast text is not
        // checked.
        send(start(RegisterActivity.class), R.id.button_send, R.id.et_name, "Ann", R.id.et_email, "a@x.org", R.id.et_password, "pw");
        LoginActivity login = start(LoginActivity.class);
        // Clicks the remember-me row before logging in.
        login.findViewById(R.id.ll_checkbox).performClick();
        assertEquals("Welcome", send(login, R.id.button_login, R.id.et_login_email, "a@x.org", R.id.et_login_password, "pw"));
        startMain();
        assertEquals("Logout", main.loginMenuItem.getTitle());
        assertEquals("Thanks", send(start(SuggestionActivity.class), R.id.button_send, R.id.et_text, "More songs"));
        // Choosing the login item while logged in must log the user out.
        open(R.id.nav_login);
        assertFalse(AppState.isLoggedIn);
        // The reset succeeds because the server still knows the registered email.
        assertEquals("Reset mail sent", send(start(ForgotPasswordActivity.class), R.id.button_send, R.id.et_text, "a@x.org"));
    }

    @Test
    public void playsAndKeepsSongs() throws Exception {
        startMain();
        // Granting storage permission lets option 2 start the download.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Tapping the second song sends a play intent. Its URL is registered with
        // ShadowMediaPlayer as 9000 ms long so that preparation can finish.
        list().performItemClick(null, 1, 1);
        Intent play = shadowOf(main).getNextStartedService();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(9000, 0));
        // The service is started by hand with that intent, and the wait lasts until it reports
        // playing.
        PlayerService service = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1).get();
        waitFor(service::isPlaying);
        // The play button sends a toggle intent, which is delivered to the service by hand.
        main.findViewById(R.id.button_play).performClick();
        service.onStartCommand(shadowOf(main).getNextStartedService(), 0, 2);
        // Options 0, 1 and 2 favourite, add to my playlist and download the current song. The
        // dialog is reopened before each option.
        for (int option = 0; option < 3; option++) {
            main.findViewById(R.id.button_options).performClick();
            ((AlertDialog) main.popupDialog).getListView().performItemClick(null, option, option);
        }
        // The download is named after the URL's last segment, inside the app's music folder.
        waitFor(() -> new File(main.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "pizza_party.wav").exists());
        // Each of the three lists must then hold exactly that one song.
        for (int item : new int[]{R.id.nav_favourite, R.id.nav_myplaylist, R.id.nav_downloads}) {
            open(item);
            assertEquals(1, list().getCount());
        }
        // Destroying a main activity must request the service's stop action.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals("action.ACTION_STOP", shadowOf(main).getNextStartedService().getAction());
        // A file placed in the public music folder must be listed by the offline library and
        // played by its full path.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        new File(music, "own.mp3").createNewFile();
        OfflineMusicActivity library = start(OfflineMusicActivity.class);
        ((ListFragment) library.getSupportFragmentManager().getFragments().get(0)).getListView().performItemClick(null, 0, 0);
        assertEquals(music + "/own.mp3", shadowOf(library).getNextStartedService().getStringExtra("url"));
    }
}
