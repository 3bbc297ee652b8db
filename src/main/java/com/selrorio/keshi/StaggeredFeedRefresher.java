/*
 * Runnable that turns on the staggered feed's spinner by hand, because setRefreshing does not fire
 * onRefresh, then reloads.
 */
package com.selrorio.keshi;

public final class StaggeredFeedRefresher implements Runnable {
	
	final StaggeredFeedView feed;

	public StaggeredFeedRefresher(StaggeredFeedView feed) {
		this.feed = feed;
	}

	@Override
	public void run() {
		feed.refreshLayout.setRefreshing(true);
		feed.refresh();
	}
	
}
