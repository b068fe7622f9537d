/*
 * Supplies the shortcuts for starting and cancelling generation: Ctrl+Enter generates and Escape
 * cancels, each call building a new combination.
 */
package com.weldabex.pairwise.gui.util;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class HotKeys {

    public static KeyCodeCombination getGenerateHotKey() {
        return new KeyCodeCombination(KeyCode.ENTER, KeyCombination.CONTROL_DOWN);
    }

    public static KeyCodeCombination getCancelHotKey() {
        return new KeyCodeCombination(KeyCode.ESCAPE);
    }

}
