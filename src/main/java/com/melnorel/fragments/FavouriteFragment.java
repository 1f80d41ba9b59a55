/*
 * Lists the songs whose ids are kept in the "favourite" preference set.
 */
package com.melnorel.fragments;

public class FavouriteFragment extends SongListFragment {
    public FavouriteFragment() {
        keptList = "favourite";
    }
}
