/*
 * Hosts the shared player bar for the song screens. A list fragment hands a song to play(), which
 * shows the song's title and sends PlayerService a play intent with the song's URL; the play
 * button then sends toggle intents. The options button acts on the current song: it adds the
 * song's id to the "favourite" or "myplaylist" set in the "lists" preferences, or copies its audio
 * into the app's music folder on a background thread. As a LoadHandler, the activity rebuilds each
 * attached SongListFragment when data arrives.
 */
package com.melnorel.animatronicsfnafsongs;

import android.app.Dialog;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import androidx.appcompat.app.*;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.melnorel.callbacks.LoadHandler;
import com.melnorel.fragments.SongListFragment;
import com.melnorel.utils.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements LoadHandler {
    NavigationView navigationView;
    SlidingUpPanelLayout slidingUpPanel;
    Dialog popupDialog;
    LoadHandler loadHandler = this;
    Button playButton;
    /**
     * The song last passed to play(). It stays null until then, so the options button shows no
     * dialog before the first song plays.
     */
    JSONObject song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Restores a saved login into AppState while the screen is being set up.
        new LoginPrefs(this).loadLoginState();
        navigationView = findViewById(R.id.navigationView);
        navigationView.getMenu().setGroupCheckable(0, true, true);
        slidingUpPanel = findViewById(R.id.slidingUpPanel);
        playButton = findViewById(R.id.button_play);
        playButton.setOnClickListener(v -> {
            // The label is flipped from its own current text before the toggle is sent. It is
            // never read back from the service.
            playButton.setText(playButton.getText().equals(getString(R.string.play)) ? R.string.pause : R.string.play);
            startService(new Intent(this, PlayerService.class).setAction("action.ACTION_TOGGLE"));
        });
        // popupDialog keeps the shown dialog so it can be reached later. It is set to null when no
        // song has played yet.
        findViewById(R.id.button_options).setOnClickListener(v -> popupDialog = song == null ? null : new AlertDialog.Builder(this)
                .setItems(R.array.song_options, (dialog, which) -> onSongOption(which)).show());
    }

    public void play(JSONObject song) {
        this.song = song;
        ((TextView) findViewById(R.id.tv_song)).setText(song.optString("title"));
        playButton.setText(R.string.pause);
        startService(new Intent(this, PlayerService.class).setAction("action.ACTION_PLAY").putExtra("url", song.optString("url")));
    }

    void onSongOption(int which) {
        // Option 0 maps to "favourite" and any other option to "myplaylist". Only options 0 and 1
        // use the set.
        String url = song.optString("url"), list = which == 0 ? "favourite" : "myplaylist";
        SharedPreferences prefs = getSharedPreferences("lists", 0);
        // The stored set is copied before adding, because a set returned by getStringSet must not
        // be changed in place.
        Set<String> ids = new HashSet<>(prefs.getStringSet(list, new HashSet<>()));
        // add returns false for an id already kept, so nothing is written. Because of the else-if,
        // a duplicate at option 0 or 1 never reaches the download branch.
        if (which < 2 && ids.add(song.optString("id"))) {
            prefs.edit().putStringSet(list, ids).apply();
        } else if (which == 2 && checkStoragePermission()) {
            // The file is named after the URL's last path segment, e.g. .../files/a.wav gives
            // a.wav. It goes in the folder that DownloadsFragment lists in the main screens.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), Uri.parse(url).getLastPathSegment());
            // The copy runs off the main thread. If the file already exists, Files.copy throws an
            // IOException, which is caught and printed.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    public void onDataLoaded() {
        // Only SongListFragment instances are rebuilt. Each reloads its rows from AppState.songs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SongListFragment) {
                ((SongListFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onOfflineMode() {
        Toast.makeText(this, R.string.offline, Toast.LENGTH_SHORT).show();
    }

    public void initOfflineState() {
        AppState.showLoginFeature = false;
    }

    public void showOfflineContent() {
        getSupportActionBar().setSubtitle(R.string.offline);
    }

    public Boolean checkStoragePermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. The result is returned boxed as a Boolean.
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
