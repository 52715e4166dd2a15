package com.valsaren.game.xq.board;

/**
 * 对局规则：局时、步时、读秒次数、执子、轮换与悔棋，及其菜单索引
 */
public final class ClockState {
    // 用时选项
    int     timeLimit;
    /**
     * Position of timeLimit in the list 2, 5, 10, 15, 20, 30, 45, 60, 120.
     */
    int     timeIndex;
    // 思考时间选项
    int     stepTime;
    // 思考时间选项索引
    int     stepIndex;
    // 读秒次数
    int     readCount;
    int     readIndex;
    // 每局轮换执子、允许悔棋
    boolean swapSides;
    boolean undoAllowed;
    // 轮换索引
    int     swapIndex;
    // 执子
    int     firstSide;
    int     firstSideIndex;
    // 悔棋索引
    int undoIndex;

    public ClockState() {
        this.reset();
    }

    // 重置对局规则
    public final void reset() {
        timeLimit = 10;
        timeIndex = 2;
        stepTime = 30;
        stepIndex = 2;
        readCount = 3;
        readIndex = 3;
        swapSides = true;
        undoAllowed = true;
        firstSide = 0;
    }

    /**
     * Derives menu indexes from the stored values. A value not in its list leaves the old index
     * unchanged. Also snapshots readCount and firstSide. Swap and undo use 0 for on and 1 for off.
     */
    public final void updateIndexes() {
        switch(timeLimit) {
            case 2:
                timeIndex = 0;
                break;
            case 5:
                timeIndex = 1;
                break;
            case 10:
                timeIndex = 2;
                break;
            case 15:
                timeIndex = 3;
                break;
            case 20:
                timeIndex = 4;
                break;
            case 30:
                timeIndex = 5;
                break;
            case 45:
                timeIndex = 6;
                break;
            case 60:
                timeIndex = 7;
                break;
            case 120:
                timeIndex = 8;
        }

        // Step values 10, 20, 30 and 60 map to indexes 0 to 3.
        switch(stepTime) {
            case 10:
                stepIndex = 0;
                break;
            case 20:
                stepIndex = 1;
                break;
            case 30:
                stepIndex = 2;
                break;
            case 60:
                stepIndex = 3;
                break;
            default:
                break;
        }
        readIndex = readCount;
        firstSideIndex = firstSide;
        if (swapSides) {
            this.swapIndex = 0;
        } else {
            this.swapIndex = 1;
        }

        if (undoAllowed) {
            undoIndex = 0;
        } else {
            undoIndex = 1;
        }
    }
}
