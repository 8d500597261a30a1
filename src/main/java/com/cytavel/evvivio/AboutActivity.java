/*
 * Shows the app's name followed by its installed version name, which is read from the package
 * manager for this app's own package when the screen is created.
 */
package com.cytavel.evvivio;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;

/**
 * The app's name and installed version.
 */
public class AboutActivity extends LwsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getAppActionBar().setTitle(R.string.about);
        // Starts empty so that if the package lookup fails, the label still shows the app name
        // followed by a space and no version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + version);
    }
}
