package com.sollevel.util;

import android.support.v4.view.ViewPager;

/******************************************************************************
 * Interface that can be used to supply UI display for page indicators for ViewPager.
 * Clients can implement their own customizable UI indicators, but as long as they
 * implement this interface, this class will be able to manage the indicator interactions with
 * the ViewPager.
 *
 *****************************************************************************/
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
  /**
   * Bind the indicator to a ViewPager.
   *
   * @param view
   */
  void setViewPager(ViewPager view);

  /**
   * Bind the indicator to a ViewPager.
   *
   * @param view
   * @param initialPosition
   */
  void setViewPager(ViewPager view, int initialPosition);

  /**
   * <p>Set the current page of both the ViewPager and indicator.</p>
   *
   * <p>This <strong>must</strong> be used if you need to set the page before
   * the views are drawn on screen (e.g., default start page).</p>
   *
   * @param item
   */
  void setCurrentItem(int item);

  /**
   * Set a page change listener which will receive forwarded events.
   *
   * @param listener
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the fragment list has changed.
   */
  void notifyDataSetChanged();

}
