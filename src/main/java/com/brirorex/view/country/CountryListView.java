package com.brirorex.view.country;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shipped countries grouped by first letter, each row showing the name and "+code".
 * CountryDataLoader must have loaded before this view is built.
 */
public class CountryListView extends GroupListView {
    private final List<String[]> countries;
    private final List<List<String[]>> shown = new ArrayList<List<String[]>>();

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countries = CountryDataLoader.getCountries(context);
        filter("");
    }

    /**
     * Keeps the countries whose name contains text (case ignored), or whose code starts with it
     * (spaces and a leading "+" ignored); empty text keeps all.
     */
    public void filter(String text) {
        String query = text == null ? "" : text.trim().toLowerCase(Locale.US);
        String digits = query.replace(" ", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        }
        List<String> titles = new ArrayList<String>();
        List<List<String>> texts = new ArrayList<List<String>>();
        shown.clear();
        for (String[] country : countries) {
            boolean match = country[0].toLowerCase(Locale.US).contains(query)
                    || (digits.length() > 0 && country[1].replace(" ", "").startsWith(digits));
            if (!match) {
                continue;
            }
            String title = country[0].substring(0, 1).toUpperCase(Locale.US);
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
                titles.add(title);
                texts.add(new ArrayList<String>());
                shown.add(new ArrayList<String[]>());
            }
            texts.get(texts.size() - 1).add(country[0] + "  +" + country[1]);
            shown.get(shown.size() - 1).add(country);
        }
        setGroups(titles, texts);
    }

    /**
     * {name, code} of a shown row.
     */
    public String[] getCountry(int groupPosition, int childPosition) {
        return shown.get(groupPosition).get(childPosition);
    }
}
