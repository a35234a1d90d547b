package co.valmera.app.data.db.offlinePlayer

import javax.inject.Inject

class ContentHelperImpl @Inject constructor() : ContentHelper
