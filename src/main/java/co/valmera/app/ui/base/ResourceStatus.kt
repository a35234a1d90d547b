package co.valmera.app.ui.base

enum class ResourceStatus { SUCCESS, ERROR, LOADING }
