/*
 * Builds a CountryListView without a layout, filters it and reads the adapter's rows: letter
 * titles, each followed by country rows of name, two spaces and dialling code.
 */
package com.brirorex.view.country;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryListViewTest {
    private final CountryListView list = new CountryListView(RuntimeEnvironment.getApplication(), null);

    private List<String> rows(String search) {
        // The adapter is read after filtering, so each call sees only that search's rows.
        list.filter(search);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void filtersByNameOrDiallingCodeUnderLetterTitles() {
        // Names match regardless of case, and a code search keeps its spaces: 1 44 finds Bermuda's
        // +1 441 but not +44.
        assertEquals("[C, Chile  +56, China  +86]", rows("CHI").toString());
        assertEquals("[U, United Kingdom  +44]", rows(" +44").toString());
        assertEquals("[B, Bermuda  +1 441]", rows("1 44").toString());
        assertEquals("[]", rows("zz").toString());
        List<String> all = rows("");
        assertEquals("A", all.get(0));
        assertEquals("Afghanistan  +93", all.get(1));
        assertEquals(228 + 25, all.size()); // countries and their letters (none starts with X)
        // a tap reports the shown row's country
        rows("king");
        // The code comes back without its plus sign.
        assertArrayEquals(new String[]{"United Kingdom", "44"}, list.getCountry(0, 0));
    }
}
