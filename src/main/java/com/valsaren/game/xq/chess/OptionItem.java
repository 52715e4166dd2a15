package com.valsaren.game.xq.chess;

/**
 * One choice in an OptionBox. It keeps kind and value exactly as passed.
 */
public final class OptionItem {
    public  String  text;
    public  int     kind;
    public  int     value;
    final OptionBox owner;

    OptionItem(OptionBox owner, String text, int kind, int value) {
        this.owner = owner;
        this.text = text;
        this.kind = kind;
        this.value = value;
    }
}
