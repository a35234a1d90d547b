package app.provider

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** Hears which option of a BottomSheet was tapped, with the tag the sheet was shown under. */
interface BottomSheetItemListener {
    fun onBottomSheetItemClicked(item: MyBottomSheetDTO, tag: String?)
}
