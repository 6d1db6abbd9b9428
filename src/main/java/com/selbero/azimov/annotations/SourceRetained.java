package com.selbero.azimov.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation that is only retained at source level.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetained {
}
