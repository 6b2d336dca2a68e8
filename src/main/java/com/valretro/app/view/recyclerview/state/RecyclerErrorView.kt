/*
 * Error-state panel that stores configured texts and shows them only when error() is called.
 * error() first hides all three children, then picks content by exception type. An unknown host
 * gets fixed no-internet strings, and a connect failure or an HTTP 502 gets fixed cloud-down
 * strings. Anything else, including null, uses the stored values. Those values come from XML
 * attributes or from setters and configureErrorView, which only record them, so changes appear on
 * the next error() call.
 */
package com.valretro.app.view.recyclerview.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.visibility
import java.net.ConnectException
import java.net.UnknownHostException
import retrofit2.HttpException

class RecyclerErrorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * Stored configuration read only by showError. A null value leaves the matching child hidden in
   * the generic case.
   */
  private var titleResId: Int? = null
  private var messageResId: Int? = null
  private var buttonResId: Int? = null
  /**
   * Free-text message. showError applies it after messageResId, so it replaces the resource text.
   */
  private var message: String? = null

  init {
    LayoutInflater
      .from(context)
      .inflate(R.layout.view_recycler_error, this, true)

    // With attributes, all three children start hidden, and the attribute values are only stored
    // here, not displayed until error() runs.
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerErrorView)

      val title = findViewById<TextView>(R.id.view_recycler_error_title)
      visibility(title, false)

      val message = findViewById<TextView>(R.id.view_recycler_error_message)
      visibility(message, false)

      val button = findViewById<Button>(R.id.view_recycler_error_button)
      visibility(button, false)

      if (typedArray.hasValue(R.styleable.RecyclerErrorView_title))
        titleResId = typedArray.getResourceId(R.styleable.RecyclerErrorView_title, 0)

      if (typedArray.hasValue(R.styleable.RecyclerErrorView_message))
        messageResId = typedArray.getResourceId(R.styleable.RecyclerErrorView_message, 0)

      if (typedArray.hasValue(R.styleable.RecyclerErrorView_button_text))
        buttonResId = typedArray.getResourceId(R.styleable.RecyclerErrorView_button_text, 0)

      typedArray.recycle()
    }
  }

  fun error(error: Throwable? = null) {
    // Resetting first keeps a child from an earlier branch from lingering. For example, the
    // no-internet button is hidden again on a later generic error when no buttonResId is set.
    visibility(findViewById<TextView>(R.id.view_recycler_error_title), false)
    visibility(findViewById<TextView>(R.id.view_recycler_error_message), false)
    visibility(findViewById<Button>(R.id.view_recycler_error_button), false)

    when (error) {
      is UnknownHostException -> showNoInternetConnectionError()
      is ConnectException -> showCloudDownError()
      is HttpException -> {
        // 502 Bad Gateway: the backend cannot be reached
        if (error.code() == 502) {
          showCloudDownError()
        } else {
          showError()
        }
      }
      else -> showError()
    }
  }

  /**
   * Each child is filled and shown only if its stored value is non-null. With only titleResId set,
   * the message and the button stay hidden from the reset in error().
   */
  private fun showError() {
    titleResId?.let {
      findViewById<TextView>(R.id.view_recycler_error_title).setText(it).also {
        visibility(findViewById<TextView>(R.id.view_recycler_error_title), true)
      }
    }

    messageResId?.let {
      findViewById<TextView>(R.id.view_recycler_error_message).setText(it).also {
        visibility(findViewById<TextView>(R.id.view_recycler_error_message), true)
      }
    }

    // Runs after the messageResId block, so when both are set the String replaces the resource
    // text.
    message?.let {
      findViewById<TextView>(R.id.view_recycler_error_message).text = it
      visibility(findViewById<TextView>(R.id.view_recycler_error_message), true)
    }

    buttonResId?.let {
      findViewById<Button>(R.id.view_recycler_error_button).setText(it).also {
        visibility(findViewById<Button>(R.id.view_recycler_error_button), true)
      }
    }
  }

  /**
   * Uses fixed strings and ignores the configured values, showing all three children.
   */
  private fun showNoInternetConnectionError() {
    visibility(findViewById<TextView>(R.id.view_recycler_error_title), true)
    visibility(findViewById<TextView>(R.id.view_recycler_error_message), true)
    visibility(findViewById<Button>(R.id.view_recycler_error_button), true)

    findViewById<TextView>(R.id.view_recycler_error_title).setText(R.string.general_no_internet_connection_title)
    findViewById<TextView>(R.id.view_recycler_error_message).setText(R.string.general_no_internet_connection_message)
    findViewById<Button>(R.id.view_recycler_error_button).setText(R.string.general_no_internet_connection_button)
  }

  /**
   * Like the no-internet case, this fills all three children with fixed strings and ignores the
   * stored configuration.
   */
  private fun showCloudDownError() {
    visibility(findViewById<TextView>(R.id.view_recycler_error_title), true)
    visibility(findViewById<TextView>(R.id.view_recycler_error_message), true)
    visibility(findViewById<Button>(R.id.view_recycler_error_button), true)

    findViewById<TextView>(R.id.view_recycler_error_title).setText(R.string.general_cloud_down_error_title)
    findViewById<TextView>(R.id.view_recycler_error_message).setText(R.string.general_cloud_down_error_message)
    findViewById<Button>(R.id.view_recycler_error_button).setText(R.string.general_cloud_down_error_retry_button)
  }

  /**
   * The listener survives later error() calls, which change only text and visibility.
   */
  fun setErrorButtonOnClickListener(listener: View.OnClickListener) {
    findViewById<Button>(R.id.view_recycler_error_button).setOnClickListener(listener)
  }

  /**
   * These setters only store values. The screen changes only on the next error() call.
   */
  fun setTitleResId(@StringRes titleResId: Int) {
    this.titleResId = titleResId
  }

  fun setMessageResId(@StringRes messageResId: Int) {
    this.messageResId = messageResId
  }

  fun setMessage(message: String) {
    this.message = message
  }

  fun setButtonResId(@StringRes buttonResId: Int?) {
    this.buttonResId = buttonResId
  }

  /**
   * Replaces all three resource ids. Passing no buttonResId clears it, so a generic error then
   * shows no button. Any message set through setMessage is kept.
   */
  fun configureErrorView(@StringRes titleResId: Int, @StringRes messageResId: Int,
    @StringRes buttonResId: Int? = null) {
    this.titleResId = titleResId
    this.messageResId = messageResId
    this.buttonResId = buttonResId
  }
}
