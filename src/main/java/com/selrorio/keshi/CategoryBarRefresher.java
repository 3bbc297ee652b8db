/*
 * Runnable that turns on a CategoryBar's pull spinner, then reloads it through refresh(), the same
 * steps as a pull.
 */
package com.selrorio.keshi;

public final class CategoryBarRefresher
  implements Runnable
{
  final CategoryBar categoryBar;
  
  public CategoryBarRefresher(CategoryBar categoryBar)
  {
    this.categoryBar = categoryBar;
  }
  
  @Override
  public final void run()
  {
    this.categoryBar.swipeRefresh.setRefreshing(true);
    this.categoryBar.refresh();
  }
}
