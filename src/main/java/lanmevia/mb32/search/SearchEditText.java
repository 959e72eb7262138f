/*
 * Feeds typed text to the suggestion adapter through one TextWatcher, which also shows the clear
 * button only while there is text. The search key hides the drop-down, dismisses the keyboard and
 * starts a search with the trimmed text, but only when the context is MainPage. Focus shows or
 * hides the drop-down only after setFocusListener has been called. A clear button exists only once
 * setClearTextButtonView has been given one.
 */
package lanmevia.mb32.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import lanmevia.mb32.MainPage;
import unnamed.SearchDropDownAdapter;
import unnamed.SearchHost;

/**
 * The search field: typing feeds its drop-down adapter, the clear button empties it, the search
 * key (in MainPage) opens the results. The adapter is set under either field name.
 */
public class SearchEditText extends EditText {
    public SearchDropDownAdapter dropDownAdapter;
    public SearchDropDownAdapter suggestionAdapter;
    private View clearButton;
    /**
     * Set only for the span of setTextQuietly, so that the watcher skips setKeyword.
     */
    private boolean quiet;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearButton != null) {
                    clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                SearchDropDownAdapter adapter = adapter();
                // setText runs this watcher synchronously, so the quiet flag set around that call
                // is already visible here.
                if (!quiet && adapter != null) {
                    adapter.setKeyword(s.toString());
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            String query = getText().toString().trim();
            // Returning false leaves the key to the default handling: for other actions, for blank
            // text, or when the host is not MainPage. For example, "  " trims to "" and nothing
            // opens.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty() || !(getContext() instanceof MainPage)) {
                return false;
            }
            ((MainPage) getContext()).hideSearchDropDown();
            ((MainPage) getContext()).dismissKeyboard();
            ((MainPage) getContext()).openVectorSearch(0, query);
            return true;
        });
    }

    /**
     * suggestionAdapter wins when both fields are set.
     */
    public SearchDropDownAdapter adapter() {
        return suggestionAdapter != null ? suggestionAdapter : dropDownAdapter;
    }

    /** Sets the text without asking for suggestions. */
    public void setTextQuietly(String text) {
        quiet = true;
        setText(text);
        // text must be non-null; the cursor moves to the end of the new text.
        setSelection(text.length());
        quiet = false;
    }

    public void setClearTextButtonView(View button) {
        clearButton = button;
        button.setVisibility(length() > 0 ? View.VISIBLE : View.GONE);
        // Clearing is not quiet, so the watcher passes the adapter an empty keyword and hides the
        // button.
        button.setOnClickListener(v -> setText(""));
    }

    /** With focus the drop-down shows (recommendations or suggestions); without it, it hides. */
    public void setFocusListener() {
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!(getContext() instanceof SearchHost)) {
                return;
            }
            if (hasFocus) {
                ((SearchHost) getContext()).showSearchDropDown();
            } else {
                ((SearchHost) getContext()).hideSearchDropDown();
            }
        });
    }
}
