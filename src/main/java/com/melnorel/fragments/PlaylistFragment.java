/*
 * Lists distinct playlist names. Tapping one opens that playlist's songs.
 */
package com.melnorel.fragments;

public class PlaylistFragment extends SongListFragment {
    public PlaylistFragment() {
        groupField = "playlist";
    }
}
