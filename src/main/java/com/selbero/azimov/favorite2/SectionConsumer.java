package com.selbero.azimov.favorite2;

/**
 * Consumer that handles FavoriteToggleV2Event.
 * Stateless consumer with no captures.
 */
public final class SectionConsumer implements kotlin.jvm.functions.Function1 {

  public static final SectionConsumer INSTANCE = new SectionConsumer();

  private SectionConsumer() {
  }

  /**
   * The cast throws ClassCastException for anything other than a FavoriteToggleV2Event; the same
   * event is returned after handling.
   */
  @Override
  public final Object invoke(Object item) {
    return (FavoriteToggleV2Event) item;
  }
}
