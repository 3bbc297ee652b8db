/*
 * Runnable that shows the grid feed's refresh spinner, then starts its reload.
 */
package com.selrorio.keshi;

public final class GridFeedRefresher implements Runnable {
	
	final GridFeedView feed;

	public GridFeedRefresher(GridFeedView feed) {
		this.feed = feed;
	}

	@Override
	public void run() {
		feed.refreshLayout.setRefreshing(true);
		feed.refresh();
	}
	
}
