package app.res.dimen

import app.screen.Screen

/**
 * Simple interface for surveys feature.
 */
interface SurveysFeature : Screen {
    /**
     * Display texts for the surveys screens, with string resources as fallback.
     */
    val semantics: SurveySemantics
}
