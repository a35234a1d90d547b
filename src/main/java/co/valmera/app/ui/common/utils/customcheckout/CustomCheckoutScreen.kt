package co.valmera.app.ui.common.utils.customcheckout

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.compose.CardExpiryTransformation
import app.checkout.compose.CustomCheckoutComposables
import com.razorpay.ApplicationDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The names the checkout's server gives its payment sections, and their titles. */
private val sectionTitles = mapOf(
    "upi" to "UPI",
    "upiid" to "UPI ID",
    "cards" to "Cards",
    "netbanking" to "Netbanking",
    "wallet" to "Wallets",
    "bnpl" to "Pay Later"
)

/**
 * The checkout's main page: the product and its price, then every payment section the server
 * sent, in its order. onUpiClick opens the list of all UPI apps, onNetbankingClick the bank list.
 */
@Composable
fun CustomCheckoutScreen(
    viewModel: CustomCheckoutViewModel,
    onBack: () -> Unit,
    onUpiClick: () -> Unit,
    onNetbankingClick: () -> Unit
) {
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState = uiStateHolder.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = CustomCheckoutComposables.makePaymentLabel,
                navigationIcon = { IconButton(onClick = onBack, content = CustomCheckoutComposables.backIcon) },
                backgroundColor = Color.Black,
                elevation = 0.dp
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            when {
                uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                uiState.errorMessage != null -> Text(
                    uiState.errorMessage,
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = Color(0xFF333333)
                )
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    CheckoutLazyListContent(uiStateHolder, viewModel, onUpiClick, onNetbankingClick)
                        .buildLazyColumn(this)
                }
            }
            uiState.remainingTimeSeconds?.let { seconds ->
                Text(
                    "Session expires in %d:%02d".format(seconds / 60, seconds % 60),
                    modifier = Modifier.align(Alignment.BottomCenter).padding(8.dp),
                    fontSize = 12.sp,
                    color = Color(0xFF888888)
                )
            }
        }
    }
}

/** The course being bought, its price, and the price before discount when there is one. */
@Composable
fun ProductHeaderCard(uiState: CustomCheckoutUiState) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(uiState.courseName, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333))
        Spacer(modifier = Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("₹ ${formatPaise(uiState.finalPriceDisplay)}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (uiState.originalPriceDisplay.isNotEmpty() && uiState.originalPriceDisplay != uiState.finalPriceDisplay) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    "₹ ${formatPaise(uiState.originalPriceDisplay)}",
                    fontSize = 14.sp,
                    color = Color(0xFF888888),
                    textDecoration = TextDecoration.LineThrough
                )
            }
            if (uiState.discountTag.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(uiState.discountTag, fontSize = 12.sp, color = Color(0xFF4CAF50))
            }
        }
    }
}

/** The amount in paise as rupees: "49900" shows as 499. */
private fun formatPaise(paise: String): String =
    paise.toLongOrNull()?.let { java.text.NumberFormat.getNumberInstance(java.util.Locale("en", "IN")).format(it / 100.0) } ?: paise

@Composable
fun SectionTitle(title: String) {
    Text(
        title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF888888)
    )
}

/** One installed UPI app as a row that pays with it. */
@Composable
fun PaymentOptionRowDynamic(app: ApplicationDetails, resource: String?, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RemoteImage(url = resource, contentDescription = app.appName, modifier = Modifier.size(24.dp).clip(CircleShape))
        Spacer(modifier = Modifier.width(16.dp))
        Text(app.appName ?: "", fontSize = 14.sp, color = Color(0xFF333333))
    }
}

/**
 * The payment sections in the server's order; a tap on a header opens its section and closes the
 * open one. onFirstAction shows all UPI apps, onSecondAction the bank list.
 */
