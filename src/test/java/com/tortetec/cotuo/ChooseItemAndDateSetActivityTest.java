/*
 * Builds ChooseItemActivity and DateSetActivity and checks the first text each layout shows.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetec.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ChooseItemAndDateSetActivityTest {
    @Test
    public void showTheirLayouts() {
        assertEquals("Choose an item", title(Robolectric.buildActivity(ChooseItemActivity.class).setup().get()));
        assertEquals("Date and time", title(Robolectric.buildActivity(DateSetActivity.class).setup().get()));
    }

    /**
     * Assumes the content view's first child is a ViewGroup whose first child is a TextView;
     * another layout shape throws ClassCastException.
     */
    static String title(Activity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
