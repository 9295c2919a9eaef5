package com.welnonex;

import app.main.NavigationDrawerActivity;

/** The main screen: the drawer, from which every job starts. */
public class MainActivity extends NavigationDrawerActivity {
}
