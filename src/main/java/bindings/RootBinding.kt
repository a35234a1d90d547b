package bindings

import android.view.View

/** A row binding's root view (the poll option rows share this base). */
abstract class RootBinding(val root: View)
