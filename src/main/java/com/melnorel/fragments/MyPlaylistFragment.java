/*
 * Lists the songs whose ids are kept in the "myplaylist" preference set.
 */
package com.melnorel.fragments;

public class MyPlaylistFragment extends SongListFragment {
    public MyPlaylistFragment() {
        keptList = "myplaylist";
    }
}
