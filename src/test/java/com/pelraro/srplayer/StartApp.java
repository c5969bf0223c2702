/*
 * Reuses SRMainActivityTest's startList and shownRows, so each row prints as a file name or
 * "[banner ad]" in on-screen order. When the list view is hidden, the empty view's text prints
 * before the rows.
 */
package com.pelraro.srplayer;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Not part of the suite: `mvn -B -q test -Dtest=StartApp -Dfolder=DIR` starts SRMainActivity on DIR,
 * with the read permission granted, and prints the title and each row its list shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    @Test
    public void start() {
        // Without a "folder" property, System.getProperty returns null and the File constructor
        // throws.
        SRMainActivity activity = SRMainActivityTest.startList(new File(System.getProperty("folder")));
        System.out.println(activity.getSupportActionBar().getTitle());
        if (activity.findViewById(R.id.listVideoRecycler).getVisibility() != View.VISIBLE) {
            System.out.println(((TextView) activity.findViewById(R.id.empty_view1)).getText());
        }
        SRMainActivityTest.shownRows(activity).forEach(System.out::println);
    }
}
