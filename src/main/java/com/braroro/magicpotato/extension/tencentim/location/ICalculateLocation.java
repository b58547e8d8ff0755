package com.braroro.magicpotato.extension.tencentim.location;

import android.view.View;

/**
 * Strategy for placing a prompt view next to the view that triggered it.
 */
public interface ICalculateLocation {

    /**
     * 位置计算
     *
     * @param selfLocation : int[4] , 需要转回的View位置数据
     * @param anchor       : View , 点击触发提示层的View
     * @param selfView     : View , 需要位移的View
     */
    int[] calculate(int[] selfLocation, View anchor, View selfView);
}
