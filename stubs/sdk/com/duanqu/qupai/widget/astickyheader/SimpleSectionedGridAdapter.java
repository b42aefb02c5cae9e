// Stand-in for the Qupai SDK's sectioned grid adapter (com.duanqu.qupai.widget.astickyheader), which is not served here: a small working replacement.
package com.duanqu.qupai.widget.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a grid adapter and puts a header row before each section: the header takes the first
 * cell of a new row and the rest of that row stays blank. Items keep the ids of the wrapped
 * adapter; headers and blanks can't be clicked.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {
    private static final int BLANK = Integer.MIN_VALUE;

    public static class Section {
        final int firstPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private final LayoutInflater inflater;
    private final BaseAdapter baseAdapter;
    private final int sectionLayout;
    private final int headerTextId;
    private GridView gridView;
    private int numColumns = 1;
    private Section[] sections = new Section[0];
    /** Per cell: a position of the wrapped adapter, -1 - section index for a header, or BLANK. */
    private final List<Integer> cells = new ArrayList<Integer>();

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionLayout,
            int headerLayoutId, int headerTextId) {
        this.inflater = LayoutInflater.from(context);
        this.baseAdapter = baseAdapter;
        this.sectionLayout = sectionLayout;
        this.headerTextId = headerTextId;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }
        });
        rebuild();
    }

    public void setGridView(GridView grid) {
        this.gridView = grid;
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int columns = gridView.getNumColumns();
                if (columns > 0 && columns != numColumns) {
                    numColumns = columns;
                    rebuild();
                    notifyDataSetChanged();
                }
            }
        });
        if (grid.getNumColumns() > 0) {
            numColumns = grid.getNumColumns();
        }
        rebuild();
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
        rebuild();
        notifyDataSetChanged();
    }

    private void rebuild() {
        cells.clear();
        int count = baseAdapter.getCount();
        for (int position = 0; position <= count; position++) {
            for (int s = 0; s < sections.length; s++) {
                if (sections[s].firstPosition == position && position < count) {
                    while (cells.size() % numColumns != 0) {
                        cells.add(BLANK);
                    }
                    cells.add(-1 - s);
                    for (int i = 1; i < numColumns; i++) {
                        cells.add(BLANK);
                    }
                }
            }
            if (position < count) {
                cells.add(position);
            }
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int cell = cells.get(position);
        return cell >= 0 ? baseAdapter.getItem(cell) : null;
    }

    @Override
    public long getItemId(int position) {
        int cell = cells.get(position);
        return cell >= 0 ? baseAdapter.getItemId(cell) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int cell = cells.get(position);
        return cell >= 0 && baseAdapter.isEnabled(cell);
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = cells.get(position);
        return cell >= 0 ? baseAdapter.getItemViewType(cell) : baseAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = cells.get(position);
        if (cell >= 0) {
            return baseAdapter.getView(cell, convertView, parent);
        }
        View view = convertView != null ? convertView : inflater.inflate(sectionLayout, parent, false);
        TextView header = (TextView) view.findViewById(headerTextId);
        if (cell == BLANK) {
            header.setText("");
            view.setVisibility(View.INVISIBLE);
        } else {
            header.setText(sections[-1 - cell].title);
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
