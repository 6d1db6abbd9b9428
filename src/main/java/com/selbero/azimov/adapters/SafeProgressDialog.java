/*
 * Returning false from onSearchRequested reports the search key as not handled, so no search
 * starts while the dialog shows.
 */
package com.selbero.azimov.adapters;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog that ignores search requests.
 */
class SafeProgressDialog extends ProgressDialog
{

  SafeProgressDialog(DetailRowAdapter detailRowAdapter, Context context)
  {
    super(context);
  }


  @Override
  public boolean onSearchRequested()
  {
    return false;
  }
}
