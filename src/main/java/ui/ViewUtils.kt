package ui

/** View helpers under the name the 100ms chat panel imports (one object). */
typealias ViewUtils = app.onlinepay.ViewUtils
