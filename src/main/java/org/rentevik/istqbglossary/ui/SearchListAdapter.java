/*
 * Shows search results as list rows of a trimmed term plus a shortened definition, drawn from the
 * adapter's own values list of SearchResultItem. The ArrayAdapter base holds a separate list of T,
 * and add and insert update both lists. Callers pass each new row as a list of four strings, which
 * is turned into a SearchResultItem for values. clear empties the base and replaces values with a
 * fresh list, so any list handed out earlier is no longer the one displayed.
 */
package org.rentevik.istqbglossary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentevik.istqbglossary.R;

public class SearchListAdapter <T> extends ArrayAdapter<T> {
    private final Context context;
    private List<SearchResultItem> values;
    /**
     * Definitions at least this long are cut: a 120-character definition shows its first 100
     * characters plus "...", and one of exactly 100 characters also gets "...".
     */
    private static int MAX_DEFINITION_LENGTH = 100;

    public SearchListAdapter(Context context, List<SearchResultItem> values) {
        // The base adapter keeps its own copy, so its add and insert never reach values.
        super(context, R.layout.search_item, new ArrayList<T>((List<T>) values));
        this.context = context;
        this.values = values;
    }

    /**
     * Returns the live list, so callers' changes show on the next redraw.
     */
    public List<SearchResultItem> getItems() {
        return values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_item, parent, false);

            holder = new ViewHolder();
            holder.term = convertView.findViewById(R.id.keywordTV);
            holder.definition = convertView.findViewById(R.id.definitionTV);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position with no entry in values gives a blank row rather than an exception.
        try {
            String sTerm = values.get(position).getTerm().trim();
            String sDefinition = values.get(position).getDefinition().trim();
            if (sDefinition.length() >= MAX_DEFINITION_LENGTH) {
                sDefinition = sDefinition.substring(0, MAX_DEFINITION_LENGTH) + "...";
            }

            holder.term.setText(sTerm);
            holder.definition.setText(sDefinition);
        }
        catch (IndexOutOfBoundsException e) {
            holder.term.setText("");
            holder.definition.setText("");
        }

        return convertView;
    }

    @Override
    public void add(T object) {
        super.add(object);
        // The object must be a List<String> of at least four entries in the order id, term,
        // definition, version. super.add runs first, so a failing cast or lookup still leaves the
        // object in the base list.
        List<String> fields = (List<String>)object;
        SearchResultItem item = new SearchResultItem(fields.get(0), fields.get(1), fields.get(2), fields.get(3));
        values.add(item);
        notifyDataSetChanged();
    }

    public List getData() {
        return values;
    }

    @Override
    public void insert(T object, int index)  {
        super.insert(object, index);
        List<String> fields = (List<String>)object;
        SearchResultItem item = new SearchResultItem(fields.get(0), fields.get(1), fields.get(2), fields.get(3));
        // The same index is used for values, keeping both lists aligned when they started equal.
        values.add(index, item);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        // Earlier results from getItems or getData keep the old contents.
        values = new ArrayList<SearchResultItem>();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside values.
     */
    public SearchResultItem getItemAtPosition(int position) {
        return values.get(position);
    }

    private class ViewHolder {
        private TextView term;
        private TextView definition;
    }

}
