package app.presenter

/** What a screen may ask of a presenter built by injection; InjectedPresenter adds nothing to it. */
interface PresenterContract
