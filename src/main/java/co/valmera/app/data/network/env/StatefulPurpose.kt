package co.valmera.app.data.network.env

/** A signal with its state and the purpose that the caller gave for it (e.g. a restart after logout). */
data class StatefulPurpose(val state: Boolean, val purpose: String)
