/*
 * Lists every song in AppState by title, using the base defaults unchanged.
 */
package com.melnorel.fragments;

public class AllSongsFragment extends SongListFragment {
}
