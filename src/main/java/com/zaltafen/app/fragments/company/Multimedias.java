/*
 * Shows a company's photos in a three-column grid inside a parent Detail fragment, fetched page by
 * page from a web service. onCreateView takes the parent and builds the grid. The grid's span
 * lookup and spacing decoration both ask the adapter which positions are photos. load fetches only
 * while the progress bar still shows, and refresh or onScroll send a find request whose reply
 * arrives in onSuccess or onFailure. onSuccess clears the list for a pull-to-refresh, then inserts
 * a first page or updates with a later one, and shows the company header and error panel when
 * nothing is loaded. A photo tap passes the list and request to a detail activity, and setData
 * takes a returned list back and scrolls to its index.
 */
package com.zaltafen.app.fragments.company;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MultimediaAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.CompanyHeaderHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyMultimedia;
import com.zaltafen.entities.Companies.CompanyMultimediaList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindMultimedia;

public class Multimedias extends FragmentBase implements IAsyncTaskHelper<CompanyMultimediaList>, SwipeRefreshLayout.OnRefreshListener, MultimediaAdapter.ItemListener {

    /**
     * Set in onCreateView from the parent fragment cast to Detail; loadControls, the callbacks and
     * the decoration all read it, so they need onCreateView to have run first.
     */
    public Detail parent;
    /**
     * The adapter is given this same object, so changing it and then calling notifyDataChanged is
     * how the grid is updated.
     */
    private CompanyMultimediaList multimedias = new CompanyMultimediaList();

    private ProgressBar progress;
    private LinearLayout error;
    private CompanyHeaderHolder header;
    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private GridLayoutManager manager;
    private MultimediaAdapter adapter;
    /**
     * The request last sent; onScroll reuses it with a new page number, and onClickPhoto hands it
     * to the detail activity.
     */
    private FindMultimedia find = new FindMultimedia();

    /**
     * Count given at construction and shown as the tab's number; the no-argument constructor
     * leaves it at 0.
     */
    private int counter;

    /*
            |*******************************************************************************
            |* About
            |*******************************************************************************
    */

    public Multimedias() {
    }

    public Multimedias(int counter) {
        this.counter = counter;
    }

