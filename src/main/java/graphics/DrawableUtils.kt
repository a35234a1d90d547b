package graphics

/** Drawables from resources, under the name the purchase dialog imports (one object). */
typealias DrawableUtils = app.drawable.DrawableUtils
