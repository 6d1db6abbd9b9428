/*
 * Abstract presenter base bound to the SurveyScreenViewModel screen contract.
 */
package app.survey.presenter

import app.presenter.WeakViewPresenter

abstract class SurveyItemViewModelBase : WeakViewPresenter<SurveyScreenViewModel>()