    @Override
    public CharSequence getCounter() {
        return Texts.numberFormat(counter);
    }

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.company_detail_multimedias_title);
    }

    /*
            |*******************************************************************************
            |* Cycle
            |*******************************************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Utilities.closeKeyBoard();

        // Only a visible tab loads, and load itself fetches just once, while the progress bar
        // still shows.
        if (isVisible()) load();
    }

    /*
            |*******************************************************************************
            |* Graphics													   : Layout
            |*******************************************************************************
    */

    @Override
    public int getLayout() {
        return R.layout.activity_tab_counter;
    }

    /*
            |*******************************************************************************
            |* Graphics													 : View
            |*******************************************************************************
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_multimedias, container, false);

        // Must come before loadControls, which takes the context and company from parent.
        parent = (Detail) getParentFragment();

        loadControls(view);

        return view;
    }

    /*
            |*******************************************************************************
            |* Graphics												 :	Controls
            |*******************************************************************************
    */

    private void loadControls(View view) {
        progress = view.findViewById(R.id.pCompany_Multimedias_Loading);
        error = view.findViewById(R.id.llCompany_Multimedias_Error);
        // The header holder is built on the error panel, so header.onBind in onSuccess fills that
        // panel.
        header = new CompanyHeaderHolder(error);
        info = view.findViewById(R.id.cCompany_Multimedias_Info);
        swipe = view.findViewById(R.id.sCompany_Multimedias_Swipe);
        recycler = view.findViewById(R.id.rCompany_Multimedias_Recycler);

        // The column count 3 is also passed to the adapter and the decoration below; all three
        // must agree for spans and padding to line up.
        manager = new GridLayoutManager(parent.getParent(), 3);
        manager.setSpanSizeLookup(spanSizeLookup);
        recycler.setLayoutManager(manager);

        adapter = new MultimediaAdapter(recycler, multimedias, parent.getCompany(), 3, this);
        // setData reads this back with getItemDecorationAt(0), so it must stay the first
        // decoration added.
        recycler.addItemDecoration(new ItemDecorationColumns(3));
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(this);
    }

    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // A photo takes one of the three spans; any position the adapter does not count as an
            // item spans the full row.
            return adapter.isItem(position) ? 1 : manager.getSpanCount();
        }
    };

    /**
     * Spaces photos using the photo_grid_padding dimension: full padding on the grid's outer
     * edges, half padding between neighbours.
     */
    public class ItemDecorationColumns extends RecyclerView.ItemDecoration {

        private int columns;                        // # columns
        private int padding;                        // Padding value

        public ItemDecorationColumns(int columns) {
            this.columns = columns;
            // Here parent is the fragment's Detail field, not the RecyclerView argument that
            // getItemOffsets shadows it with.
            this.padding = parent.getResources().getDimensionPixelSize(R.dimen.photo_grid_padding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Get Item Position
            int position = parent.getChildAdapterPosition(view);

            // Item is a photo
            if (Multimedias.this.adapter.isItem(position)) {

                // Get Photo position
                position = Multimedias.this.adapter.getItemPosition(position);

                // Subtracts the adapter's two non-photo rows to get the photo count, from which
                // the last row number is derived.
                int total = Multimedias.this.adapter.getItemCount() - 2;

                // Get row count, column and row position
                int row = (total / this.columns) + 1;
                // column and index are 1-based; with 3 columns and 7 photos the last row is 7/3+1
                // = 3, and photo position 6 gets column 1, index 3, so it takes top padding/2 and
                // full bottom padding.
                int column = (position % this.columns) + 1;
                int index = (position / this.columns) + 1;

                // Set Top padding
                outRect.top = index == 1 ? this.padding : this.padding / 2;

                // Set Left and Right padding
                if (column == 1) {
                    // Outer columns get the full padding on their outer edge and none on the inner
                    // one; a middle column gets half on each side.
                    outRect.left = this.padding;
                    outRect.right = 0;
                } else if (column == this.columns) {
                    outRect.left = 0;
                    outRect.right = this.padding;
                } else {
                    outRect.left = this.padding / 2;
                    outRect.right = this.padding / 2;
                }

                // Set Bottom padding
                outRect.bottom = index == row ? this.padding : 0;
            }
        }

        /**
         * Read by setData to turn the screen width into a scroll offset.
         */
        public int getColumns() {
            return this.columns;
        }
    }

    /*
            |*******************************************************************************
            |* Data
            |*******************************************************************************
    */

    @Override
    public void load() {

        // The view is tracked on every load, even when no fetch follows.
        Tracker.send(this.getFragmentName());

        // The progress bar is hidden by the first reply or failure, so this gates only the initial
        // fetch.
        if (progress.getVisibility() == View.VISIBLE) {
            this.refresh();
        }
    }

    @Override
    public void refresh() {
        // A new request drops any page number onScroll set, so a refresh starts from the first
        // page again.
        find = new FindMultimedia();

        find.setIdCompany(parent.getCompany().getIdCompany());

        WSCompanies.ListMultimedias.Params parameters = new WSCompanies.ListMultimedias.Params(find);
        // Runs asynchronously; the reply comes back to onSuccess or onFailure on this fragment.
        WSCompanies.ListMultimedias.getInstance(this).execute(parameters);

    }

    /*
            |*******************************************************************************
            |* Data											   :	CallBacks
            |*******************************************************************************
    */

    @Override
    public void onSuccess(CompanyMultimediaList multimedias) {
        progress.setVisibility(View.GONE);

        if (multimedias.getList().size() > 0) {

            info.setVisibility(View.GONE);

            // A pull-to-refresh replaces the photos, so clearing first sends the reply into the
            // first-page branch below.
            if (swipe.isRefreshing())
                this.multimedias.clear();


            // First page
            if (this.multimedias.count() == 0) {
                this.multimedias.insert(multimedias);
                adapter.notifyDataChanged();

                swipe.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);

                if (swipe.isRefreshing()) {
                    Tracker.send(this.getFragmentName());
                }
            }

            // Next pages
            else {
                // Later pages go through update rather than insert, merging into the list already
                // shown.
                this.multimedias.update(multimedias);
                adapter.notifyDataChanged();

                Tracker.send(this.getFragmentName());
            }
        } else {
            // An empty reply keeps an already loaded list unless it answers a refresh; the company
            // header and error panel appear only when nothing is loaded.
            if (swipe.isRefreshing()) {
                this.multimedias.clear();
                adapter.notifyDataChanged();
                swipe.setRefreshing(false);
            }
            if (this.multimedias.count() == 0) {
                // The header is bound with this fragment as listener, so its evaluate and follow
                // buttons reach onClickEvaluate and onClickFollow.
                header.onBind(parent.getCompany(), this);

                error.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Exception ex) {
        progress.setVisibility(View.GONE);
        // A failure keeps any loaded photos and only shows a short message on the parent's layout.
        Snackbar.make(parent.getLayout(), parent.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
        swipe.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        this.refresh();
    }

    @Override
    public void onClickFilters() {
    }


    @Override
    public void onScroll() {
        // Asks for the page after the one the list holds, keeping the company set by the last
        // refresh.
        find.setPageNumber(this.multimedias.getPageNumber() + 1);

        WSCompanies.ListMultimedias.Params parameters = new WSCompanies.ListMultimedias.Params(find);
        WSCompanies.ListMultimedias.getInstance(this).execute(parameters);
    }

    @Override
    public void onItemClick(Object object) {
        CompanyMultimedia multimedia = (CompanyMultimedia) object;
        this.onClickPhoto(multimedia);
    }

    private void onClickPhoto(CompanyMultimedia multimedia) {
        // Stores the tapped photo's index on the list so the detail activity can open at that
        // photo.
        this.multimedias.setIndex(multimedia.getIndex());

        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.company.multimedia.Detail.class);
        intent.putExtra("multimedias", this.multimedias);
        intent.putExtra("find_multimedias", find);
        // Started through the parent fragment with request code 1; setData accepts an Intent
        // carrying the same "multimedias" extra.
        parent.startActivityForResult(intent, 1);
    }

    @Override
    public void onClickEvaluate() {
        parent.onClickEvaluate(this.getFragmentName());
    }

    @Override
    public void onClickFollow() {
        parent.onClickFollow(this.getFragmentName());
    }

    public void setData(Intent intent) {
        // Does nothing unless a "multimedias" list comes back in the extras.
        if (intent != null && intent.getExtras().getSerializable("multimedias") != null) {
            CompanyMultimediaList multimedias = (CompanyMultimediaList) intent.getExtras().getSerializable("multimedias");
            // The returned list is inserted into the current one and its index copied, and that
            // index is then the scroll target.
            this.multimedias.insert(multimedias);
            this.multimedias.setIndex(multimedias.getIndex());
            this.adapter.notifyDataChanged();

            // Auto scroll
            GridLayoutManager manager = (GridLayoutManager) this.recycler.getLayoutManager();
            int position = this.multimedias.getIndex();
            // The offset is the screen width split by the column count, e.g. 1080 px over 3
            // columns puts the photo 360 px from the top.
            int offset = Systems.getScreenWidth() / ((ItemDecorationColumns) this.recycler.getItemDecorationAt(0)).getColumns();
            manager.scrollToPositionWithOffset(position, offset);
        }
    }

    public MultimediaAdapter getAdapter() {
        return this.adapter;
    }
}
