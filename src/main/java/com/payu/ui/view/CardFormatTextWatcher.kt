/*
 * Reformats an EditText's text as the user types, in one of two modes chosen by the view id. An
 * expiry field gets a slash after two valid month digits, and any other field has its characters
 * regrouped with the separator. beforeTextChanged records the old length so afterTextChanged can
 * tell a deletion from an insertion. afterTextChanged detaches this watcher before rewriting the
 * text and reattaches it afterwards, then reports the field id and final text to the optional
 * FieldChangeListener.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.FieldChangeListener

internal class CardFormatTextWatcher(
    private val editText: EditText,
    private val groupSize: Int,
    private val separator: Char,
    private val listener: FieldChangeListener?
) : TextWatcher {
    /**
     * Matches a whole input that starts with 34 or 37 and continues with digits; it is only
     * checked for the R.id.et_add_card field.
     */
    private val amexPattern = "^3[47][\\d]+"
    /**
     * Length of the last formatted card text, used to decide which way to nudge the cursor past a
     * separator; it is reset to 0 when the field empties.
     */
    private var previousLength = 0
    private var isAmexFormat = false
    /**
     * Length before the latest edit, set in beforeTextChanged; only the expiry branch reads it, to
     * detect deletions.
     */
    private var previousTextLength = 0
    override fun afterTextChanged(editable: Editable?) {
        if (editText.id == R.id.etExpiry) {
            // Detached so that the setText, clear and replace calls below do not re-enter this
            // method.
            editText.removeTextChangedListener(this)
            // A shrinking text with no slash and more than two chars, such as "123" left after
            // deleting the slash from "12/3", gets "12/3" back if "12" is a valid month; otherwise
            // the field is cleared.
            if (previousTextLength > 0 && previousTextLength > editable!!.length) {
                if (-1 == editable.indexOf("/", 0, true) && editable.length > 2) {
                    // expiry edit case
                    val textString = editable.subSequence(0, 2).toString()
                    if (isValidMonthPrefix(textString)) {
                        val expiryDate = formatText(editable.toString())
                        editText.setText(expiryDate)
                        editText.setSelection(expiryDate.length)
                    } else {
                        editText.text.clear()
                    }
                }
            } else {
                // At five chars, the first two must still form a valid month, or they are removed.
                if (editable!!.length == 5) {
                    val textString = editable.subSequence(0, 2).toString()
                    if (!isValidMonthPrefix(textString)) {
                        editable.replace(0, 2, "")
                    }
                } else if (editable.length == 3) {
                    val textString = editable.subSequence(0, 2).toString()
                    if (isValidMonthPrefix(textString)) {
                        val expiryDate = formatText(editable.toString())
                        editText.setText(expiryDate)
                        editText.setSelection(expiryDate.length)
                    } else {
                        editText.text.clear()
                    }
                } else if (editable.length < 3) {
                    // An empty string is never a valid prefix, so it also takes the clear path.
                    if (!isValidMonthPrefix(editable.toString())) {
                        editText.text.clear()
                    }
                }
            }
            listener?.onFieldChanged(editText.id, editText.text.toString())
            editText.addTextChangedListener(this)
            return
        }

        if (editable!!.isEmpty()) {
            previousLength = 0
            listener?.onFieldChanged(editText.id, editable.toString())
            return
        }
        // Char.MIN_VALUE as the separator turns formatting off, and the raw text is passed through
        // unchanged.
        if (separator != Char.MIN_VALUE) {
            val input = editable.toString()
            // Only whitespace is stripped before regrouping, so earlier separators are removed
            // only when the separator is itself whitespace.
            val original = input.replace("\\s".toRegex(), "")
            val text = StringBuilder()
            if (editText.id == R.id.et_add_card) {
                isAmexFormat = original.matches(amexPattern.toRegex())
            }
            if (!TextUtils.isEmpty(original) && !original.equals(separator.toString(), ignoreCase = true)) {
                val length = original.length
                for (i in 0 until length) {
                    text.append(original[i])
                    if (isAmexFormat) {
                        val indexPlus = i + 1
                        // Amex grouping is 4-6-5: a separator goes after the 4th and the 10th
                        // char, but never after the last one.
                        if ((indexPlus == 4 || indexPlus == 10) && indexPlus != length) {
                            text.append(separator)
                        }
                    } else {
                        // groupSize counts the separator, so groupSize 5 adds one after every 4
                        // chars: "12345678" becomes "1234 5678" with a space separator, and no
                        // trailing separator is added.
                        if ((i + 1) % (groupSize - 1) == 0 && (i + 1) != length) {
                            text.append(separator)
                        }
                    }
                }
            }
            val formatted = text.toString()
            // Read before setText, which moves the cursor.
            var selectionIndex: Int? = editText.selectionStart
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            val textLength = formatted.length
            // When the cursor was mid-text, one sitting just after a separator moves one step in
            // the direction of the change; a cursor at the end, or an empty result, goes to the
            // end.
            if (selectionIndex != textLength && textLength > 0) {
                if (isAmexFormat) {
                    // For Amex, 5 and 12 are the positions just after the two separators, and 15
                    // sends the cursor to the end.
                    if (selectionIndex != null && (selectionIndex == 5 || selectionIndex == 12)) {
                        if (textLength > previousLength) {
                            selectionIndex += 1
                        } else if (textLength < previousLength) {
                            selectionIndex -= 1
                        }
                    } else if (selectionIndex != null && selectionIndex == 15) {
                        selectionIndex = textLength
                    }
                } else {
                    // Multiples of groupSize are the positions just after a separator, for example
                    // 5 and 10 when groupSize is 5.
                    if (selectionIndex!! > 0 && selectionIndex % groupSize == 0) {
                        if (textLength > previousLength) {
                            selectionIndex += 1
                        } else if (textLength < previousLength) {
                            selectionIndex -= 1
                        }
                    }
                }
                editText.setSelection(selectionIndex!!)
            } else {
                // Moves the cursor to the end of the formatted text.
                editText.setSelection(editText.text.length)
            }
            editText.addTextChangedListener(this)
            // Stored only after the cursor logic, which compares the new length against the
            // previous pass.
            previousLength = textLength
            listener?.onFieldChanged(editText.id, formatted)
        } else {
            listener?.onFieldChanged(editText.id, editable.toString())
        }
    }

    /**
     * Inserts a slash before the char at index 2, so "123" becomes "12/3"; strings of two chars or
     * fewer come back unchanged.
     */
    private fun formatText(expDate: String): String {
        val date = StringBuilder()
        for ((index, value) in expDate.withIndex()) {
            if (index == 2) {
                date.append("/")
            }
            date.append(value)
        }
        return date.toString()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        // A null sequence counts as length 0, which turns off the expiry deletion check.
        previousTextLength = sequence?.length ?: 0
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        /**
         * The string must pass Utils.isValidNumberFormat. One digit is valid for 0 or 1, and two
         * digits for any value below 13, so "00" also passes; any other length is false.
         */
        private fun isValidMonthPrefix(monthName: String): Boolean {
            return if (Utils.isValidNumberFormat(monthName) && monthName.length == 1) {
                monthName.toInt() < 2
            } else if (Utils.isValidNumberFormat(monthName) && monthName.length == 2) {
                monthName.toInt() < 13
            } else {
                false
            }
        }
    }
}
