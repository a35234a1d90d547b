/*
 * Holds ready-made composable lambdas for the checkout screens: white back arrows, bold white
 * "Make Payment" labels, a UPI heading used as a lazy list item, and a grey placeholder and search
 * icon for a bank search field.
 */
package app.checkout.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each val is built once, when the object is first used, and every caller then shares that same
 * lambda instance.
 */
internal object CheckoutComposables {
    
    val backIconLambda : @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
    /**
     * This draws the same arrow as backIconLambda, so a change to one icon should also be made to
     * the other.
     */
    val backButtonLambda : @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
    val makePaymentLambda : @Composable () -> Unit = {
        Text("Make Payment", fontWeight = FontWeight.Bold, color = Color.White)
    }
    val makePaymentSheetLambda : @Composable () -> Unit = {
        Text("Make Payment", fontWeight = FontWeight.Bold, color = Color.White)
    }
    /**
     * The LazyItemScope receiver lets this be passed straight in as a lazy list item body, with
     * 16dp of space above the heading and 24dp below it.
     */
    val upiItemLambda : @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "UPI",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF333333)
        )
        Spacer(modifier = Modifier.height(24.dp))
    }
    val searchForBanksLambda : @Composable () -> Unit = {
        Text("Search for Banks", color = Color(0xFFAAAAAA))
    }
    val searchIconLambda : @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search", tint = Color(0xFFAAAAAA))
    }
}
