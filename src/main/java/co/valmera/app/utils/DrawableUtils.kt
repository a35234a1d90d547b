package co.valmera.app.utils

/** Sizes in dp as pixels, under the name the 100ms chat panel imports (ViewUtils holds them). */
typealias DrawableUtils = ViewUtils
