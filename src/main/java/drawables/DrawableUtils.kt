package drawables

/** Drawables from resources, under the name the 100ms people list imports (one object). */
typealias DrawableUtils = app.drawable.DrawableUtils
