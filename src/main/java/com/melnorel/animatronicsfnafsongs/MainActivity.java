/*
 * Hosts the app's main screen: a navigation drawer that swaps content fragments, a sliding player
 * panel, and a remote alert check. onCreate fills the content frame and queues a Volley request
 * whose JSON may raise dialogs through showAlert. It then loads data from the network or, offline,
 * from cache, and always ends by showing the dashboard. Screen changes from the drawer, the
 * dashboard call and the permission callback all go through showFragment, which keeps
 * currentFragmentTag and the toolbar title in step with the back stack that onBackPressed unwinds.
 * The drawer, panel, popup dialog and load handler fields come from BaseActivity.
 */
package com.melnorel.animatronicsfnafsongs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnorel.callbacks.DataLoadCallback;
import com.melnorel.callbacks.ReadyCallback;
import com.melnorel.fragments.AlbumsFragment;
import com.melnorel.fragments.AllSongsFragment;
import com.melnorel.fragments.ArtistFragment;
import com.melnorel.fragments.DashboardFragment;
import com.melnorel.fragments.DownloadsFragment;
import com.melnorel.fragments.FavouriteFragment;
import com.melnorel.fragments.MyPlaylistFragment;
import com.melnorel.fragments.PlaylistFragment;
import com.melnorel.tasks.DataLoadTask;
import com.melnorel.utils.AppState;
import com.melnorel.utils.ContentLoader;
import com.melnorel.utils.UiHelper;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.EventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, EventListener {
    /**
     * Created in onCreate with an empty ready callback; loadCached is called on it both offline
     * and after a successful remote load.
     */
    ContentLoader contentLoader;
    /**
     * Tag of the last fragment shown, also used as its back-stack name and as the toolbar title.
     */
    String currentFragmentTag = "";
    FragmentManager fragmentManager;
    MenuItem loginMenuItem;
    MenuItem profileMenuItem;
    MenuItem suggestMenuItem;
    UiHelper uiHelper;
    /**
     * Owned by this activity: every request is cancelled and the queue stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    /**
     * Shows a dialog with a fixed title, an image loaded by Picasso from imageUrl, and two
     * buttons, where the positive one opens appUrl with an ACTION_VIEW intent. resultType 2 builds
     * a dialog that cannot be cancelled and whose negative button ends the process. resultType 1
     * builds a themed dialog whose negative button only cancels it. Any other value shows nothing.
     */
    public void showAlert(int resultType, String imageUrl, final String appUrl, String yesTxt, String noTxt) {
        AlertDialog.Builder builder;
        if (resultType != 1) {
            if (resultType != 2) {
                return;
            }
            builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_layout, null);
            ImageButton gifImageButton = (ImageButton) dialogView.findViewById(R.id.image);
            ((TextView) dialogView.findViewById(R.id.title)).setText("IMPORTANT MESSAGE!");
            Picasso.get().load(imageUrl).into(gifImageButton);
            builder.setPositiveButton(yesTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appUrl)));
                }
            });
            builder.setNegativeButton(noTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.setView(dialogView);
            AlertDialog exitDialog = builder.create();
            exitDialog.setCancelable(false);
            exitDialog.show();
            // getButton returns the buttons only once the dialog is shown, so colours are set
            // after show(); -2 and -1 are the negative and positive button ids.
            exitDialog.getButton(-2).setTextColor(Color.parseColor("#eb4d4b"));
            exitDialog.getButton(-1).setTextColor(Color.parseColor("#eb4d4b"));
        } else {
            builder = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_layout, null);
            ImageButton gifImageButton = (ImageButton) dialogView.findViewById(R.id.image);
            ((TextView) dialogView.findViewById(R.id.title)).setText("IMPORTANT MESSAGE!");
            Picasso.get().load(imageUrl).into(gifImageButton);
            builder.setPositiveButton(yesTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appUrl)));
                }
            });
            builder.setNegativeButton(noTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setView(dialogView);
            AlertDialog exitDialog = builder.create();
            exitDialog.show();
            exitDialog.getButton(-2).setTextColor(Color.parseColor("#eb4d4b"));
            exitDialog.getButton(-1).setTextColor(Color.parseColor("#eb4d4b"));
        }
    }

    /**
     * Passes the dashboard string as the tag, which makes showFragment replace rather than add,
     * and marks the home item in the drawer.
     */
    private void showDashboard() {
        showFragment(new DashboardFragment(), getResources().getString(R.string.dashboard), this.fragmentManager);
        this.navigationView.setCheckedItem(R.id.nav_home);
    }

    /**
     * First queues one back-stack pop per existing entry so earlier screens are dropped. For the
     * dashboard tag, the container content is replaced and nothing goes on the back stack. For any
     * other tag, the first fragment in the manager is hidden and the new one is added on top and
     * pushed to the back stack under its tag, so Back reveals the hidden fragment again. An
     * expanded player panel is collapsed so the new screen is visible.
     */
    public void showFragment(Fragment fragment, String fragTag, FragmentManager manager) {
        this.currentFragmentTag = fragTag;
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (!fragTag.equals(getString(R.string.dashboard))) {
            // Requires at least one fragment in the manager; onCreate provides it by ending with
            // showDashboard.
            ft.hide(manager.getFragments().get(0));
            ft.add(R.id.fragment, fragment, fragTag);
            ft.addToBackStack(fragTag);
        } else {
            ft.replace(R.id.fragment, fragment, fragTag);
        }
        ft.commit();
        getSupportActionBar().setTitle(fragTag);
        if (slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Maps the chosen item to a fragment and the string id used for its title. Items that open
     * another activity or the login screen leave newFragment null, so only the drawer closes. The
     * drawer is closed and true returned for every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        int i = 0;
        Fragment newFragment = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_albums:
                newFragment = new AlbumsFragment();
                i = R.string.albums;
                break;
            case R.id.nav_allsongs:
                newFragment = new AllSongsFragment();
                i = R.string.all_songs;
                break;
            case R.id.nav_artist:
                newFragment = new ArtistFragment();
                i = R.string.artist;
                break;
            case R.id.nav_downloads:
                // Without storage permission no fragment is made here. The request started by
                // checkStoragePermission leads to onRequestPermissionsResult, which opens
                // Downloads if permission is granted.
                if (checkStoragePermission()) {
                    newFragment = new DownloadsFragment();
                    i = R.string.downloads;
                    break;
                }
                break;
            case R.id.nav_favourite:
                newFragment = new FavouriteFragment();
                i = R.string.favourite;
                break;
            case R.id.nav_home:
                newFragment = new DashboardFragment();
                i = R.string.dashboard;
                break;
            case R.id.nav_login:
                this.uiHelper.openLoginScreen();
                break;
            case R.id.nav_music_library:
                startActivity(new Intent(this, OfflineMusicActivity.class));
                break;
            case R.id.nav_myplaylist:
                newFragment = new MyPlaylistFragment();
                i = R.string.myplaylist;
                break;
            case R.id.nav_playlist:
                newFragment = new PlaylistFragment();
                i = R.string.playlist;
                break;
            case R.id.nav_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.nav_suggest:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
        }
        if (newFragment != null) {
            showFragment(newFragment, getString(i), this.fragmentManager);
        }
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Back is handled in priority order: close an open drawer, dismiss a showing popup dialog,
     * collapse an expanded player panel, pop the back stack, and only when nothing is left offer
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (popupDialog == null || !popupDialog.isShowing()) {
            if (slidingUpPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if (this.fragmentManager.getBackStackEntryCount() != 0) {
                // Reads the fragment at index count - 1 to get the tag of the screen that will
                // show after the pop. Example: after opening Albums from the dashboard the count
                // is 1, so index 0 gives the dashboard tag, the home item is checked and the title
                // reverts.
                String tag = this.fragmentManager.getFragments().get(this.fragmentManager.getBackStackEntryCount() - 1).getTag();
                if (tag.equals(getString(R.string.dashboard)) || tag.equals(getString(R.string.home)) || tag.equals(getString(R.string.categories)) || tag.equals(getString(R.string.latest))) {
                    this.navigationView.setCheckedItem(R.id.nav_home);
                }
                getSupportActionBar().setTitle(tag);
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        } else {
            popupDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout into the content frame provided by BaseActivity's own
        // layout.
        getLayoutInflater().inflate(R.layout.content_main, (FrameLayout) findViewById(R.id.content_frame));
        this.volleyQueue = Volley.newRequestQueue(this);
        // Method 0 is a GET. Each object in the response's "rcontrol" array is passed to
        // showAlert, so several entries can raise several dialogs. A malformed entry stops the
        // loop at that point and only logs the exception, and a network error is only logged.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, "http://remote-config.example/account2/fnafsongscontrol.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("rcontrol");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String imgUrl = item.getString("urlimg");
                        MainActivity.this.showAlert(item.getInt("alert"), imgUrl, item.getString("urlapp"), item.getString("AlertYes"), item.getString("AlertNo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        this.volleyQueue.add(jsonRequest);
        this.volleyQueue.getCache().clear();
        // The menu items must be captured before updateMenuItems, which makes no changes while
        // loginMenuItem is null.
        Menu menu = this.navigationView.getMenu();
        this.loginMenuItem = menu.findItem(R.id.nav_login);
        this.profileMenuItem = menu.findItem(R.id.nav_profile);
        this.suggestMenuItem = menu.findItem(R.id.nav_suggest);
        updateMenuItems();
        // Marks this screen as shown in shared state; onDestroy clears the flag.
        AppState.isMainVisible = true;
        this.uiHelper = new UiHelper(this);
        this.uiHelper.makeStatusBarTransparent(getWindow());
        this.fragmentManager = getSupportFragmentManager();
        this.navigationView.setNavigationItemSelectedListener(this);
        this.contentLoader = new ContentLoader(this, new ReadyCallback() {
            @Override
            public void onReady() {
            }
        });
        // Online, the data load runs asynchronously and reports back through loadRemoteData.
        // Offline, cached content is loaded and the offline screens are prepared at once. Either
        // way the dashboard is shown before any remote result arrives.
        if (this.uiHelper.isOnline()) {
            loadRemoteData();
        } else {
            this.contentLoader.loadCached();
            this.loadHandler.onOfflineMode();
            initOfflineState();
            showOfflineContent();
        }
        showDashboard();
    }

    @Override
    protected void onDestroy() {
        AppState.isMainVisible = false;
        // Stops the player service only when it exists and is not playing, so music that is
        // playing keeps going after this screen closes.
        if (PlayerService.instance != null && !PlayerService.instance.isPlaying()) {
            Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
            serviceIntent.setAction("action.ACTION_STOP");
            startService(serviceIntent);
        }
        // Cancelling every queued request keeps its listeners from running on a destroyed
        // activity; the queue's threads are then stopped.
        this.volleyQueue.cancelAll(request -> true);
        this.volleyQueue.stop();
        super.onDestroy();
    }

    /**
     * Uses a themed builder on API 21 and above. The cancel button has an empty handler, which
     * just closes the dialog, and choosing exit finishes only this activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();
    }

    /**
     * Request code 1 matches the request made in checkStoragePermission. Only the first result,
     * the storage write permission, decides: 0 means granted and opens Downloads. An empty result
     * array, as when the request is interrupted, counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            boolean accepted = grantResults.length > 0 && grantResults[0] == 0;
            if (accepted) {
                showFragment(new DownloadsFragment(), getString(R.string.downloads), this.fragmentManager);
            } else {
                Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The login-related items depend on two AppState flags. With the feature off, suggest, login
     * and profile are all hidden. With it on, profile is visible only when logged in, and the
     * login item switches its title and icon between logout and login.
     */
    private void updateMenuItems() {
        if (this.loginMenuItem != null) {
            if (AppState.showLoginFeature) {
                if (AppState.isLoggedIn) {
                    this.profileMenuItem.setVisible(true);
                    this.loginMenuItem.setTitle(getResources().getString(R.string.logout));
                    this.loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));
                } else {
                    this.profileMenuItem.setVisible(false);
                    this.loginMenuItem.setTitle(getResources().getString(R.string.login));
                    this.loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
                }
            } else {
                this.suggestMenuItem.setVisible(false);
                this.loginMenuItem.setVisible(false);
                this.profileMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Refreshes the menu each time the screen returns, so a login or logout done in another
     * activity shows up.
     */
    @Override
    protected void onResume() {
        updateMenuItems();
        super.onResume();
    }

    /**
     * Returns true at once when the permission is already granted (0). Otherwise, on API 23 and
     * above, it asks for storage and phone-state permissions with request code 1 and returns
     * false; below API 23 it just returns false.
     */
    @Override
    public Boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (result == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 1);
        }
        return false;
    }

    /**
     * Runs DataLoadTask and handles its result when the task returns. Any status other than "-1"
     * loads the stored content and notifies loadHandler, while "-1" shows an unauthorised-access
     * error with the returned message.
     */
    public void loadRemoteData() {
        DataLoadTask dataLoadTask = new DataLoadTask(this, new DataLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String resultType, String status, String msg) {
                // The task can finish after the activity is gone, so results are ignored once it
                // is destroyed.
                if (MainActivity.this.isDestroyed()) {
                    return;
                }
                if (!status.equals("-1")) {
                    MainActivity.this.contentLoader.loadCached();
                    MainActivity.this.loadHandler.onDataLoaded();
                    return;
                }
                MainActivity.this.uiHelper.showError(MainActivity.this.getString(R.string.error_unauth_access), msg);
            }
        });
        dataLoadTask.execute();
    }
}
