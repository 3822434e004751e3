/*
 * Checks how IntentCreator turns parallel key and value arrays into extras, and how it sets data
 * and type together.
 */
package com.vw.plugins.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentCreatorTest {

    @Test
    public void extrasPairByIndexUpToTheShorterArray() {
        // Keys and values pair by index, so the third key has no value and is dropped. "TRUE"
        // becomes a boolean for EXTRA_ALLOW_MULTIPLE, and the path for output becomes a file Uri.
        // The -1 flags leave getFlags at 0.
        Intent intent = IntentCreator.create(Intent.ACTION_GET_CONTENT,
                new String[]{Intent.EXTRA_ALLOW_MULTIPLE, "output", "left"},
                new String[]{"TRUE", "/tmp/out.jpg"}, -1);

        assertTrue(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(Uri.parse("file:///tmp/out.jpg"), intent.getParcelableExtra("output"));
        assertFalse(intent.hasExtra("left"));
        assertEquals(0, intent.getFlags());
    }

    @Test
    public void dataAndTypeStayTogether() {
        Uri image = Uri.parse("content://media/1");
        // Data and type have to be set in one call, because Intent.setData clears the type and
        // setType clears the data.
        Intent fromUri = IntentCreator.create(image, Intent.ACTION_VIEW, "image/png", new String[0], new String[0], -1);
        assertEquals(image, fromUri.getData());
        assertEquals("image/png", fromUri.getType());

        // An empty data string leaves the intent with no data but keeps the type.
        Intent noData = IntentCreator.create("", Intent.ACTION_VIEW, "image/png", new String[0], new String[0], -1);
        assertNull(noData.getData());
        assertEquals("image/png", noData.getType());
    }
}
