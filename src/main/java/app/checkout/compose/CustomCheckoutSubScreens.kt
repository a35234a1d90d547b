/*
 * Renders two checkout sub-screens in Compose, a bank picker and a UPI app picker, each inside a
 * Scaffold whose black top bar has a back button that calls onBack. Neither screen stores a
 * selection; a tap goes straight to onBankSelect or onAppSelect with the tapped item. The bank
 * screen's only local state is the search text, and on every recomposition it derives two lists
 * from items, popular-bank matches and search matches, both drawn through BankRowItemDynamic. The
 * UPI screen lays apps out two per row and finds each app's image URL by its package name.
 */
package app.checkout.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.valmera.app.ui.common.utils.customcheckout.PaymentItem
import co.valmera.app.ui.common.utils.customcheckout.RemoteImage
import co.valmera.app.ui.common.utils.customcheckout.UpiAppItemDynamic
import com.razorpay.ApplicationDetails

@Composable
fun NetbankingScreen(
    items: List<PaymentItem>,
    onBankSelect: (PaymentItem) -> Unit,
    onBack: () -> Unit
) {
    // Held with remember, so the text survives recomposition but starts over at an empty string
    // whenever this screen leaves and re-enters composition.
    var searchText by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = CheckoutComposables.makePaymentSheetLambda,
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = CheckoutComposables.backIconLambda
                    )
                },
                backgroundColor = Color.Black,
                elevation = 0.dp
            )
        },
        backgroundColor = Color.Transparent
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Title
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = "Netbanking",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF333333)
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Search Bar
                TextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    placeholder = CheckoutComposables.searchForBanksLambda,
                    leadingIcon = CheckoutComposables.searchIconLambda,
                    singleLine = true,
                    shape = RoundedCornerShape(4.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = Color.Transparent,
                        focusedIndicatorColor = Color(0xFFE0E0E0),
                        unfocusedIndicatorColor = Color(0xFFE0E0E0)
                    )
                )
            }

            // Banks List
            val popularBankNames = listOf("SBI", "AXIS", "HDFC", "ICICI")
            // A bank is suggested when its title or shortTitle contains any of the four names as a
            // case-insensitive substring, so a title of "Hdfc Bank" matches "HDFC". A null title
            // or shortTitle becomes an empty string, which matches no name. The result keeps the
            // order of items, not the order of popularBankNames, and is worked out even while a
            // search is active.
            val suggestedBanks = items.filter { bank ->
                val bankName = bank.title ?: ""
                val bankCode = bank.shortTitle ?: ""
                popularBankNames.any { popularName -> bankName.contains(popularName, ignoreCase = true) || bankCode.contains(popularName, ignoreCase = true) }
            }

            // A blank query, meaning empty or only whitespace, shows every item. Any other query
            // is matched exactly as typed, surrounding spaces included, as a case-insensitive
            // substring of title or shortTitle. For example, "icic" matches a shortTitle of
            // "ICICI", but " icici" with a leading space does not.
            val filteredBanks = if (searchText.isBlank()) {
                items
            } else {
                items.filter { bank ->
                    val bankName = bank.title ?: ""
                    val bankCode = bank.shortTitle ?: ""
                    bankName.contains(searchText, ignoreCase = true) ||
                            bankCode.contains(searchText, ignoreCase = true)
                }
            }

            // Each section, heading and card together, is a single lazy item. All bank rows in a
            // section are therefore composed together rather than one by one as they scroll into
            // view.
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Suggested Banks
                if (suggestedBanks.isNotEmpty() && searchText.isBlank()) {
                    // The suggested section appears only when at least one popular bank matched
                    // and the search box is blank. In that state filteredBanks is all of items, so
                    // every suggested bank is also listed again under All Banks.
                    item {
                        Text(
                            text = "Suggested Banks",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF888888),
                            modifier = Modifier.padding(16.dp)
                        )
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, Color(0xFFE0E0E0)),
                            elevation = 0.dp
                        ) {
                            Column {
                                suggestedBanks.forEachIndexed { index, bank ->
                                    BankRowItemDynamic(
                                        item = bank,
                                        onBankSelect = onBankSelect
                                    )
                                    // Dividers go only between rows. With three banks, rows 0 and
                                    // 1 get a divider and row 2 does not.
                                    if (index < suggestedBanks.size - 1) {
                                        Divider(color = Color(0xFFEEEEEE))
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }

                // All Banks
                if (filteredBanks.isNotEmpty()) {
                    // When the query matches nothing, both sections are skipped and the screen
                    // shows only the title and search bar below the top bar.
                    item {
                        Text(
                            text = "All Banks",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF888888),
                            modifier = Modifier.padding(16.dp)
                        )
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, Color(0xFFE0E0E0)),
                            elevation = 0.dp
                        ) {
                            Column {
                                filteredBanks.forEachIndexed { index, bank ->
                                    BankRowItemDynamic(
                                        item = bank,
                                        onBankSelect = onBankSelect
                                    )
                                    if (index < filteredBanks.size - 1) {
                                        Divider(color = Color(0xFFEEEEEE))
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(32.dp))
                    }
                }
            }
        }
    }
}

