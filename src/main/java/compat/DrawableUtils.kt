package compat

/** Drawables from resources, under the name the leaderboard and poll rows import (one object). */
typealias DrawableUtils = app.drawable.DrawableUtils
