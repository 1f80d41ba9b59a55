/*
 * Lists audio files from a folder rather than from AppState. Inside OfflineMusicActivity that is
 * the public music folder. Elsewhere it is the app's own music folder, where downloads are saved.
 */
package com.melnorel.fragments;

import android.os.Environment;

import com.melnorel.animatronicsfnafsongs.OfflineMusicActivity;

import java.util.List;

import org.json.JSONObject;

public class DownloadsFragment extends SongListFragment {
    @Override
    protected List<JSONObject> loadSongs() {
        return folderSongs(getActivity() instanceof OfflineMusicActivity ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                : getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC));
    }
}
