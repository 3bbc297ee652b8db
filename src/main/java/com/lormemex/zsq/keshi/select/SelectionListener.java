package com.lormemex.zsq.keshi.select;

/** Told the text a user copied from a {@link SelectableTextHelper} selection. */
public interface SelectionListener {
    /**
     * Called after the clipboard is set and the selection is cleared.
     */
    void onTextSelected(CharSequence selected);
}
