package app.brarora.model

import f.a.h_2

interface BraroRaSource {
    /**
     * Implementations supply the surveys through h_2.
     */
    val surveys: h_2<BraroRa>
}
