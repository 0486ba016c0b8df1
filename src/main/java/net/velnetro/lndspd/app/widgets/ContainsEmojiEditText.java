package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import net.velnetro.lndspd.app.R;

/**
 * An EditText that refuses emoji: typed or pasted text holding one is dropped with a toast. The
 * emoji filter stays in place when callers set their own filters.
 */
public class ContainsEmojiEditText extends EditText {

    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (isEmojiCharacter(source.charAt(i))) {
                    Toast.makeText(getContext(), R.string.emoji_not_supported, Toast.LENGTH_SHORT).show();
                    // Returning "" drops the whole inserted chunk, not only the emoji. Returning
                    // null keeps the input as typed.
                    return "";
                }
            }
            return null;
        }
    };

    public ContainsEmojiEditText(Context context) {
        super(context);
        // Filters are set again after super() because only now does emojiFilter exist. Without XML
        // attributes there are no earlier filters to keep.
        setFilters(new InputFilter[0]);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getFilters holds filters from XML, such as maxLength. They are kept, and the emoji
        // filter is added after them.
        setFilters(getFilters());
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (emojiFilter == null) {
            // Called from the TextView constructor, before this class has set its filter up.
            super.setFilters(filters);
            return;
        }
        // This avoids adding a second copy when the array already contains the emoji filter, for
        // example one taken from getFilters.
        for (InputFilter filter : filters) {
            if (filter == emojiFilter) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = emojiFilter;
        super.setFilters(all);
    }

    /**
     * Surrogate halves (characters beyond the basic plane, where most emoji are), the symbol and
     * dingbat blocks, the emoji variation selector and the zero-width joiner.
     */
    private static boolean isEmojiCharacter(char c) {
        // Each half of a surrogate pair is caught on its own, so every character outside the basic
        // plane is refused, not only emoji. 0x20E3 is the combining keycap mark.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D || c == 0x20E3;
    }
}
