package co.valmera.app.utils

import javax.inject.Inject

class NumberUtils @Inject constructor()
