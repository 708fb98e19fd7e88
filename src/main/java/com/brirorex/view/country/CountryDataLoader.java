/*
 * Reads the country list from a raw resource once, keeps it in a static cache, and hands the same
 * sorted list to every later caller. load fills that cache on a new thread, so that the
 * synchronized getCountries can later return at once, for example from a view's constructor.
 */
package com.brirorex.view.country;

import android.content.Context;

import com.brirorex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The countries shipped in res/raw/countries.txt, one "name|dialling code" a line, read once and
 * sorted by name.
 */
public class CountryDataLoader {
    /**
     * Null until the first getCountries call ends, and read or written only inside that
     * synchronized method.
     */
    private static List<String[]> countries = null;

    /**
     * Reads the list on a background thread, then runs callback on that thread.
     */
    public static void load(Context context, final Runnable callback) {
        // The thread keeps only the application context, not the context it was given.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call only fills the cache, and the list it returns is dropped here.
                getCountries(appContext);
                callback.run();
            }
        }).start();
    }

    /**
     * Each entry is {name, code}.
     */
    static synchronized List<String[]> getCountries(Context context) {
        if (countries == null) {
            List<String[]> list = new ArrayList<String[]>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        context.getResources().openRawResource(R.raw.countries), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // The split is at the last bar, so a name may itself contain a bar. Lines with
                    // no bar, or with one at index 0, are skipped. For "Chad|235" split is 4,
                    // giving {"Chad", "235"}.
                    int split = line.lastIndexOf('|');
                    if (split > 0) {
                        list.add(new String[]{line.substring(0, split).trim(), line.substring(split + 1).trim()});
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            Collections.sort(list, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return a[0].compareToIgnoreCase(b[0]);
                }
            });
            // The cache is set only after sorting, so every caller gets the list in name order.
            countries = list;
        }
        return countries;
    }
}
