package co.valmera.app.ui.base

import androidx.lifecycle.ViewModelProvider

/** The factory a screen hands to its sheets to build their view models (a fragment's vmFactory). */
typealias ViewModelFactory = ViewModelProvider.Factory
