/*
 * String keys for passing values between screens. They are declared const, so call sites inline
 * the literal, and each value equals its own constant name.
 */
package com.braroro.magicpotato.singleton

object IntentKey {
    /**
     *  钥匙title
     */
    const val TITLE="TITLE"
    /**
     *  电话号码
     */
    const val PHONT="PHONT"
    /**
     *  信封消息id
     */
    const val MSG_TYPE="MSG_TYPE"
    /**
     * 用户id
     */
    const val USER_ID = "USER_ID"
    /**
     * 职业等级Id
     */
    const val LEVEL_ID = "LEVEL_ID"


    /**
     * classBean 数据
     */
    const val CLASS_BEAN = "CLASS_BEAN"
    /**
     * 班级id
     */
    const val CLASS_ID = "CLASS_ID"

    /**
     * 当前班级人数
     */
    const val CLASS_MEMBER_NUM = "CLASS_MEMBER_NUM"

}