@Composable
fun AccordionList(
    uiState: CustomCheckoutUiState,
    onOptionSelected: (String) -> Unit,
    viewModel: CustomCheckoutViewModel,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, Color(0xFFE0E0E0)),
        elevation = 0.dp
    ) {
        Column {
            val sections = uiState.sequence.filter { sectionOf(uiState, it) != null }
            sections.forEachIndexed { index, name ->
                val section = sectionOf(uiState, name)!!
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onOptionSelected(name) }.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        section.title ?: sectionTitles[name] ?: name,
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        color = Color(0xFF333333)
                    )
                    when (name) {
                        "upi" -> SectionHeaderContent(uiState)()
                        "bnpl" -> PaymentImagesContent(uiState)()
                    }
                }
                if (uiState.expandedSection == name) {
                    when (name) {
                        "upi" -> AppGridContent(uiState, onFirstAction, viewModel)()
                        "upiid" -> VpaForm(uiState, viewModel)
                        "cards" -> CardFormContent.Form(uiState, viewModel)
                        "netbanking" -> Row(modifier = Modifier.fillMaxWidth()) { MoreItem(label = "All Banks", onClick = onSecondAction) }
                        "bnpl" -> PaymentItemsGrid(uiState, viewModel)()
                        else -> section.items.orEmpty().forEach { item ->
                            Row(modifier = Modifier.fillMaxWidth()) {
                                DynamicBankItem(item = item, onSelected = { viewModel.payWithWallet(item.code ?: item.ppid ?: "") })
                            }
                        }
                    }
                }
                if (index < sections.size - 1) Divider(color = Color(0xFFEEEEEE))
            }
        }
    }
}

private fun sectionOf(uiState: CustomCheckoutUiState, name: String): PaymentSection? = when (name) {
    "upi" -> uiState.upiSection
    "upiid" -> uiState.upiidSection
    "cards" -> uiState.cardsSection
    "netbanking" -> uiState.netbankingSection
    "wallet" -> uiState.walletSection
    "bnpl" -> uiState.bnplSection
    else -> null
}

/** The UPI id field: verify shows the holder's name, then pay collects from that id. */
@Composable
private fun VpaForm(uiState: CustomCheckoutUiState, viewModel: CustomCheckoutViewModel) {
    val vpaHolder = remember { mutableStateOf("") }
    val validationState = uiState.vpaValidationState
    val isVerified = validationState is ValidationState.Success
    Column(modifier = Modifier.padding(16.dp)) {
        OutlinedTextField(
            value = readVpa(vpaHolder),
            onValueChange = VpaInputChangeListener(validationState, viewModel, vpaHolder),
            modifier = Modifier.fillMaxWidth(),
            placeholder = CustomCheckoutComposables.upiIdHint,
            trailingIcon = { VerifiedIconContent(isVerified)() },
            singleLine = true
        )
        when (validationState) {
            is ValidationState.Success -> Text(validationState.customerName ?: "", color = Color(0xFF4CAF50), fontSize = 12.sp)
            is ValidationState.Error -> Text(validationState.message, color = Color.Red, fontSize = 12.sp)
            else -> Unit
        }
        Spacer(modifier = Modifier.height(8.dp))
        Button(
            onClick = if (isVerified) VpaSubmitAction(viewModel, vpaHolder) else VpaVerifyAction(false, validationState, viewModel, vpaHolder),
            enabled = validationState !is ValidationState.Checking,
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black),
            modifier = Modifier.fillMaxWidth()
        ) {
            if (isVerified) PayButtonContent(uiState)(this) else CustomCheckoutComposables.verifyButtonLabel(this)
        }
    }
}

fun readVpa(holder: MutableState<String>): String = holder.value

fun writeVpa(holder: MutableState<String>, value: String) {
    holder.value = value.trim()
}

/** The card form: number (looked up by its first 8 digits), expiry MM/YY, CVV and name. */
object CardFormContent {

    fun getCardNumberText(state: MutableState<String>): String = state.value
    fun setCardNumberText(state: MutableState<String>, text: String) {
        state.value = text.filter { it.isDigit() }.take(19)
    }
    fun getValidThroughText(state: MutableState<String>): String = state.value
    fun getNameText(state: MutableState<String>): String = state.value
    fun getCvvText(state: MutableState<String>): String = state.value