/**
 * The whole row is the tap target and passes back the same PaymentItem it was given. Because
 * clickable comes before padding in the modifier chain, the 16dp padding is part of the touch
 * area.
 */
@Composable
fun BankRowItemDynamic(
    item: PaymentItem,
    onBankSelect: (PaymentItem) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onBankSelect(item) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Bank logo, or a plain circle when there is none
        if (!item.img.isNullOrEmpty()) {
            RemoteImage(
                url = item.img,
                contentDescription = item.title,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
            )
        } else {
            // The grey placeholder is the same 24dp circle as the logo, so bank names line up
            // whether or not an image URL is present.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(Color.LightGray)
            )
        }

        // The label that follows uses shortTitle unless it is null or blank, then title, then an
        // empty string. For example, a shortTitle of " " with a title of "Axis Bank" shows "Axis
        // Bank". The label's weight of 1 pushes the chevron to the right edge.
        Spacer(modifier = Modifier.width(16.dp))

        // Bank name
        Text(
            text = item.shortTitle.takeIf { !it.isNullOrBlank() } ?: item.title ?: "",
            fontSize = 14.sp,
            color = Color(0xFF333333),
            modifier = Modifier.weight(1f)
        )

        // Chevron
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF9E9E9E)
        )
    }
}

// UPI Apps Screen
@Composable
fun UpiAppsScreen(
    apps: List<ApplicationDetails>,
    appPackagesWithImageUrls: Map<String, String> = emptyMap(),
    onAppSelect: (ApplicationDetails) -> Unit,
    onBack: () -> Unit
) {
    // An app whose packageName is not a key in appPackagesWithImageUrls gets a null imageUrl. With
    // the default empty map, every app does.
    Scaffold(
        topBar = {
            TopAppBar(
                title = CheckoutComposables.makePaymentLambda,
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = CheckoutComposables.backButtonLambda
                    )
                },
                backgroundColor = Color.Black,
                elevation = 0.dp
            )
        },
        backgroundColor = Color.Transparent
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
        ) {
            // Title
            item(content = CheckoutComposables.upiItemLambda)

            // Apps laid out two per row, 12dp apart
            item {
                // This heading and every app row share one lazy item, so the whole grid is
                // composed at once.
                Text(
                    text = "Pay by any UPI App",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF888888),
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                Column {
                    // Stepping by two gives the first index of each row. For five apps the rows
                    // are (0,1), (2,3) and (4). An empty list produces no rows, but the heading is
                    // still shown.
                    for (index in apps.indices step 2) {
                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            if (index < apps.size) {
                                // The loop variable is a fresh value on each pass, so each lambda
                                // captures the index of its own row and reports the app that was
                                // tapped.
                                UpiAppItemDynamic(
                                    app = apps[index],
                                    imageUrl = appPackagesWithImageUrls[apps[index].packageName],
                                    onAppSelect = { onAppSelect(apps[index]) }
                                )
                            }
                            // The 12dp gap is added even on a final row that holds a single app.
                            Spacer(modifier = Modifier.width(12.dp))
                            // For five apps, the pass at index 4 tests 5 < 5, which is false, so
                            // the weighted spacer takes the second cell's place.
                            if (index + 1 < apps.size) {
                                UpiAppItemDynamic(
                                    app = apps[index + 1],
                                    imageUrl = appPackagesWithImageUrls[apps[index + 1].packageName],
                                    onAppSelect = { onAppSelect(apps[index + 1]) }
                                )
                            } else {
                                // Keeps a lone last app at half width
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                        // Each row, the last one included, is followed by 12dp of vertical space.
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}
