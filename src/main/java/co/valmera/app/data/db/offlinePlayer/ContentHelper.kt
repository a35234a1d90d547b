package co.valmera.app.data.db.offlinePlayer

/** Content downloaded for offline use. */
interface ContentHelper
