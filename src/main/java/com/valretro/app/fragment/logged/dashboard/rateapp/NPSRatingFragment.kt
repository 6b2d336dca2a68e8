package com.valretro.app.fragment.logged.dashboard.rateapp

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.valretro.app.R
import com.valretro.app.viewmodel.dashboard.rateapp.NPSRatingViewModel

/**
 * Selection lives only in viewModel.rating. A tap stores this button's number there, and the
 * button whose number matches it gets the grannySmith background while every other button gets
 * tabBarItemColor.
 */
@Composable
fun NPSRatingButton(viewModel: NPSRatingViewModel, rating: Int) = TextButton(
    onClick = { viewModel.rating.value = rating },
    modifier = Modifier
        .padding(start = 5.dp, end = 5.dp)
        .size(35.dp)
        .clip(CircleShape),
    colors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = if (viewModel.rating.value == rating) R.color.grannySmith else R.color.tabBarItemColor)
    )
) {
    // Only body1's font style is taken, not the rest of body1.
    Text(
        text = rating.toString(),
        fontStyle = MaterialTheme.typography.body1.fontStyle,
        modifier = Modifier.align(Alignment.CenterVertically)
    )
}
