package app.checkout.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.valmera.app.R

/**
 * Cached composable lambdas for CustomCheckout screen
 */
object CustomCheckoutComposables {

    /**
     * Make Payment button label text
     */
    val makePaymentLabel : @Composable () -> Unit = {
        Text("Make Payment", color = Color.White, fontWeight = FontWeight.Bold)
    }

    /**
     * Back arrow icon
     */
    val backIcon : @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
    }

    /**
     * Payment Options header text
     */
    val paymentOptionsHeader : @Composable LazyItemScope.() -> Unit = {
        // Unlike the other texts, this header sets size 20, a fixed colour and a bold weight.
        Text(
            "Payment Options",
            modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
            color = Color(0xFF333333),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // The five hint texts (UPI, card number, expiry, CVV, card holder) share one colour and
    // size 14. Change them together to keep them alike.
    val upiIdHint : @Composable () -> Unit = {
        Text("Enter your UPI ID", color = Color(0xFFAAAAAA), fontSize = 14.sp)
    }

    val verifyButtonLabel : @Composable RowScope.() -> Unit = {
        Text("Verify", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    val cardNumberHint : @Composable () -> Unit = {
        Text("Enter your 16 digit card number", color = Color(0xFFAAAAAA), fontSize = 14.sp)
    }

    val cardIcon : @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_card_cp), contentDescription = "Card", tint = Color.Black)
    }

    val expiryHint : @Composable () -> Unit = {
        Text("mm/yy", color = Color(0xFFAAAAAA), fontSize = 14.sp)
    }

    val cvvLabel : @Composable () -> Unit = {
        Text("CVV", color = Color(0xFFAAAAAA), fontSize = 14.sp)
    }

    // Only this icon passes a modifier, sized 20dp.
    val cvvInfoIcon : @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_info),
            contentDescription = "CVV Info",
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }

    /** A dark rounded tip under the CVV field. */
    val cvvHelperText : @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(Color.DarkGray, RoundedCornerShape(4.dp))
                .padding(8.dp)
        ) {
            Text("3 or 4 digit code on the back of your card", color = Color.White, fontSize = 12.sp)
        }
    }

    val cardHolderHint : @Composable () -> Unit = {
        Text("Enter card holder name", color = Color(0xFFAAAAAA), fontSize = 14.sp)
    }
}
