/*
 * A LinearLayout input widget that inflates one of three layouts by display mode and wraps an
 * autocomplete field with a grouped suggestion dropdown. Typing past the threshold runs the inner
 * adapter's filter, which either matches a local list given through setData or queries the
 * companies, vacancies or salaries endpoint for the topic and keeps only the groups allowed by the
 * group bitmask. Picking a row, an editor action or a tap on the search icon sets `selected` and
 * passes it to the item listener, with typed free text wrapped as an item with type and id 0.
 * Editing the text or tapping the clear icon resets the selection and notifies the clear listener.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.models.SuggestItem;
import com.zaltafen.models.company.BrandSuggest;
import com.zaltafen.models.salary.SalarySuggest;
import com.zaltafen.models.vacancy.VacancySuggest;
import com.zaltafen.network.ApiCompanies;
import com.zaltafen.network.ApiSalaries;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.utilities.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SuggestView extends LinearLayout
        implements AdapterView.OnItemClickListener,
        android.widget.TextView.OnEditorActionListener,
        TextWatcher,
        View.OnClickListener,
        View.OnTouchListener {
    /**
     * Filled once in a constructor: display picks the layout and behaviour, topic and group drive
     * what the filter fetches, and threshold is the minimum text length before filtering.
     */
    private Attributes attributes;

    private TextInputLayout layout;
    /**
     * Its text is both the query sent to the filter and the label shown for the current selection.
     */
    private AutoCompleteTextView term;
    private AppCompatImageView icon;

    /**
     * Replaced by setData; every filter call, including the ACTION_DOWN refresh, goes through
     * whichever adapter is current.
     */
    private Adapter adapter;

    private SuggestView control;

    /**
     * Null until the first interaction; rows from an endpoint carry a group type and an endpoint
     * id, while free text and cleared states are stored as items with id 0.
     */
    private SuggestViewItem selected;

    private OnItemClickListener itemClickListener;
    private OnClearClickListener clearClickListener;

    private Context context;

    public interface OnClearClickListener {
        void onClearClick(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(SuggestViewItem item);
    }

    /**
     * Switches to local matching over the given list, so later filtering never calls an endpoint;
     * the instant flag set in initViews is left as it was.
     */
    public void setData(List<SuggestViewItem> items) {
        adapter = new Adapter(context, term, attributes.topic, items);

        term.setThreshold(attributes.threshold);
        term.setAdapter(adapter);
    }

    /**
     * In Filter display, text typed without picking a row becomes a free-text item, so typing
     * "java" and leaving gives an item with id 0 and text "java"; a picked row with a nonzero id
     * is returned unchanged.
     */
    public SuggestViewItem getSelected() {

        if (attributes.display == Display.Filter) {
            if ((selected == null || selected.getId() == 0) && !TextUtils.isEmpty(term.getText())) {
                selected = new SuggestViewItem(0, 0, term.getText().toString());
            }

        }

        return selected;
    }

    /**
     * The watcher is detached while the text is set, so this programmatic change neither runs the
     * filter nor refreshes the clear icon; value must not be null since its text is read.
     */
    public void setSelected(SuggestViewItem value) {
        selected = value;

        term.removeTextChangedListener(this);
        term.setText(value.getText());
        term.addTextChangedListener(this);

        layout.setPlaceholderText(attributes.display == Display.Filter ? attributes.hint : "");
    }

    public SuggestView(Context context) {
        super(context);

        this.context = context;

        attributes = new Attributes();

        initViews(context);
    }

    public SuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Defaults when the XML omits a value: topic 0 (matched by no endpoint case), all groups,
        // API source, base display and a threshold of 3 characters.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestView);

        attributes = new Attributes();

        attributes.label = styledAttrs.getText(R.styleable.SuggestView_label) != null ? styledAttrs.getText(R.styleable.SuggestView_label).toString() : "";
        attributes.hint = styledAttrs.getText(R.styleable.SuggestView_hint) != null ? styledAttrs.getText(R.styleable.SuggestView_hint).toString() : "";

        attributes.topic = styledAttrs.getInt(R.styleable.SuggestView_topic, 0);
        attributes.group = styledAttrs.getInt(R.styleable.SuggestView_group, Group.All);
        attributes.mode = styledAttrs.getInt(R.styleable.SuggestView_mode, Source.Api);
        attributes.display = styledAttrs.getInt(R.styleable.SuggestView_display, Display.Base);
        attributes.threshold = styledAttrs.getInt(R.styleable.SuggestView_threshold, 3);

        initViews(context);
    }

    public SuggestView(Context context, Attributes attributes) {
        super(context);

        this.context = context;

        // Only hint, topic, display and group are copied. The other fields keep their Java defaults:
        // empty label is null and threshold is 0. A threshold of 0 puts the field into
        // instant mode in initViews.
        this.attributes = new Attributes();

        this.attributes.hint = attributes.hint;
        this.attributes.topic = attributes.topic;
        this.attributes.display = attributes.display;
        this.attributes.group = attributes.group;

        initViews(context);
    }

    /**
     * Must run after attributes is filled, since the layout choice, hints and adapter all read it;
     * every constructor calls it last.
     */
    protected void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each display has its own layout, and all three must contain the layout, term and icon
        // ids looked up below.
        layoutInflater.inflate((attributes.display == Display.Search
                ? R.layout.widget_suggestview_search
                : (attributes.display == Display.Filter
                ? R.layout.widget_suggestview_filter
                : R.layout.widget_suggestview)), this, true);

        control = this;

        layout = findViewById(R.id.widget_suggestview_layout);
        term = findViewById(R.id.widget_suggestview_term);
        icon = findViewById(R.id.widget_suggestview_icon);

        // Filter display shows the label as the floating hint and the hint as placeholder text in
        // the empty field; the others use the hint as the floating hint with no placeholder.
        layout.setHint(attributes.display == Display.Filter
                ? attributes.label
                : attributes.hint);

        layout.setPlaceholderText(attributes.display == Display.Filter ? attributes.hint : "");
        layout.setPlaceholderTextColor(ContextCompat.getColorStateList(context, R.color.textColorSecondary));

        layout.setHintEnabled(attributes.display != Display.Search);

        layout.setHintTextAppearance(attributes.display != Display.Filter
                ? R.style.AppTheme_EditText_Hint
                : R.style.AppTheme_SuggestView_Filter_Hint);

        // Built without a local list, so until setData is called suggestions come from the
        // endpoint for the topic.
        adapter = new Adapter(context, term, attributes.topic);

        term.setThreshold(attributes.threshold);
        // A threshold of 0 is the only case that turns instant mode on.
        term.setInstant(attributes.threshold == 0);
        term.setAdapter(adapter);

        term.setOnItemClickListener(this);
        term.setOnEditorActionListener(this);
        term.setOnTouchListener(this);
        term.addTextChangedListener(this);

        // The icon submits the typed text only in Search display; elsewhere taps on it are not
        // handled here.
        if (attributes.display == Display.Search) {
            icon.setOnClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns a row from the adapter's current suggestions, carrying the group type
        // and endpoint id.
        selected = (SuggestViewItem) parent.getAdapter().getItem(position);

        Log.d("SuggestView", "onItemClick: " + new Gson().toJson(selected));

        if (itemClickListener != null) {
            itemClickListener.onItemClick(selected);
        }

        Utilities.closeKeyBoard();

        // Search display empties the field after a choice so it is ready for a new query; the
        // others keep the chosen text, and that setText runs afterTextChanged, filtering again
        // with the chosen text.
        term.setText(attributes.display != Display.Search ? selected.getText() : "");
    }

    @Override
    public boolean onEditorAction(android.widget.TextView view, int actionId, KeyEvent event) {

        // Any editor action, not only done or search, submits whatever is typed as a free-text
        // item with type and id 0.
        selected = new SuggestViewItem(0, 0, term.getText().toString());

        Log.d("SuggestView", "onEditorAction: " + new Gson().toJson(selected));

        if (itemClickListener != null) {
            itemClickListener.onItemClick(selected);
        }

        Utilities.closeKeyBoard();

        term.setText(attributes.display != Display.Search ? selected.getText() : "");
        // Returning true marks the action as handled.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // i is the start, i1 the count of replaced characters and i2 the count of new ones.
        // Deleting the last letter of "Berlin" gives start 5, before 1, count 0, so the selection
        // resets and the clear listener fires; changes at position 0, pure insertions and
        // same-length replacements do not.
        if (i > 0 && i1 > 0 && i1 != i2) {
            selected = new SuggestViewItem(0, 0, "");

            if (clearClickListener != null) {
                clearClickListener.onClearClick(this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear icon goes in the right-hand slot, index 2 of the compound drawables, which
        // onTouch reads for its hit test.
        if (editable.length() > 0) {
            term.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_widget_clear), null);
        } else {
            term.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Empty text and text shorter than the threshold are skipped; with threshold 3, "be" does
        // nothing and "ber" starts a lookup. The callback is empty, so results reach the list only
        // through publishResults.
        if (adapter != null && editable.length() > 0 && editable.length() >= term.getThreshold()) {
            adapter.getFilter().filter(editable, count -> {
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only reached from the search icon, which submits the typed text as a free-text item.
        selected = new SuggestViewItem(0, 0, term.getText().toString());

        Log.d("SuggestView", "onClick: " + new Gson().toJson(selected));

        if (itemClickListener != null) {
            itemClickListener.onItemClick(selected);
        }

        Utilities.closeKeyBoard();

        term.setText(attributes.display != Display.Search ? selected.getText() : "");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = term.getCompoundDrawables();

            // Index 2 is the right-hand drawable, present only while the field has text.
            Drawable drawableRight = drawables.length > 0 ? drawables[2] : null;

            // The hit test compares the touch offset from the field's left screen edge with its
            // right edge minus the icon width; a field at screen x 20, a touch at raw x 480, right
            // 500 and icon width 48 give 460 >= 452, so the release counts as a clear tap.
            int[] location = new int[2];

            term.getLocationOnScreen(location);

            // Touch released over the clear icon on the right
            if (drawableRight != null && event.getRawX() - location[0] >= term.getRight() - drawables[2].getBounds().width()) {

                // Clearing the text runs the watcher, which removes the icon; the selection
                // becomes an empty item with id 0 rather than null.
                term.getText().clear();

                selected = new SuggestViewItem(0, 0, "");

                if (clearClickListener != null) {
                    clearClickListener.onClearClick(this);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press re-runs the filter with the selected item's text, or an empty query when
            // nothing is selected; with local data an empty query matches every item.
            if (adapter != null) {
                String text = selected != null ? selected.getText() : "";

                adapter.getFilter().filter(text, count -> {
                });

                adapter.notifyDataSetChanged();
            }
        }

        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling.
        return false;
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        clearClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Selects which endpoint the adapter queries in getSuggestions; only Companies, Vacancies and
     * Salaries have cases there.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Topic {
        int Vacancies = 1;
        int Companies = 2;
        int Dictionaries = 3;
        int Salaries = 4;
    }

    /**
     * Chooses the layout and behaviour: Search hides the floating hint and empties the field after
     * a submit, Filter shows the label plus a placeholder.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Display {
        int Base = 0;
        int Search = 1;
        int Filter = 2;
    }

    /**
     * Each group is a single bit so settings can combine them; All is 1|2|4|8|16 = 31.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Group {
        int None = 0;
        int Brand = 1;
        int Sector = 2;
        int Location2 = 4;
        int Location3 = 8;
        int Job = 16;

        int All = Brand | Sector | Location2 | Location3 | Job;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        int Api = 0;
        int Data = 1;
    }

    /**
     * Plain settings holder; the programmatic constructor copies only some of these fields.
     */
    public static class Attributes {
        public String label;
        public String hint;
        public int topic;
        public int group;
        public int mode;
        public int display;
        public int threshold;
    }

    private class Adapter extends ArrayAdapter<SuggestViewItem> {
        /**
         * Last query run through performFiltering, used by getView to find where the match ends
         * for bolding.
         */
        private CharSequence term = "";

        private int topic;
        /**
         * Type of the row most recently built by getView; header visibility compares against it,
         * so headers assume rows are built in list order.
         */
        private int type;

        /**
         * Rows currently shown; only publishResults changes this list.
         */
        private List<SuggestViewItem> suggestions;
        /**
         * Local list from setData; when non-null it replaces every endpoint call.
         */
        private List<SuggestViewItem> items;

        private AppCompatAutoCompleteTextView field;

        private CustomFilter filter;

        public Adapter(Context context, AppCompatAutoCompleteTextView field, int topic) {
            super(context, R.layout.widget_suggestview_item, R.id.widget_suggestview_item_text);

            this.field = field;
            this.topic = topic;

            suggestions = new ArrayList<>();
        }

        public Adapter(Context context, AppCompatAutoCompleteTextView field, int topic, List<SuggestViewItem> items) {
            super(context, R.layout.widget_suggestview_item, R.id.widget_suggestview_item_text);

            this.field = field;
            this.topic = topic;
            this.items = items;

            suggestions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public SuggestViewItem getItem(int i) {
            // With no suggestions, any index returns an empty item with id 0 instead of reading
            // the list.
            return getCount() != 0 ? suggestions.get(i) : new SuggestViewItem(0, 0, "");
        }

        @Override
        public long getItemId(int i) {
            return suggestions.get(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            LinearLayout header = view.findViewById(R.id.widget_suggestview_item_header);
            TextView group = view.findViewById(R.id.widget_suggestview_item_group);
            TextView text = view.findViewById(R.id.widget_suggestview_item_text);

            SuggestViewItem item = suggestions.get(position);

            // A header appears on the first row and wherever the type changes from the previous
            // row, but never when the group setting is exactly one flag, since then all rows share
            // one group.
            header.setVisibility((!onlyOneFlag() && (position == 0 || type != item.getType()))
                    ? View.VISIBLE
                    : View.GONE);

            group.setText(getGroupText(item.getType()));
            text.setText(item.getText());

            // index is where the query ends inside the item text: "Berlin" with query "ber" gives
            // 0 + 3 = 3, so "lin" goes to setTextBold. Only the item text is lowercased, and when
            // the query is not found indexOf gives -1, making index the query length minus one.
            int index = item.getText().toLowerCase().indexOf(term.toString()) + term.toString().length();

            text.setTextBold(item.getText().length() >= index ? item.getText().substring(index) : "");

            type = item.getType();

            return view;
        }

        /**
         * Maps a single group flag to its section title; type 0 and combined flags give an empty
         * title.
         */
        private String getGroupText(int type) {
            switch (type) {
                case Group.Brand:
                    return context.getString((R.string.widget_suggestview_brands));
                case Group.Sector:
                    return context.getString((R.string.widget_suggestview_sectors));
                case Group.Location2:
                    return context.getString((R.string.widget_suggestview_locations2));
                case Group.Location3:
                    return context.getString((R.string.widget_suggestview_locations3));
                case Group.Job:
                    return context.getString((R.string.widget_suggestview_jobs));
            }

            return "";
        }

        /**
         * One filter instance is created lazily and reused for every query.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomFilter();
            }

            return filter;
        }

        /**
         * True only when the group setting is exactly one flag; All, None and combinations give
         * false.
         */
        private boolean onlyOneFlag() {
            return attributes.group == Group.Brand
                    || attributes.group == Group.Sector
                    || attributes.group == Group.Location2
                    || attributes.group == Group.Location3
                    || attributes.group == Group.Job;
        }

        /**
         * True when every bit of flag is set in bitmask: with bitmask 5 (Brand|Location2), flag 1
         * gives 5, true, and flag 2 gives 7, false; a check against All holds only for bitmask 31.
         */
        private boolean containsFlag(int bitmask, int flag) {
            return (flag | bitmask) == bitmask;
        }

        private class CustomFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();

                if (charSequence != null) {
                    List<SuggestViewItem> items = getSuggestions(charSequence);

                    results.values = items;
                    results.count = items.size();

                    // Stored only once a lookup completes, so bolding follows the query whose rows
                    // are about to be published.
                    term = charSequence;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; a non-empty result replaces the rows, while an empty one
                // clears them and invalidates the adapter.
                if (filterResults != null && filterResults.count > 0) {
                    suggestions.clear();

                    List<SuggestViewItem> items = (List<SuggestViewItem>) filterResults.values;

                    suggestions.addAll(items);

                    notifyDataSetChanged();
                } else {
                    suggestions.clear();

                    notifyDataSetInvalidated();
                }
            }

            /**
             * Endpoint rows are appended group by group in a fixed order per topic, which is also
             * the order of the headers: companies give brands, locations and sectors; vacancies
             * give jobs, companies and two location levels; salaries give brands and jobs.
             */
            private List<SuggestViewItem> getSuggestions(CharSequence filter) {
                List<SuggestViewItem> items = new ArrayList<>();

                // Items supplied through setData are matched locally instead of calling an endpoint.
                if (Adapter.this.items != null) {
                    // Local matching is a case-insensitive substring test, so "ber" matches
                    // "Berlin" and "Kimberley".
                    String query = filter.toString().toLowerCase();

                    for (SuggestViewItem item : Adapter.this.items) {
                        if (item.getText().toLowerCase().contains(query)) {
                            items.add(item);
                        }
                    }

                    return items;
                }

                // Topic 0 or any topic without a case returns an empty list, so nothing is shown.
                switch (topic) {
                    case Topic.Companies:
                        ApiCompanies.Suggest.Params companyParams = new ApiCompanies.Suggest.Params(filter.toString());

                        BrandSuggest brandSuggest = ApiCompanies.Suggest.instance().execute(companyParams);

                        // Each block of rows is added only when the group setting includes that
                        // group's flag.
                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Brand)) {
                            items.addAll(convert(Group.Brand, brandSuggest.getBrands()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Location2)) {
                            items.addAll(convert(Group.Location2, brandSuggest.getLocations()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Sector)) {
                            items.addAll(convert(Group.Sector, brandSuggest.getSectors()));
                        }
                        break;
                    case Topic.Vacancies:
                        ApiVacancies.Suggest.Params vacancyParams = new ApiVacancies.Suggest.Params(filter.toString());

                        VacancySuggest vacancySuggest = ApiVacancies.Suggest.instance().execute(vacancyParams);

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Job)) {
                            items.addAll(convert(Group.Job, vacancySuggest.getJobs()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Brand)) {
                            items.addAll(convert(Group.Brand, vacancySuggest.getCompanies()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Location2)) {
                            items.addAll(convert(Group.Location2, vacancySuggest.getLocations2()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Location3)) {
                            items.addAll(convert(Group.Location3, vacancySuggest.getLocations3()));
                        }
                        break;
                    case Topic.Salaries:
                        ApiSalaries.Suggest.Params salaryParams = new ApiSalaries.Suggest.Params(filter.toString());

                        SalarySuggest salarySuggest = ApiSalaries.Suggest.instance().execute(salaryParams);

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Brand)) {
                            items.addAll(convert(Group.Brand, salarySuggest.getBrands()));
                        }

                        if (containsFlag(attributes.group, Group.All) || containsFlag(attributes.group, Group.Job)) {
                            items.addAll(convert(Group.Job, salarySuggest.getJobs()));
                        }
                        break;
                }

                return items;
            }

            /**
             * Wraps endpoint items as rows tagged with the given group, keeping each endpoint id
             * and text.
             */
            private List<SuggestViewItem> convert(int type, List<SuggestItem> items) {
                List<SuggestViewItem> converted = new ArrayList<>();

                for (SuggestItem item : items) {
                    converted.add(new SuggestViewItem(type, item.getId(), item.getText()));
                }

                return converted;
            }
        }
    }

    /**
     * Suggestion row with a group type; free-text entries use type 0, which maps to no header
     * title.
     */
    public static class SuggestViewItem extends SuggestItem {

        private int type;

        public SuggestViewItem(int type, int id, String text) {
            this.type = type;
            // id and text are inherited SuggestItem fields, set directly here.
            this.id = id;
            this.text = text;
        }

        public int getType() {
            return type;
        }
    }

}
