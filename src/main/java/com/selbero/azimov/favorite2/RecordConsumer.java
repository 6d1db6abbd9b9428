package com.selbero.azimov.favorite2;

/**
 * Consumer that handles FavoriteToggleEvent.
 * Stateless consumer with no captures.
 */
public final class RecordConsumer implements kotlin.jvm.functions.Function1 {

  public static final RecordConsumer INSTANCE = new RecordConsumer();

  private RecordConsumer() {
  }

  /**
   * The cast throws ClassCastException for anything other than a FavoriteToggleEvent; the same
   * event is returned after handling.
   */
  @Override
  public final Object invoke(Object item) {
    return (FavoriteToggleEvent) item;
  }
}
