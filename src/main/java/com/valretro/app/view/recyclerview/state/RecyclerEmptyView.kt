/*
 * Empty-state panel that inflates a layout holding a title, a message and a button, and fills them
 * from XML attributes at construction or from setters later. When attributes are present, init
 * shows each child only if its attribute was given and loads its text from a string resource.
 * Every text setter passes true to visibility before setting text, so setting content also reveals
 * that child. configureEmptyView sends each non-null argument through those same setters.
 */
package com.valretro.app.view.recyclerview.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.visibility

class RecyclerEmptyView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * These three are looked up once in init and reused by every setter. The lookup has to come
   * after inflate, or the ids would not yet exist under this view.
   */
  private val title: TextView
  private val message: TextView
  private val button: Button

  init {
    LayoutInflater
      .from(context)
      .inflate(R.layout.view_recycler_empty, this, true)

    title = findViewById(R.id.view_recycler_empty_title)
    message = findViewById(R.id.view_recycler_empty_message)
    button = findViewById(R.id.view_recycler_empty_button)

    // A view built in code without attributes skips this block, so its children keep whatever
    // visibility the layout file declares.
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerEmptyView)

      // Visibility follows hasValue. For example, XML that gives only title and button_text leaves
      // the message hidden.
      visibility(title, typedArray.hasValue(R.styleable.RecyclerEmptyView_title))
      visibility(message, typedArray.hasValue(R.styleable.RecyclerEmptyView_message))
      visibility(button, typedArray.hasValue(R.styleable.RecyclerEmptyView_button_text))

      // Each attribute is read as a string resource reference and applied with setText.
      if (typedArray.hasValue(R.styleable.RecyclerEmptyView_title))
        title.setText(typedArray.getResourceId(R.styleable.RecyclerEmptyView_title, 0))

      if (typedArray.hasValue(R.styleable.RecyclerEmptyView_message))
        message.setText(typedArray.getResourceId(R.styleable.RecyclerEmptyView_message, 0))

      if (typedArray.hasValue(R.styleable.RecyclerEmptyView_button_text))
        button.setText(typedArray.getResourceId(R.styleable.RecyclerEmptyView_button_text, 0))

      // Releases the TypedArray; it must not be read after this call.
      typedArray.recycle()
    }
  }

  fun setButtonOnClickListener(listener: View.OnClickListener) {
    button.setOnClickListener(listener)
  }

  fun setTitleRes(@StringRes titleResId: Int) {
    visibility(title, visible = true)
    title.setText(titleResId)
  }

  fun setTitle(title: String) {
    visibility(this.title, visible = true)
    this.title.text = title
  }

  fun setMessageRes(@StringRes messageResId: Int) {
    visibility(message, visible = true)
    message.setText(messageResId)
  }

  fun setMessage(message: String) {
    visibility(this.message, visible = true)
    this.message.text = message
  }

  fun setButtonTextRes(@StringRes buttonResId: Int) {
    visibility(button, visible = true)
    button.setText(buttonResId)
  }

  fun setButtonText(text: String) {
    visibility(button, visible = true)
    button.text = text
  }

  /**
   * Despite the name, this sets the button's visibility and returns nothing.
   */
  fun isButtonVisible(visible: Boolean) {
    visibility(button, visible)
  }

  fun configureEmptyView(
    @StringRes titleResId: Int? = null,
    @Nullable title: String? = null,
    @StringRes messageResId: Int? = null,
    @Nullable message: String? = null,
    @StringRes buttonResId: Int? = null,
    @Nullable button: String? = null
  ) {

    // In each pair the String setter runs after the resource one, so when both are passed the
    // String text wins. A null argument leaves that child's text and visibility unchanged.
    if (titleResId != null) setTitleRes(titleResId)
    if (title != null) setTitle(title)

    if (messageResId != null) setMessageRes(messageResId)
    if (message != null) setMessage(message)

    if (buttonResId != null) setButtonTextRes(buttonResId)
    if (button != null) setButtonText(button)
  }
}
