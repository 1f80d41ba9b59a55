/*
 * Lists songs and drives the drill-down from groups to songs. loadSongs picks songs from
 * AppState.songs, filtered either by a kept id set or by a field/value pair in the arguments.
 * refresh turns the songs into titles, or into distinct values of groupField, and binds them to
 * the list. A tap either plays the song through BaseActivity or opens a new list filtered by the
 * tapped value.
 */
package com.melnorel.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.ListFragment;

import com.melnorel.animatronicsfnafsongs.*;
import com.melnorel.utils.AppState;

import java.io.File;
import java.util.*;

import org.json.JSONObject;

public class SongListFragment extends ListFragment {
    /**
     * Subclass constructors set these. groupField shows grouped values, and keptList filters by a
     * stored id set. With both null, every song is listed by title.
     */
    String groupField, keptList;
    List<JSONObject> songs;
    /**
     * Rows as shown, in adapter-position order. Without groupField, names[i] is the title of
     * songs[i].
     */
    List<String> names;

    protected List<JSONObject> loadSongs() {
        Bundle args = getArguments();
        Set<String> ids = keptList == null ? null : getActivity().getSharedPreferences("lists", 0).getStringSet(keptList, new HashSet<>());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject song : AppState.songs) {
            // A keptList filter takes precedence over arguments. With neither, every song matches.
            // E.g. arguments field=album and value=X keep only songs whose album is X.
            if (keptList != null ? ids.contains(song.optString("id"))
                    : args == null || song.optString(args.getString("field")).equals(args.getString("value"))) {
                found.add(song);
            }
        }
        return found;
    }

    public static List<JSONObject> folderSongs(File folder) {
        List<JSONObject> found = new ArrayList<>();
        // A missing folder yields no songs. Each file becomes a song with its name as title, its
        // path as url, and no id.
        for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
            Map<String, String> song = new HashMap<>();
            song.put("title", file.getName());
            song.put("url", file.getPath());
            found.add(new JSONObject(song));
        }
        return found;
    }

    public void refresh() {
        songs = loadSongs();
        // Repeated group values are dropped but first-seen order is kept, e.g. albums A, B, A give
        // rows A, B. Titles keep duplicates so that positions still match songs.
        Collection<String> items = groupField == null ? new ArrayList<>() : new LinkedHashSet<>();
        for (JSONObject song : songs) {
            items.add(song.optString(groupField == null ? "title" : groupField));
        }
        names = new ArrayList<>(items);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (groupField == null) {
            ((BaseActivity) getActivity()).play(songs.get(position));
            return;
        }
        // A group tap opens a plain SongListFragment, titled with the tapped value, whose
        // arguments filter by that value.
        Bundle args = new Bundle();
        args.putString("field", groupField);
        args.putString("value", names.get(position));
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        ((MainActivity) getActivity()).showFragment(fragment, names.get(position), getFragmentManager());
    }
}
