/*
 * Restricts an EditText to digits and a six-character limit in its constructor, then reports each
 * edit to at most one registered listener, which can read the current text back through getValue.
 */
package bn.com.pocket.pocketmerchant.generalclass;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field in which the SMS code is typed: digits only, six at most. The listener hears each
 * change, and getValue gives the code typed so far.
 */
public class pinview extends AppCompatEditText {
    private static final int LENGTH = 6;
    private PinViewEventListener listener;

    public pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This runs after the super constructor, so the array replaces any filters set from XML
        // attributes such as maxLength, and longer pasted or set text is cut to six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setPinViewEventListener are not reported, and the listener
                // gets true for every edit, whether it was typed or set from code.
                if (listener != null) {
                    listener.onDataEntered(pinview.this, true);
                }
            }
        });
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return getText().toString();
    }

    public interface PinViewEventListener {
        void onDataEntered(pinview pinview, boolean fromUser);
    }
}
