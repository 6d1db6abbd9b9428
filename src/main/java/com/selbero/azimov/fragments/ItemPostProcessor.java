package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

public final class ItemPostProcessor implements Function1 {
  
  /**
   * Stateless singleton; the constructor is private.
   */
  public static final ItemPostProcessor INSTANCE = new ItemPostProcessor();

  private ItemPostProcessor() {
  }

  @Override
  public final Object invoke(Object value) {
    // Any other input type throws ClassCastException; the item is returned unchanged.
    return (ExternalLinkClickEvent) value;
  }

}
