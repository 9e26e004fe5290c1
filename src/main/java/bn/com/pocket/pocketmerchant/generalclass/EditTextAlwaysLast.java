/*
 * Keeps a collapsed cursor at the end of the text: whenever the selection becomes a single caret,
 * it is moved past the last character, while range selections pass through unchanged.
 */
package bn.com.pocket.pocketmerchant.generalclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextAlwaysLast extends AppCompatEditText {

    public EditTextAlwaysLast(Context context) {
        super(context);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Only a caret (start equal to end) is moved: a tap at position 2 in "abcd" gives (2,2)
        // and the caret jumps to 4, while a drag selecting (1,3) is kept.
        if(selStart == selEnd){
            setSelection(getText().length());
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
