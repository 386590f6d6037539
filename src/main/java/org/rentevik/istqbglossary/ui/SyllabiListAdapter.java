/*
 * Shows a list of syllabi, one title per row. Keyword entries appear bold and black, others normal
 * and gray. The adapter keeps its own values list for drawing and mirrors add and insert into it,
 * alongside the ArrayAdapter base list. clear empties the base and swaps in a fresh values list,
 * so the list given to the constructor is no longer the one displayed.
 */
package org.rentevik.istqbglossary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentevik.istqbglossary.R;

public class SyllabiListAdapter <T> extends ArrayAdapter<T> {
    private final Context context;
    private List<Syllabus> values;
    private static int MAX_DEFINITION_LENGTH = 100;

    public SyllabiListAdapter(Context context, List<Syllabus> values) {
        // The base class gets search_item, but getView below always inflates syllabus_item itself.
        // The base adapter keeps its own copy, so its add and insert never reach values.
        super(context, R.layout.search_item, new ArrayList<T>((List<T>) values));
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already holds its ViewHolder in its tag, so titleView is looked up only
        // once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.syllabus_item, parent, false);

            holder = new ViewHolder();
            holder.term = convertView.findViewById(R.id.titleView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sTerm = values.get(position).getTitle();
        // Writes one debug log line for each row that is bound.
        Log.d("DEBUG", sTerm + " is " + values.get(position).getKeyword());
        boolean bKeyword = values.get(position).getKeyword();

        holder.term.setText(sTerm);
        // Both branches set typeface and colour, because a recycled row still has the styling of
        // the entry it showed before.
        if (bKeyword) {
            holder.term.setTypeface(null,Typeface.BOLD);
            holder.term.setTextColor(Color.BLACK);
        } else {
            holder.term.setTypeface(null,Typeface.NORMAL);
            holder.term.setTextColor(Color.GRAY);
        }

        return convertView;
    }

    @Override
    public void add(T object) {
        super.add(object);
        // The object must be a Syllabus, or this cast throws after super.add has already stored
        // it.
        values.add((Syllabus)object);
        notifyDataSetChanged();
    }

    @Override
    public void insert(T object, int index)  {
        super.insert(object, index);
        // Uses the same index as the base list, so the two lists stay aligned while they hold the
        // same entries.
        values.add(index,(Syllabus)object);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        // Replacing the reference leaves callers holding the old list, with its old contents.
        values = new ArrayList<Syllabus>();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside values.
     */
    public Syllabus getItemAtPosition(int position) {
        return values.get(position);
    }

    private class ViewHolder {
        private TextView term;
    }

}
