/*
 * Checks that each click on PluginDemoActivity's demo button writes Demo followed by a count
 * starting at 1 into the text view.
 */
package com.belrevex.access.account.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginDemoActivityTest {

    @Test
    public void eachTapShowsTheNextDemoNumber() {
        PluginDemoActivity activity = Robolectric.setupActivity(PluginDemoActivity.class);
        Button button = activity.findViewById(R.id.demo_btn);
        TextView text = activity.findViewById(R.id.demo_text);

        button.performClick();
        assertEquals("Demo1", text.getText().toString());
        // The second click gives Demo2, so the count carries over between clicks instead of
        // restarting.
        button.performClick();
        assertEquals("Demo2", text.getText().toString());
    }
}
