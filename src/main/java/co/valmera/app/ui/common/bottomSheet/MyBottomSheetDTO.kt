package co.valmera.app.ui.common.bottomSheet

/** One option of a bottom sheet or a selection list: its label, icon (if any) and id. */
data class MyBottomSheetDTO(val title: String?, val iconRes: Int?, val itemId: Int)
