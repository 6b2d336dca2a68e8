/*
 * Picks a season image by comparing the current time with the 21st of March, June, September and
 * December of the current year.
 */
package com.valretro.app.util

import com.valretro.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SeasonalBackgroundImage {
  companion object {
    fun getImageResId(): Int {
      // The parsed dates are midnight in the default time zone.
      val sdf = SimpleDateFormat("dd/MM/yyyy")
      val currentYear = Calendar.getInstance().get(Calendar.YEAR)
      val springStartDateString = "21/03/${currentYear}"
      val summerStartDateString = "21/06/${currentYear}"
      val fallStartDateString = "21/09/${currentYear}"
      val winterStartDateString = "21/12/${currentYear}"

      val springStartDate = sdf.parse(springStartDateString)
      val summerStartDate = sdf.parse(summerStartDateString)
      val fallStartDate = sdf.parse(fallStartDateString)
      val winterStartDate = sdf.parse(winterStartDateString)
      val now = Date()
      val currentDateString = sdf.format(now)

      // After a start day's midnight, after() is already true; the string checks also cover that
      // exact midnight. Any date from 21 December through 20 March, such as 5 January, matches no
      // branch and gets winter.
      return when {
        (now.after(springStartDate) && now.before(summerStartDate)) || currentDateString == springStartDateString -> R.drawable.img_spring
        (now.after(summerStartDate) && now.before(fallStartDate)) || currentDateString == summerStartDateString -> R.drawable.img_summer
        (now.after(fallStartDate) && now.before(winterStartDate)) || currentDateString == fallStartDateString -> R.drawable.img_fall
        else -> R.drawable.img_winter
      }
    }
  }
}
