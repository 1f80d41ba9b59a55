/*
 * Lists distinct album names. Tapping one opens that album's songs.
 */
package com.melnorel.fragments;

public class AlbumsFragment extends SongListFragment {
    public AlbumsFragment() {
        groupField = "album";
    }
}
