/*
 * Groups a flower count and a ranking, both kept as strings, with a list of members.
 */
package com.braroro.magicpotato.mvp.model.classes

data class BillBMemberContentBean(val flowerNum: String,
                                  val members: List<MemberBean>,
                                  val ranking: String)
