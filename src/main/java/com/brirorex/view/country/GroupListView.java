/*
 * Flattens titled groups into one ListView. setGroups turns the titles and child texts into a list
 * of {group, child} rows, the adapter draws each row from that list, and the click wrapper maps a
 * clicked position back to its pair. Subclasses fill the view through setGroups and must call it
 * again whenever the content changes.
 */
package com.brirorex.view.country;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of titled groups: each group's title row is followed by its child rows. Clicks report
 * the group and the child; a title row reports child -1.
 */
public class GroupListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(GroupListView listView, View itemView, int groupPosition, int childPosition);
    }

    private final List<String> titles = new ArrayList<String>();
    /**
     * One {group, child} pair a row.
     */
    private final List<int[]> rows = new ArrayList<int[]>();
    /**
     * Holds one list per group, in the same order as titles.
     */
    private final List<List<String>> childTexts = new ArrayList<List<String>>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // There is one row for each title plus one for each child.
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            int[] row = rows.get(position);
            return row[1] < 0 ? titles.get(row[0]) : childTexts.get(row[0]).get(row[1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Title rows and child rows use separate view types, so a recycled view always comes
            // with the styling of its own kind. That is why getView styles only the views it
            // creates.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position)[1] < 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            boolean title = getItemViewType(position) == 0;
            if (view == null) {
                view = new TextView(getContext());
                // Titles get 4 dp of padding at the top, right and bottom and 16 dp on the left,
                // while children get 12 dp on every side.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        title ? 4 : 12, getResources().getDisplayMetrics());
                view.setPadding(padding * (title ? 4 : 1), padding, padding, padding);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, title ? 14 : 16);
                view.setTextColor(title ? Color.DKGRAY : Color.BLACK);
                view.setBackgroundColor(title ? Color.LTGRAY : Color.WHITE);
            }
            // The text is set on every call, because a recycled view still carries the text of an
            // earlier row.
            view.setText((String) getItem(position));
            return view;
        }
    };

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * Replaces the content; children.get(i) holds the rows of the group titled titles.get(i).
     */
    protected void setGroups(List<String> groupTitles, List<List<String>> children) {
        titles.clear();
        titles.addAll(groupTitles);
        childTexts.clear();
        // The inner lists are added as given, not copied.
        childTexts.addAll(children);
        // Each group adds its title row, with child -1, and then its children. Titles A and B with
        // children [x, y] and [z] give {0,-1}, {0,0}, {0,1}, {1,-1}, {1,0}, which is five rows.
        // children must hold a list for every title.
        rows.clear();
        for (int group = 0; group < titles.size(); group++) {
            rows.add(new int[]{group, -1});
            for (int child = 0; child < childTexts.get(group).size(); child++) {
                rows.add(new int[]{group, child});
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Wraps the given listener in the platform one and turns the position into a group and a
        // child, so a click on a title row reaches listener with child -1.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] row = rows.get(position);
                listener.onItemClick(GroupListView.this, view, row[0], row[1]);
            }
        });
    }
}
