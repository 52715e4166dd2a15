package com.valsaren.game.xq.board;

/**
 * One choice in a SelectItem: its label, its value (minutes, seconds, a count) and its index.
 */
public final class SelectOption {
    public  String  label;
    public  int     value;
    public  int     index;
    final SelectItem owner;

    SelectOption(SelectItem owner, String label, int value, int index) {
        this.owner = owner;
        this.label = label;
        this.value = value;
        this.index = index;
    }
}
