package com.zaltafen.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.zaltafen.app.R;
import com.zaltafen.app.holders.FooterHolder;
import com.zaltafen.app.holders.HeaderHolder;
import com.zaltafen.app.holders.PublicityHolder;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.Arrays;

/**
 * Base RecyclerView adapter for the lists of the newer models, which carry no paging totals. Rows
 * are an optional header, the data rows with ad rows spread over them, and an optional loading
 * footer. Pages are PAGE_SIZE data rows plus one row per ad slot of getPositions().
 */
public abstract class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type 2 is left out here; addOnSwipeListener reads it as AdapterBase's second item type.
     */
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_PUBLICITY = 3;
    protected static final int TYPE_FOOTER = 5;

    /**
     * Rows asked for each page by the API calls of the lists.
     */
    protected static final int PAGE_SIZE = 10;
    /**
     * The scroll listener asks for the next page once the last visible row is within this many
     * rows of the end.
     */
    protected static final int THRESHOLD = 3;

    /**
     * The screen that shows the list supplies the ads: the arrays are read in parallel by the slot
     * index, and getPositions gives the offset of each slot inside a page.
     */
    public interface PublicityListener {
        Publicity getPublicity();
        Integer[] getPAds();
        String[] getGAds();
        AdSize[] getGSizes();
        Integer[] getPositions();
        /**
         * SelleRio placements, null when the screen has none.
         */
        default String[] getAAds() {
            return null;
        }
    }

    public interface ItemListener {
        void onItemClick(Object item);
        void onScroll();
    }

    public interface OnSwipeListener {
        void onSwiped(int position);
    }

    protected Context context;
    protected LinearLayoutManager manager;
    protected RecyclerView recycler;
    protected ItemListener listener;
    protected PublicityListener publicity;
    protected boolean header;
    protected boolean footer;
    protected int total = 0;
    protected boolean loading = false;

    /**
     * The recycler must already have a LinearLayoutManager, or the cast fails. Only a list with a
     * footer pages on scroll.
     */
    public Adapter(RecyclerView recycler, ItemListener listener, PublicityListener publicity, boolean header, boolean footer) {
        this.context = recycler.getContext();
        this.manager = (LinearLayoutManager) recycler.getLayoutManager();
        this.recycler = recycler;
        this.listener = listener;
        this.publicity = publicity;
        this.header = header;
        this.footer = footer;
        if (footer) {
            addOnScrollListener();
        }
    }

    /**
     * Number of data rows held.
     */
    protected abstract int getCount();

    /**
     * Data index of the chosen row, where scrollToPosition goes.
     */
    protected int getIndex() {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);
    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Read from the listener on every call. A null listener or null positions means no ad rows.
     */
    private int getSlots() {
        return publicity != null && publicity.getPositions() != null ? publicity.getPositions().length : 0;
    }

    @Override
    public int getItemCount() {
        // As in AdapterBase: full pages carry all their ad slots, the last page only the slots its
        // rows reach, and header and footer count only when there is at least one row.
        total = getCount();
        // With 25 rows and slots {3, 8}: pages = 2 and rows = 5, so total = 25 + 4 = 29. Slot 3
        // fits the last page and slot 8 does not, giving 30, then 32 with header and footer.
        if (getSlots() > 0 && total > 0) {
            int pages = (total - 1) / PAGE_SIZE;
            int rows = total - pages * PAGE_SIZE;
            total += pages * getSlots();
            int offset = 0;
            // Positions must be ascending, as each slot counted pushes the later ones along.
            for (int position : publicity.getPositions()) {
                // A slot equal to rows + offset still counts, so an ad can be the last row of the
                // list.
                if (position <= rows + offset) {
                    offset++;
                }
            }
            total += offset;
        }
        // An empty list shows neither header nor footer.
        total += total > 0 && header ? 1 : 0;
        total += total > 0 && footer ? 1 : 0;
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && header) {
            return TYPE_HEADER;
        } else if (position == total - 1 && footer) {
            return TYPE_FOOTER;
        } else if (isPublicity(position)) {
            return TYPE_PUBLICITY;
        }
        return TYPE_ITEM;
    }

    private int getPagePosition(int position) {
        // With a header and slots {3, 8}, pages span 12 rows, so adapter position 15 is page
        // position 2 of page 1.
        return (position - (header ? 1 : 0)) % (PAGE_SIZE + getSlots());
    }

    private int getPageNumber(int position) {
        return (position - (header ? 1 : 0)) / (PAGE_SIZE + getSlots());
    }

    private boolean isPublicity(int position) {
        return getSlots() > 0 && Arrays.contains(publicity.getPositions(), getPagePosition(position));
    }

    /**
     * Turns an adapter position into a data index by taking out the header and the ad rows before
     * it.
     */
    public int getItemPosition(int position) {
        // Continuing that example: 15 - 1 header - 2 slots of page 0 = 12; slot 3 is not before
        // page position 2, so the index is 12.
        int index = position - (header ? 1 : 0);
        if (getSlots() > 0) {
            index -= getPageNumber(position) * getSlots();
            for (int slot : publicity.getPositions()) {
                if (getPagePosition(position) > slot) {
                    index--;
                }
            }
        }
        return index;
    }

    /**
     * Scrolls to the row of getIndex(), the reverse of getItemPosition.
     */
    public void scrollToPosition() {
        int position = getIndex();
        // Index 0 scrolls to adapter position 0, the top of the list.
        if (position > 0) {
            int pages = position / PAGE_SIZE;
            int row = position % PAGE_SIZE;
            position += (header ? 1 : 0) + pages * getSlots();
            if (getSlots() > 0) {
                for (int slot : publicity.getPositions()) {
                    // Each earlier slot pushes the row down, so the next slot is compared with the
                    // shifted row. Index 5 with a header and slots {3, 8} lands on position 7.
                    if (slot <= row) {
                        position++;
                        row++;
                    }
                }
            }
        }
        manager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.holder_header, parent, false));
            case TYPE_PUBLICITY:
                return new PublicityHolder(inflater.inflate(R.layout.holder_publicity_extended, parent, false));
            case TYPE_FOOTER:
                return onCreateFooterHolder(parent);
            default:
                return onCreateItemHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((HeaderHolder) holder).bind(getHeader());
                break;
            case TYPE_PUBLICITY:
                ((PublicityHolder) holder).bind(publicity, getPageNumber(position), Arrays.indexOf(publicity.getPositions(), getPagePosition(position)));
                break;
            case TYPE_FOOTER:
                onBindFooterHolder(holder);
                break;
            default:
                onBindItemHolder(holder, getItemPosition(position));
                break;
        }
    }

    public String getHeader() {
        return "";
    }

    public RecyclerView.ViewHolder onCreateFooterHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer, parent, false);
        return new FooterHolder(layout);
    }

    /**
     * Without totals the footer only shows its spinner while a further page is being asked for.
     */
    public void onBindFooterHolder(RecyclerView.ViewHolder holder) {
        ((FooterHolder) holder).bind("");
        // INVISIBLE keeps the footer's space, so the list does not jump when loading turns on.
        holder.itemView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Clears loading after the refresh so the scroll listener can ask for the next page again. A
     * page that brings no rows is not followed by this call, so the requests stop there.
     */
    public void notifyDataChanged() {
        super.notifyDataSetChanged();
        // Cleared after the refresh, so a scroll during it can't ask for the same page twice.
        loading = false;
    }

    private void addOnScrollListener() {
        // Removes every other scroll listener on the recycler, so only this adapter's paging
        // listens.
        recycler.clearOnScrollListeners();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int x, int y) {
                super.onScrolled(recycler, x, y);
                // Only a whole last page can be followed by another one.
                if (!loading && getCount() > 0 && getCount() % PAGE_SIZE == 0
                        && manager.findLastVisibleItemPosition() >= total - THRESHOLD) {
                    loading = true;
                    // The footer shows its spinner; a change can't be announced from a scroll
                    // callback, so it waits for the next frame.
                    recycler.post(() -> notifyItemChanged(total - 1));
                    if (listener != null) {
                        listener.onScroll();
                    }
                }
            }
        });
    }

    /**
     * Lets the data rows of a list, of this adapter or of an AdapterBase, be swiped in the given
     * ItemTouchHelper directions; header, ad and footer rows stay put. The row is redrawn in its
     * place before the listener gets its adapter position, so it stays unless the listener removes
     * its item.
     */
    public static void addOnSwipeListener(final RecyclerView recycler, int directions, final OnSwipeListener listener) {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, directions) {
            @Override
            public int getSwipeDirs(RecyclerView recycler, RecyclerView.ViewHolder holder) {
                // 2 is the second item type of AdapterBase.
                return holder.getItemViewType() == TYPE_ITEM || holder.getItemViewType() == 2 ? super.getSwipeDirs(recycler, holder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recycler, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                // The row is redrawn before the listener runs; it stays unless the listener
                // removes the item.
                recycler.getAdapter().notifyItemChanged(position);
                listener.onSwiped(position);
            }
        }).attachToRecyclerView(recycler);
    }
}
