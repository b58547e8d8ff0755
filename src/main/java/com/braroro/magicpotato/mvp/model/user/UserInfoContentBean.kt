/*
 * Holds one user's account and profile record as a single data class, with numeric-looking values
 * such as page, start and limit kept as strings.
 */
package com.braroro.magicpotato.mvp.model.user

/**
 * Every field is a constructor property, so the generated equals, hashCode and copy cover all of
 * them, including the var fields phone, password, pwd, notificationSwitch, followed and sign,
 * which can change after construction; only kid, starGet and isVisitor accept null.
 */
data class UserInfoContentBean(
    val page: String, val start: String, val limit: String,
    val img:String, val id: String, val openId: String, var phone: String, val code: String,
    val salt:String, var password: String, var pwd: String, val name: String, val realName: String,
    val email: String, val sex: String, val age: String, val birthday: String, val stateId: String,
    val stateName: String, val cityId: String, val cityName: String, val referrerPhone: String,
    val wxOpenId: String, val wxUnionId: String, val wxCode: String, val encryptedData: String,
    val iv: String, val token: String, val tokenUpdateTime: String, val pid: String,
    val ryToken: String,var notificationSwitch:Int,val status: String, val workCount: Int, val remark: String,
    val meta: MetaBean, val createTime: String, val updateTime: String, val companyOpenId: String,
    val companyId: String, val studyDuration: String, val kid: KidBean?,
    val amount: String, val proxy: Boolean, val disabled: Boolean,var followed:Boolean,
    val securityPhone:String,val studyDurationStr:String,val imgRelativePath:String,val imgAbsolutePath:String,
    var sign:Boolean, val starGet: Boolean?, val isVisitor: Boolean?) {
}
