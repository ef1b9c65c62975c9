/*
 * Builds the main screen in code: a list of gallery titles above a bottom ad strip. A tap maps the
 * row's position into a parallel array of activity class names and starts that class. The screen
 * has no parent and no Up. It ends the analytics session only when it finishes for good.
 */
package com.mivorio.dev717430.app775316;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The main screen: lists the galleries and opens the one tapped. Every other screen names it
 * as its parent.
 */
public class MainActivity extends MivorioActivity {

    @Override
    protected void setContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gallery_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gallery_classes must match gallery_titles in order and length; a row past its
                // end throws ArrayIndexOutOfBoundsException.
                String[] classes = getResources().getStringArray(R.array.gallery_classes);
                startActivity(new Intent().setClassName(MainActivity.this, classes[position]));
            }
        });
        // A height of 0 with weight 1 lets the list take whatever space the ad strip, sized to its
        // content, leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout adRegion = new LinearLayout(this);
        root.addView(adRegion);
        setContentView(root);
        AdLoader.load(this, adRegion);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a real exit ends the session; a destroy for a configuration change such as rotation
        // does not finish the activity.
        if (isFinishing()) {
            Analytics.endSession();
        }
    }
}
