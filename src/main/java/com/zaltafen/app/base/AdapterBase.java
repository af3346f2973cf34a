/*
 * Base RecyclerView adapter that turns one paged list into adapter rows: an optional header row,
 * the data items, publicity slots put at fixed positions inside every page, and an optional footer
 * row. getItemCount works out the row count and caches it in total, which getItemViewType and the
 * scroll listener then read, so the count has to be taken before row types are asked. Conversions
 * between rows and data indexes go through getPagePosition and getPageNumber, which treat each
 * page as one block of page size plus slot count. Subclasses supply the item holders; with a
 * footer, scrolling near the end asks the listener for the next page until notifyDataChanged
 * clears the loading flag.
 */
package com.zaltafen.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.holders.FooterHolder;
import com.zaltafen.app.holders.HeaderHolder;
import com.zaltafen.app.holders.PublicityHolder;
import com.zaltafen.entities.GenericList;
import com.zaltafen.utilities.Arrays;

public abstract class AdapterBase<T extends GenericList> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType here only returns HEADER, FOOTER, PUBLICITY or ITEM1, while view holder
     * creation and binding also accept ITEM2 and PUBLICITY2.
     */
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM1 = 1;
    protected static final int TYPE_ITEM2 = 2;
    protected static final int TYPE_PUBLICITY = 3;
    protected static final int TYPE_PUBLICITY2 = 4;
    protected static final int TYPE_FOOTER = 5;

    protected Context context;
    protected LinearLayoutManager manager;
    protected RecyclerView recycler;
    protected T items;
    protected ItemListener listener;
    protected PublicityListener publicity;
    /**
     * Number of rows from the end at which the scroll listener asks for more: with total 14 and
     * THRESHOLD 3, a last visible row of 11 or higher triggers it.
     */
    protected int THRESHOLD = 3;
    protected boolean header = false;
    protected boolean footer = false;
    /**
     * Row count cached by the last getItemCount call; getItemViewType uses it to find the footer
     * row.
     */
    protected int total = 0;
    /**
     * Set when a next page is requested and cleared by notifyDataChanged or setLoading, so a burst
     * of scroll events asks only once.
     */
    protected boolean loading = false;

    public AdapterBase(RecyclerView recycler, T items, ItemListener listener) {
        this(recycler, items, listener, null, false, false);
    }
    public AdapterBase(RecyclerView recycler, T items, ItemListener listener, PublicityListener publicity) {
        this(recycler, items, listener, publicity, false, false);
    }
    public AdapterBase(RecyclerView recycler, T items, ItemListener listener, boolean header, boolean footer) {
        this(recycler, items, listener,null, header, footer);
    }
    /**
     * The recycler must already have a LinearLayoutManager: the cast fails for other managers, and
     * paging on scroll needs its findLastVisibleItemPosition.
     */
    public AdapterBase(RecyclerView recycler, T items, ItemListener listener, PublicityListener publicity, boolean header, boolean footer) {
        this.context = recycler.getContext();
        this.manager = ((LinearLayoutManager) recycler.getLayoutManager());
        this.recycler = recycler;
        this.items = items;
        this.listener = listener;
        this.header = header;
        this.footer = footer;
        this.publicity = publicity;
        // Paging on scroll is only wired up for adapters that show a footer.
        if (footer) {
            addOnScrollListener();
        }
    }
    public interface ItemListener {
        void onItemClick(Object item);
        void onScroll();
    }
    public interface PublicityListener extends Adapter.PublicityListener {
    }

    @Override
    public int getItemCount() {
        total = items.count();
        // The header row counts only when there is at least one item.
        total += total > 0 && header ? 1 : 0;
        if (publicity != null) {
            // Adds the slots of all earlier pages, then one slot for each position of the current
            // page that the rows already reach, with getPagePosition taken again on the growing
            // total. Example: page size 10, slots {3, 7}, header, 10 items on page 1: total 11,
            // page position 10 reaches 3 so 12, page position 11 reaches 7 so 13, then the footer
            // gives 14.
            total += ((items.getPageNumber() - 1) * publicity.getPositions().length);
            for(int position : publicity.getPositions()) {
                if (getPagePosition(total) >= position) {
                    total ++;
                }
            }
        }
        total += total > 0 && footer ? 1 : 0;
        return total;
    }
    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked first, so those rows are never treated as slots; the
        // footer test relies on total from getItemCount.
        if (position == 0 && header) {
            return TYPE_HEADER;
        }
        else if (position == total - 1 && footer) {
            return TYPE_FOOTER;
        }
        else if (isPublicity(position)) {
            return TYPE_PUBLICITY;
        }
        return TYPE_ITEM1;
    }
    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }
    public boolean isFooter(int position) {
        return getItemViewType(position) == TYPE_FOOTER;
    }
    public boolean isItem(int position) {
        return getItemViewType(position) == TYPE_ITEM1 || getItemViewType(position) == TYPE_ITEM2;
    }
    protected boolean isPublicity(int position) {
        // A row is a slot when its offset inside its page block equals one of the listener's
        // positions.
        return publicity != null && Arrays.contains(publicity.getPositions(), getPagePosition(position));
    }
    /**
     * Offset of a row inside its page block, after skipping the header; with page size 10 and
     * slots {3, 7} the block is 12 rows, so row 16 with a header gives 15 % 12 = 3.
     */
    private int getPagePosition(int position) {
        return (position - (header ? 1 : 0)) % (items.getPageSize() + (publicity != null ? publicity.getPositions().length : 0));
    }
    /**
     * One-based page of a row: in the same setup row 16 gives 15 / 12 + 1 = 2.
     */
    protected int getPageNumber(int position) {
        return (position - (header ? 1 : 0)) / (items.getPageSize() + (publicity != null ? publicity.getPositions().length : 0)) + 1;
    }
    /**
     * Turns an adapter row into a data index by taking away the header, the slots of earlier pages
     * and the slots before it in its page. With a header and slots {3, 7}, row 9 gives 8, page 1,
     * and page position 8 is past both slots, so index 6.
     */
    public int getItemPosition(int position) {
        int i = position - (header ? 1 : 0);
        if (publicity != null) {
            i -= ((getPageNumber(position) - 1) * publicity.getPositions().length);
            for(int pos : publicity.getPositions()) {
                if (getPagePosition(position) > pos) {
                    i --;
                }
            }
        }
        return i;
    }
    /**
     * Index of the row's slot in the positions array, passed on to the publicity holder; it needs
     * a non-null publicity listener.
     */
    public int getPublicityPosition(int position) {
        return Arrays.indexOf(publicity.getPositions(), getPagePosition(position));
    }
    public void scrollToPosition() {
        int position = getPosition();
        manager.scrollToPositionWithOffset(position, 0);
    }
    /**
     * Maps items.getIndex() back to a row; index 0 stays row 0. Index 6 with a header and slots
     * {3, 7}: 7, page 1 adds no earlier slots, page position 6 reaches 3 giving 8, then page
     * position 7 reaches 7 giving 9.
     */
    protected int getPosition() {
        int position = items.getIndex();
        if (position > 0) {
            position += (header ? 1 : 0);
            if (publicity != null) {
                position += (getPageNumber(position) - 1) * publicity.getPositions().length;
                for(int pos : publicity.getPositions()) {
                    if (getPagePosition(position) >= pos) {
                        position ++;
                    }
                }
            }
        }
        return position;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_HEADER) {
            return onCreateHeaderHolder(parent);
        }
        else if (type == TYPE_ITEM1 || type == TYPE_ITEM2) {
            return onCreateItemHolder(parent, type);
        }
        else if (type == TYPE_PUBLICITY || type == TYPE_PUBLICITY2) {
            return onCreatePublicityHolder(parent);
        }
        else if (type == TYPE_FOOTER) {
            return onCreateFooterHolder(parent);
        }
        else {
            // Any type outside the six constants fails here rather than producing a holder of the
            // wrong kind.
            throw new IllegalStateException("Invalid type, this type ot items " + type + " can't be handled");
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindHeaderHolder(holder);
        }
        else if (getItemViewType(position) == TYPE_ITEM1 || getItemViewType(position) == TYPE_ITEM2) {
            // Items are bound with their data index; publicity rows with a zero-based page number
            // and their slot index.
            onBindItemHolder(holder, getItemPosition(position));
        }
        else if (getItemViewType(position) == TYPE_PUBLICITY || getItemViewType(position) == TYPE_PUBLICITY2) {
            onBindPublicityHolder(holder, getPageNumber(position) - 1, getPublicityPosition(position));
        }
        else if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterHolder(holder);
        }
    }
    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type);
    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);
    /**
     * Call after new data arrives: besides refreshing every row it clears loading, so the scroll
     * listener may ask for the next page.
     */
    public void notifyDataChanged() {
        super.notifyDataSetChanged();
        loading = false;
    }
    protected void addOnScrollListener() {
        if (recycler.getLayoutManager() instanceof LinearLayoutManager) {
            // Removes every scroll listener already on the recycler, including ones added
            // elsewhere, so repeated calls do not stack up.
            recycler.clearOnScrollListeners();
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recycler, int x, int y) {
                    super.onScrolled(recycler, x, y);
                    int position = manager.findLastVisibleItemPosition();
                    // Asks for more only when idle, within THRESHOLD rows of the end and while
                    // fewer items are loaded than the list total.
                    if (!loading && position >= total - THRESHOLD && items.count() < items.getTotal()) {
                        // The flag is set even when there is no listener, so later scroll events
                        // skip until it is cleared.
                        loading = true;
                        if (listener != null) {
                            listener.onScroll();
                        }
                    }
                }
            });
        }
    }
    /**************************************************************
     ** HEADER
     **************************************************************/
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_header, parent, false);
        return new HeaderHolder(layout);
    }
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        ((HeaderHolder) holder).bind(getHeader());
    }
    /**
     * Default header text is empty; subclasses override it to fill the header holder.
     */
    public String getHeader() {
        return "";
    }
    /**************************************************************
     ** PUBLICITY
     **************************************************************/
    public RecyclerView.ViewHolder onCreatePublicityHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_publicity_extended, parent, false);
        return new PublicityHolder(layout);
    }
    public void onBindPublicityHolder(RecyclerView.ViewHolder holder, int page, int position) {
        ((PublicityHolder) holder).bind(publicity, page, position);
    }
    /**************************************************************
     ** FOOTER
     **************************************************************/
    public RecyclerView.ViewHolder onCreateFooterHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer, parent, false);
        return new FooterHolder(layout);
    }
    /**
     * The footer text is shown in upper case only once every item is loaded; until then it is
     * blank.
     */
    public void onBindFooterHolder(RecyclerView.ViewHolder holder) {
        ((FooterHolder) holder).bind(items.count() >= items.getTotal() ? getFooter().toUpperCase() : "");
    }
    public String getFooter() {
        return "";
    }
    /**************************************************************
     ** GETS Y SETS
     **************************************************************/
    public Context getContext() {
        return context;
    }
    public int getTotal() {
        return total;
    }
    public boolean isLoading() {
        return loading;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    /**
     * Overwrites the cached count until the next getItemCount, which in between changes footer
     * detection and the scroll threshold.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
