package com.selbero.azimov.favorite2;

import com.selbero.azimov.preferences.ItemStateResolver;

/**
 * Passes each restriction through the access restriction updater and returns it unchanged
 */
public final class EventMapper implements io.reactivex.functions.Function {

  private final ItemStateResolver source;

  public EventMapper(final ItemStateResolver source) {
    this.source = source;
  }

  /**
   * Runs the updater for its side effect and passes the same restriction on, so the stream's
   * element type does not change.
   */
  @Override
  public final Object apply(Object item) throws Exception {
    EventRestriction restriction = (EventRestriction) item;
    restriction.setMode(source.getItemState(restriction));
    return restriction;
  }

}
