package com.valsaren.game.xq.chess;

/**
 * 游戏设置Store
 */
public final class GameSettings {
    // 用时选项
    int     timeOption;
    /**
     * Position of timeOption in the list 2, 5, 10, 15, 20, 30, 45, 60, 120.
     */
    int     timeIndex;
    // 思考时间选项
    int     stepOption;
    // 思考时间选项索引
    int     stepIndex;
    //电脑难度等级
    int     level;
    int     savedLevel;
    // 是否开启声音
    boolean soundOn;
    boolean hintOn;
    // 提示索引
    int     hintIndex;
    // 模式
    int     mode;
    int     savedMode;
    // 声音索引
    int soundIndex;

    public GameSettings() {
        this.resetDefaults();
    }

    // 重置游戏设置
    public final void resetDefaults() {
        timeOption = 10;
        timeIndex = 2;
        stepOption = 30;
        stepIndex = 2;
        level = 3;
        savedLevel = 3;
        soundOn = true;
        hintOn = true;
        mode = 0;
    }

    /**
     * Derives menu indexes from the stored values. A value not in its list leaves the old index
     * unchanged. Also snapshots level and mode. Hint and sound use 0 for on and 1 for off.
     */
    public final void syncIndexes() {
        switch(timeOption) {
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
        switch(stepOption) {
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
        savedLevel = level;
        savedMode = mode;
        if (hintOn) {
            this.hintIndex = 0;
        } else {
            this.hintIndex = 1;
        }

        if (soundOn) {
            soundIndex = 0;
        } else {
            soundIndex = 1;
        }
    }
}
