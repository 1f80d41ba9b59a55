/*
 * Same as the base list: every song in AppState, shown by title.
 */
package com.melnorel.fragments;

public class DashboardFragment extends SongListFragment {
}