    @Composable
    fun Form(uiState: CustomCheckoutUiState, viewModel: CustomCheckoutViewModel) {
        val cardNumberState = remember { mutableStateOf("") }
        val expiryState = remember { mutableStateOf("") }
        val cvvState = remember { mutableStateOf("") }
        val nameState = remember { mutableStateOf("") }
        val cardState = uiState.cardValidationState
        Column(modifier = Modifier.padding(16.dp)) {
            OutlinedTextField(
                value = getCardNumberText(cardNumberState),
                onValueChange = {
                    CheckoutTextCallback(cardNumberState)(it)
                    viewModel.validateCard(getCardNumberText(cardNumberState))
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = CustomCheckoutComposables.cardNumberHint,
                leadingIcon = CustomCheckoutComposables.cardIcon,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            if (cardState is VpaValidationResult.Error) Text(cardState.message, color = Color.Red, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(8.dp))
            Row {
                Column(modifier = Modifier.weight(1f)) {
                    OutlinedTextField(
                        value = getValidThroughText(expiryState),
                        onValueChange = {
                            expiryState.value = it.filter { c -> c.isDigit() }.take(4)
                            viewModel.validateExpiry(expiryState.value)
                        },
                        placeholder = CustomCheckoutComposables.expiryHint,
                        visualTransformation = CardExpiryTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    uiState.expiryError?.let { Text(it, color = Color.Red, fontSize = 12.sp) }
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    OutlinedTextField(
                        value = getCvvText(cvvState),
                        onValueChange = { cvvState.value = it.filter { c -> c.isDigit() }.take(4) },
                        placeholder = CustomCheckoutComposables.cvvLabel,
                        trailingIcon = CustomCheckoutComposables.cvvInfoIcon,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true
                    )
                    CustomCheckoutComposables.cvvHelperText()
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = getNameText(nameState),
                onValueChange = { nameState.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = CustomCheckoutComposables.cardHolderHint,
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = ExpirySubmitAction(viewModel, expiryState, nameState, cardNumberState, cvvState),
                enabled = cardState is VpaValidationResult.Success && uiState.expiryError == null &&
                    getValidThroughText(expiryState).length == 4 && getCvvText(cvvState).length >= 3,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black),
                modifier = Modifier.fillMaxWidth()
            ) {
                PayButtonContent(uiState)(this)
            }
        }
    }
}

/** A UPI app as a grid cell: its icon and name; a tap pays with it. */
@Composable
fun RowScope.UpiAppItemDynamic(app: ApplicationDetails, imageUrl: String?, onAppSelect: () -> Unit) {
    Column(
        modifier = Modifier.weight(1f).clickable(onClick = onAppSelect).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        RemoteImage(url = imageUrl, contentDescription = app.appName, modifier = Modifier.size(40.dp).clip(CircleShape))
        Spacer(modifier = Modifier.height(4.dp))
        Text(app.appName ?: "", fontSize = 12.sp, color = Color(0xFF333333))
    }
}

/** A cell or row that leads to more choices. */
@Composable
fun RowScope.MoreItem(label: String, onClick: () -> Unit) {
    Box(modifier = Modifier.weight(1f).clickable(onClick = onClick).padding(8.dp), contentAlignment = Alignment.Center) {
        Text(label, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333))
    }
}

/** Up to three app icons, each overlapping the one before. */
@Composable
fun StackedUpiApps(upiApps: List<ApplicationDetails>, upiIconMap: Map<String, String>) {
    StackedRemoteImages(upiApps.take(3).mapNotNull { upiIconMap[it.packageName] })
}

@Composable
fun StackedRemoteImages(imageUrls: List<String>) {
    Box {
        imageUrls.take(3).forEachIndexed { index, url ->
            RemoteImage(
                url = url,
                contentDescription = null,
                modifier = Modifier.offset(x = (index * 14).dp).size(24.dp).clip(CircleShape)
            )
        }
    }
}

/** A provider's logo and name as a cell; a tap selects it. */
@Composable
fun RowScope.DynamicBankItem(item: PaymentItem, onSelected: () -> Unit) {
    Row(
        modifier = Modifier.weight(1f).clickable(onClick = onSelected).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RemoteImage(url = item.img, contentDescription = item.title, modifier = Modifier.size(24.dp).clip(CircleShape))
        Spacer(modifier = Modifier.width(8.dp))
        Text(item.shortTitle.takeIf { !it.isNullOrBlank() } ?: item.title ?: "", fontSize = 14.sp, color = Color(0xFF333333))
    }
}

/** An image loaded from a URL; a grey circle until it has loaded, or when there is none. */
@Composable
fun RemoteImage(url: String?, contentDescription: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val bitmapState = remember(url) { mutableStateOf<Bitmap?>(null) }
    if (!url.isNullOrEmpty()) {
        LaunchedEffect(url) {
            withContext(Dispatchers.IO) { LoadBitmapCoroutine(context, url, bitmapState).run() }
        }
    }
    val bitmap = bitmapState.value
    if (bitmap != null) {
        Image(bitmap = bitmap.asImageBitmap(), contentDescription = contentDescription, modifier = modifier)
    } else {
        Box(modifier = modifier.background(Color.LightGray))
    }
}
