/*
 * Lists distinct artist names. Tapping one opens that artist's songs.
 */
package com.melnorel.fragments;

public class ArtistFragment extends SongListFragment {
    public ArtistFragment() {
        groupField = "artist";
    }
}
