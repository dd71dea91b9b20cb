/*
 * Runs the app under Robolectric and replays a calls file one line at a time through DartSide,
 * which is given System.out as its output.
 */
package com.norrotia.link;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example: starts the app and plays the calls file named by -Dcalls (see README.md).
 * Google Play services is on the device unless -Dgms=false.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsExample {
    @Test
    public void run() throws IOException {
        // setup carries the activity through create, start and resume before its package manager
        // is used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any value other than exactly "false", including no -Dgms at all, installs the package.
        if (!"false".equals(System.getProperty("gms"))) {
            PackageInfo gms = new PackageInfo();
            // Only the package name is set; registering it with the shadow package manager makes
            // it appear installed.
            gms.packageName = "com.google.android.gms";
            shadowOf(activity.getPackageManager()).installPackage(gms);
        }
        DartSide dart = new DartSide(activity, System.out);
        // Lines are played in file order; Paths.get throws NullPointerException when -Dcalls is
        // unset.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            dart.play(line);
        }
    }
}
