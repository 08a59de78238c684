/*
 * Checks the text of input fields and marks each field, with an error or, on a CustomEditText, a
 * success icon. The return values do not share one meaning. validateName and validatePass return
 * true when the input is bad, while validateBothPass returns true when it is good, so a caller
 * must follow each method's own rule.
 */
package com.mirator.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.mirator.views.CustomEditText;

public class Validator {

        /**
         * Accepts 4 to 30 characters inclusive, so "abc" fails and "abcd" passes. Spaces count
         * toward the length.
         */
        public static boolean validateName(CustomEditText editText) {
            boolean errors = false;
            int length = editText.getText().toString().length();
            if (length >= 4 && length <= 30) {
                editText.setSuccess();
            } else {
                editText.setError("Name should be 4 to 30 characters long.");
                errors = true;
            }

            return errors;
        }

        /**
         * Only a lower bound is checked; any text of 4 or more characters passes and leaves the
         * field untouched.
         */
        public static boolean validatePass(EditText editText) {
            int length = editText.getText().toString().length();

            boolean errors = false;
            if (length < 4) {
                editText.setError("Password should not be less than 4 characters long.");
                errors = true;
            }

            return errors;
        }

        // returns true when both passwords are long enough and equal
        public static boolean validateBothPass(EditText editText1,EditText editText2)
        {
            int length1 = editText1.getText().toString().length();
            int length2 = editText2.getText().toString().length();

            boolean valid = true;
            // All three checks run even after one fails, so both fields can show an error at once.
            // A mismatch is always reported on the second field.
            if (length1 < 4) {
                editText1.setError("Password should not be less than 4 characters long.");
                valid = false;
            }

            if (length2 < 4) {
                editText2.setError("Password should not be less than 4 characters long.");
                valid = false;
            }

            if (!editText1.getText().toString().equals(editText2.getText().toString())) {
                editText2.setError("Password should be same.");
                valid = false;
            }

            return valid;

        }

        /**
         * On a CustomEditText, setError shows only the error icon at the field's end; the message
         * text is not displayed.
         */
        public static boolean isValidEmail(CustomEditText editText) {
            String email = editText.getText().toString();

            boolean errors = false;
            if (!TextUtils.isEmpty(email)) {
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    editText.setSuccess();
                } else {
                    editText.setError("Invalid email address.");
                }
            } else {
                editText.setError("Empty email.");
            }

            return errors;
        }

        public static boolean isValidPhoneNumber(EditText editText) {
            CharSequence phoneNumber = editText.getText().toString();
            boolean errors = false;
            // Empty text gets its own message, separate from text that fails Patterns.PHONE. Text
            // that matches leaves the field unchanged, since a plain EditText has no success mark.
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!Patterns.PHONE.matcher(phoneNumber).matches()) {
                    editText.setError("Invalid phone no.");
                }
            } else {
                editText.setError("Empty phone no.");
            }

            return errors;
        }



}
