package com.belnotix;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore with the next page number once the user scrolls within visibleThreshold items
 * of the end. Pages start at 1, so the first call asks for page 2.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 5;
	// The current offset index of data you have loaded
	private int currentPage = 1;
	// The total number of items in the dataset after the last load
	private int previousTotal = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	public static String label = "b";
	private LinearLayoutManager linearLayoutManager;
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private GridLayoutManager gridLayoutManager;
	int firstVisibleItem, visibleItemCount, totalItemCount;

	public EndlessScrollListener(GridLayoutManager layoutManager) {
		this.linearLayoutManager = layoutManager;
	}

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.linearLayoutManager = layoutManager;
	}

	public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
		this.staggeredGridLayoutManager = layoutManager;
	}

	/**
	 * Call when the data is replaced, so paging restarts at page 1 and the next count increase
	 * counts as a fresh load.
	 */
	public void resetState() {
		this.previousTotal = 0;
		this.loading = true;
		this.currentPage = 1;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

		super.onScrolled(recyclerView, dx, dy);
		visibleItemCount = recyclerView.getChildCount();

		if (linearLayoutManager != null) {
			totalItemCount = linearLayoutManager.getItemCount();
			firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
		} else if (gridLayoutManager != null) {
			totalItemCount = gridLayoutManager.getItemCount();
			firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
		} else {
			int[] firstVisibleItems = new int[staggeredGridLayoutManager.getSpanCount()];
			totalItemCount = staggeredGridLayoutManager.getItemCount();
			firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems)[0];
		}

		// loading stays true until the item count grows past the last recorded total, so each
		// growth allows one more request.
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
			}
		}
		// Example: 20 items, 6 visible, first visible 9. 20 - 6 = 14 <= 9 + 5 = 14, so page
		// loading fires.
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			currentPage++;
			onLoadMore(currentPage);
			loading = true;
		}
	}

	// Defines the process for actually loading more data based on page
	public abstract void onLoadMore(int page);

}
