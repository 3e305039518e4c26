/*
 * Shows what goes inside the cash payment button, laid out in a row: a small spinner while
 * processing is true, otherwise a check icon, an 8 dp gap and the confirmation label.
 */
package id.positivity.app.feature.pos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.positivity.app.ui.theme.Brand

@Composable
internal fun RowScope.CashPaymentButtonContent(processing: Boolean) {
    // While processing, the spinner takes the place of the icon and label, so the button shows
    // only progress until the caller sets processing back to false.
    if (processing) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = Brand.surface,
            strokeWidth = 2.dp,
        )
    } else {
        // The icon has no content description because the label next to it already says what the
        // button does.
        Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text("Konfirmasi Pembayaran", fontWeight = FontWeight.SemiBold)
    }
}
